// Stand-in for gdx-pay's Google Play Billing purchase manager (gdx-pay-android-googlebilling is
// not served): there is no store, so everything answers unpaid. Install succeeds, the configured
// offers are listed without a price, every purchase fails and a restore finds nothing.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
        config = null;
    }

    @Override
    public void purchase(String identifier) {
        if (observer != null) observer.handlePurchaseError(new GdxPayException("Not purchased: " + identifier));
    }

    @Override
    public void purchaseRestore() {
        if (observer != null) observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
        return Information.newBuilder().localName(identifier).localPricing("Buy").build();
    }
}

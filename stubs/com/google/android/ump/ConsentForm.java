// Stand-in for Google's User Messaging Platform ConsentForm (the SDK is not served): only its
// dismissal listener is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

// Stand-in for the AppLovin SDK's terms and privacy policy flow settings (served only as an
// AAR): the stand-in SDK shows no such flow.
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    public void setEnabled(boolean enabled) {
    }

    public void setPrivacyPolicyUri(Uri uri) {
    }
}

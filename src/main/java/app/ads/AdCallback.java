package app.ads;

/** Result of an ad request: true when the ad was shown or its reward earned. */
public interface AdCallback {
    void onResult(boolean result);
}

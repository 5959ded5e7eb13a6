package app.ads;

/** Told when a banner fails to load, so the next banner id can be tried. */
public interface BannerListener {
    void onAdFailedToLoad();
}

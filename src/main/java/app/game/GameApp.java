/*
 * Runs the libGDX game: create builds the viewport and loading screen, and render does nothing
 * until loadSession has delivered a Session. Static accessors reach instance state by casting
 * Gdx.app's current listener to GameApp, and screens and the asset registry are created lazily on
 * first request. MediationHost supplies config values, analytics, crash keys, ads and the session
 * store. initPurchases installs a purchase observer that applies entitlements to the session
 * profile on the render thread and tells UI handlers through viewport dispatches.
 */
package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.Session;
import com.core.model.composite.Profile;
import com.core.model.dto.CharacterDto;

import app.game.audio.AssetRegistry;
import app.game.audio.BaseGame;
import app.game.audio.BaseScreen;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import storage.SessionStore;

import app.viewport.GameView;
import app.viewport.ViewportWrapper;

import app.builder.ActorBuilder;

import app.playscreen.ChapterScreen;
import app.playscreen.HomeScreen;
import app.playscreen.LoadingScreen;
import app.playscreen.PlayScreen;

import app.popup.BasePopup;

import app.level.GameConfig;
import app.level.LevelManager2;

import app.ads.AdCallback;
import app.ads.MediationHost;

import app.debug.DebugConsole;
import app.debug.ConsoleWindow;

public class GameApp extends BaseGame {
    /**
     * Both hold the first non-zero size passed to resize and are not changed by later calls.
     */
    public static int viewWidth, viewHeight;
    public static GameApp instance;
    public static DebugConsole console;
    /**
     * Screen height divided by the 720-unit virtual height, so a 1440-pixel-tall screen gives 2.0.
     */
    public static float uiScale;
    public static BaseScreen mainScreen;
    public static String statusText = "";
    public static String debugText = "";
    public static boolean debugMode;
    /**
     * Static, so the purchase observer is installed at most once per loaded class, even if several
     * GameApp instances are constructed.
     */
    private static boolean iapInitialized;

    private BaseScreen loadingScreen;
    /**
     * When true, requestAd reports success at once without showing an ad or touching music.
     */
    public static boolean adFree;

    private BaseScreen playScreen;
    private BaseScreen chapterScreen;
    private BaseScreen homeScreen;
    private GameView viewport;

    private Session session;
    private AssetRegistry assetCache;
    private SessionStore dataStore;

    public static long startTime;
    /**
     * Counts constructor calls for as long as the class stays loaded, not per instance.
     */
    public static int startCount;
    /**
     * initPurchases calls install on this field, so it must be assigned before that call.
     */
    public PurchaseManager purchaseManager;
    private final MediationHost host;

    public GameApp(MediationHost host) {
        this.host = host;
        instance = this;
        startTime = System.currentTimeMillis();
        startCount++;
        statusText = "";
        debugText = "";
        // Once constructions exceed the "restartCount" config value (default 2), the host logs an
        // event and is asked to restart. With the default, the third construction triggers it.
        if (startCount > host.getConfigInt("restartCount", 2)) {
            host.logEvent("GMain_start");
            host.requestRestart();
        }
        host.setCrashKey("startCount", startCount);
    }

    public static MediationHost getHost() {
        // Casting the listener means every static accessor here fails unless the running
        // application listener is a GameApp.
        return ((GameApp) Gdx.app.getApplicationListener()).host;
    }

    public static PlayScreen getPlayScreen() {
        // The screen is created on first request and the same instance is returned afterwards,
        // with no locking.
        if (((GameApp) Gdx.app.getApplicationListener()).playScreen == null)
            ((GameApp) Gdx.app.getApplicationListener()).playScreen = new PlayScreen();
        return (PlayScreen) ((GameApp) Gdx.app.getApplicationListener()).playScreen;
    }

    public static PurchaseManager getPurchaseManager() {
        return ((GameApp) Gdx.app.getApplicationListener()).purchaseManager;
    }

    public static void registerAdRevenue() {
        // Ad revenue reports from the host are routed to onAdRevenue, which accumulates them on
        // the profile.
        GameApp.getHost().setRevenueCallback(GameApp::onAdRevenue);
    }

    public static Session getSession() {
        return ((GameApp) Gdx.app.getApplicationListener()).session;
    }

    public static void showAd(Runnable ok, Runnable fail) {
        AdCallback callbackOk = result -> runOnSuccess(ok, result);
        AdCallback callbackErr = result -> runOnFailure(fail, result);
        // A rewarded interstitial is shown only when ads are not removed, one is loaded, and
        // levelScale exceeds the configured threshold.
        if (!getSession().profile.removeAd && GameApp.getHost().isRewardedInterstitialLoaded() && LevelManager2.levelScale > GameConfig.getLevelToShowFullscreen())
            GameApp.getHost().showRewardedInterstitial(callbackOk, callbackErr);
        else {
            // Otherwise both callbacks fire, so the ok and fail runnables are both posted, each
            // only if non-null, because the result is ignored.
            callbackOk.onResult(true);
            callbackErr.onResult(true);
        }
    }

    public static void requestAd(AdCallback callback) {
        // In ad-free mode, the callback runs synchronously with true on the caller's thread.
        if (adFree) {
            callback.onResult(true);
        } else {
            // Music stops before the rewarded ad, and invokeCallback restarts it on the render
            // thread before passing the result on.
            SoundManager.stopMusic();
            getHost().showRewarded(result -> invokeCallbackLater(callback, result));
        }
    }

    public static void reloadData() {
        // This does nothing until loadSession has created the store.
        if (((GameApp) Gdx.app.getApplicationListener()).dataStore != null)
            ((GameApp) Gdx.app.getApplicationListener()).dataStore.reload();
    }

    private static void notifyIapUpdate(String statusText) {
        Gdx.app.log("IAP", "updateIAP " + statusText);
        // The shop handler receives null after a successful install or the error message after a
        // failure.
        GameApp.getViewport().dispatch("shopHandler", "updatePurchaseInstalled", 0, statusText);
    }

    public static ChapterScreen getChapterScreen() {
        if (((GameApp) Gdx.app.getApplicationListener()).chapterScreen == null)
            ((GameApp) Gdx.app.getApplicationListener()).chapterScreen = new ChapterScreen();
        return (ChapterScreen) ((GameApp) Gdx.app.getApplicationListener()).chapterScreen;
    }

    public static BaseScreen getCurrentScreen() {
        return ((GameApp) Gdx.app.getApplicationListener()).getScreen();
    }

    public static AssetRegistry getAssetCache() {
        if (((GameApp) Gdx.app.getApplicationListener()).assetCache == null)
            ((GameApp) Gdx.app.getApplicationListener()).assetCache = new AssetRegistry();
        return ((GameApp) Gdx.app.getApplicationListener()).assetCache;
    }

    public static HomeScreen getHomeScreen() {
        if (((GameApp) Gdx.app.getApplicationListener()).homeScreen == null)
            ((GameApp) Gdx.app.getApplicationListener()).homeScreen = new HomeScreen();
        return (HomeScreen) ((GameApp) Gdx.app.getApplicationListener()).homeScreen;
    }

    public static GameView getViewport() {
        return ((GameApp) Gdx.app.getApplicationListener()).viewport;
    }

    private void initViewport() {
        float height = 720f;
        // The height is fixed at 720 virtual units and the width follows the screen's aspect
        // ratio. For example, 1920x1080 gives width 1280 and uiScale 1.5.
        float width = Gdx.graphics.getWidth() * height / Gdx.graphics.getHeight();
        uiScale = (float) Gdx.graphics.getHeight() / height;
        StageManager.initialize(width, height, 0, 0);
        viewport = new GameView(width, height);
        ActorBuilder.viewportWrapper = new ViewportWrapper(viewport);
        // The debug console and the input multiplexer are set up only on desktop.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            initDebugConsole();
        }
        SoundManager.detectPlatform();
    }

    private void initDebugConsole() {
        console = new ConsoleWindow(new Skin(Gdx.files.internal("test_skin/uiskin.json")), false);
        console.setToggleKey(Input.Keys.GRAVE);
        console.setAutoFocus(true);
        console.setTitle("Console");
        console.setTitleColor(Color.WHITE);
        console.setBackgroundColor(Color.BLUE);
        console.setFontScale(1.0f);
        console.setOpacity(1.0f);
        console.addConsoleListener(new DebugConsoleListener());

        // The multiplexer holds only the stage and replaces whatever input processor was installed
        // before.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(StageManager.getStage());
        Gdx.input.setInputProcessor(multiplexer);

        console.setMaxLines(100);
        console.clearHistory();
        console.clearHistory();
        console.setInputSize(100, 50);
        console.setWindowPosition(0, 67);
        console.setCommandsEnabled(true);
        console.addCommand("Fire!");
        // The console starts hidden and is toggled with the grave key set above.
        console.setVisible(false);
    }

    public static void initPurchases() {
        // Later calls return early, so the offers and observer are registered once.
        if (iapInitialized) {
            return;
        }
        iapInitialized = true;

        PurchaseManagerConfig config = new PurchaseManagerConfig();
        // These three entitlement identifiers are the ones applyTransaction compares against.
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads_sku"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads_bonus_sku"));
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("unlock_all_skin_sku"));

        PurchaseObserver purchaseObserver = new PurchaseObserver() {
            private void notifyInstalled() {
                notifyIapUpdate(null);
            }

            private void notifyInstallError(Throwable t) {
                notifyIapUpdate(t.getMessage());
            }

            private void grantMoneyReward() {
                // The coin amount comes from config, and the shop plays its coin animation after
                // money is added.
                int qty = GameConfig.getAdsPackQtyCoin();
                getSession().profile.addMoney(qty);
                getViewport().dispatch("shopHandler", "actionFlyCoin", 0, null);
            }

            private void unlockAllSkins() {
                // Unlocks ids 2 through characterMap.size inclusive. With 5 characters, ids 2, 3,
                // 4 and 5 are unlocked.
                for (int id = 2; id <= CharacterDto.characterMap.size; id++) {
                    getSession().inventory.unlockCharacter(id);
                }
                getViewport().dispatch("shopHandler", "unlockAllSkin", 0, null);
            }

            private void applyTransaction(Transaction transaction, boolean restoreMode) {
                // Transactions that are not purchased are ignored completely, with no reload and
                // no UI update.
                if (transaction.isPurchased()) {
                    if (transaction.getIdentifier().equals("remove_ads_sku")) {
                        // A fresh purchase always shows the success popup. A restore shows it only
                        // if removeAd was still false, and that check must run before the flag is
                        // set below.
                        if (!restoreMode) {
                            getViewport().dispatch("removeAdsSuccessHandler", "show", 0, null);
                        } else {
                            if (!getSession().profile.removeAd) {
                                getViewport().dispatch("removeAdsSuccessHandler", "show", 0, null);
                            }
                        }
                        getSession().profile.removeAd = true;
                    } else if (transaction.getIdentifier().equals("remove_ads_bonus_sku")) {
                        if (!restoreMode) {
                            // Only a fresh purchase passes the coin reward runnable, while a
                            // restore passes null, so coins are not granted again.
                            Runnable success = () -> grantMoneyReward();
                            getViewport().dispatch("removeAdsSuccessHandler", "show", 3, success);
                        } else {
                            if (!getSession().profile.removeAd) {
                                getViewport().dispatch("removeAdsSuccessHandler", "show", 3, null);
                            }
                        }
                        getSession().profile.removeAd = true;
                    } else if (transaction.getIdentifier().equals("unlock_all_skin_sku")) {
                        // The skin popup and the unlock runnable run only the first time, whether
                        // the transaction is a purchase or a restore, because the flag is set
                        // right after.
                        if (!getSession().profile.unlockAllSkin) {
                            Runnable success = () -> unlockAllSkins();
                            getViewport().dispatch("removeAdsSuccessHandler", "show", 2, success);
                        }
                        getSession().profile.unlockAllSkin = true;
                    }
                    // Every purchased transaction reloads stored data and refreshes the shop's ad
                    // state.
                    reloadData();
                    getViewport().dispatch("shopHandler", "updateGAds", 0, null);
                }
            }

            protected void processTransaction(Transaction transaction, boolean restoreMode) {
                Gdx.app.log("IAP", "handlePurchase: " + transaction.toString());
                // Posting applies the session changes on the libGDX render thread, after the
                // current frame's runnables.
                Gdx.app.postRunnable(() ->
                        applyTransaction(transaction, restoreMode));
            }

            @Override
            public void handleInstall() {
                Gdx.app.log("IAP", "Installed");
                // The install result reaches the shop on the render thread with a null status.
                Gdx.app.postRunnable(this::notifyInstalled);
            }

            @Override
            public void handleInstallError(final Throwable e) {
                Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);
                Gdx.app.postRunnable(() -> notifyInstallError(e));
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                processTransaction(transaction, false);
            }

            @Override
            public void handlePurchaseCanceled() {
                // A cancellation is only logged, and no state or UI changes.
                Gdx.app.log("IAP", "handlePurchaseCanceled");
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                Gdx.app.error("IAP", "handlePurchaseError", e);
                // The failure popup is dispatched directly from this callback rather than posted.
                getViewport().dispatch("transactionFailedHandler", "show", 0, null);
            }

            @Override
            public void handleRestore(Transaction[] transactions) {
                Gdx.app.log("IAP", "handleRestore");
                // Each restored transaction goes through the same path as a purchase, with
                // restoreMode set. An empty or null array shows a toast only in debug mode.
                if (transactions != null && transactions.length > 0) {
                    for (Transaction transaction : transactions) {
                        processTransaction(transaction, true);
                    }
                } else {
                    if (debugMode)
                        BasePopup.showToast("Nothing to restore");
                }
            }

            @Override
            public void handleRestoreError(Throwable e) {
                Gdx.app.error("IAP", "handleRestoreError", e);
                // Restore errors are logged always, but users see a toast only in debug mode.
                if (debugMode)
                    BasePopup.showToast("Error restoring purchases");
            }
        };
        // Install outcomes come back through handleInstall or handleInstallError on the observer
        // above.
        getPurchaseManager().install(purchaseObserver, config, true);
    }

    /**
     * The store comes from the host. Its load callback, applySession, sets the session that render
     * waits for.
     */
    public static void loadSession() {
        ((GameApp) Gdx.app.getApplicationListener()).dataStore = GameApp.getHost().createSessionStore();
        ((GameApp) Gdx.app.getApplicationListener()).dataStore.load(GameApp::applySession);
    }

    private static void applySession(Session session) {
        // The locale id is overwritten with 1 on every load, whatever was saved.
        session.setting.setLocaleId(1);
        ((GameApp) Gdx.app.getApplicationListener()).session = session;
        // Storing the session here is what lets render run. Sound and music flags are then
        // mirrored from the loaded settings.
        SoundManager.setSoundsDisabled(!session.setting.soundOn);
        SoundManager.setPaused(!session.setting.musicOn);
        session.profile.openApp();
        System.gc();
    }

    private static void onAdRevenue(double revenueMicros, String code, String networkName) {
        Profile profile = getSession().profile;
        // The reported value is divided by one million before it is added. For example, 2500 adds
        // 0.0025 to totalRevenue.
        profile.totalRevenue += revenueMicros / 1000000.0;
        // The analytics event is sent only when config enables custom ad revenue tracking. The
        // profile total is updated either way.
        if (GameConfig.isTrackCustomAdRevenue()) {
            ObjectMap<String, Object> extras = new ObjectMap<>();
            extras.put("revenue", revenueMicros / 1000000.0);
            extras.put("currentLevel", getSession().level.curLevel);
            extras.put("totalRevenue", getSession().profile.totalRevenue);
            extras.put("currency", code);
            extras.put("format", networkName);
            getHost().logEventWithParams("customAdRevenue", extras);
        }
    }

    /**
     * The result flag is ignored. A null runnable is skipped, and otherwise it is posted to the
     * render thread.
     */
    private static void runOnSuccess(Runnable runnable, boolean result) {
        if (runnable != null)
            Gdx.app.postRunnable(runnable);
    }

    /**
     * Like runOnSuccess, this ignores the result and only posts a non-null runnable.
     */
    private static void runOnFailure(Runnable runnable, boolean result) {
        if (runnable != null)
            Gdx.app.postRunnable(runnable);
    }

    private static void invokeCallback(AdCallback callback, boolean result) {
        // Music resumes before the callback runs, undoing the stop made in requestAd.
        SoundManager.startMusic();
        callback.onResult(result);
    }

    private static void invokeCallbackLater(AdCallback callback, boolean result) {
        Gdx.app.postRunnable(() -> invokeCallback(callback, result));
    }

    public static LoadingScreen getLoadingScreen() {
        // This returns null until create has built the loading screen.
        return (LoadingScreen) ((GameApp) Gdx.app.getApplicationListener()).loadingScreen;
    }

    @Override
    public void create() {
        initViewport();
        loadingScreen = new LoadingScreen();
        // On WebGL the loading screen restarts. On other platforms it enters its load stage
        // directly.
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            ((LoadingScreen) loadingScreen).restart();
        } else {
            ((LoadingScreen) loadingScreen).enterLoadStage();
        }
        setScreen(loadingScreen);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void render() {
        // Until applySession stores a session, no screen renders, and neither does the debug
        // console.
        if (session == null) {
            return;
        }
        super.render();

        if (console != null) {
            console.render();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The host is notified on every resize, not just the first one.
        host.onGameReady();
        // Only the first non-zero size is kept.
        if (viewHeight == 0) viewHeight = height;
        if (viewWidth == 0) viewWidth = width;
        // Unlike viewWidth and viewHeight, uiScale is recomputed on every resize from the new
        // height over 720.
        uiScale = (float) height / 720;
        super.resize(width, height);
    }
}

/*
 * Starts AndroidLauncher under Robolectric with a fresh activity for each test and drives its
 * platform host. A shadow answers the GL ES 2 check so that set-up goes through without a GL
 * driver. Analytics and crash reporting are checked through log lines under their tags. The log is
 * cleared after set-up, so only each test's own lines count.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.MediationHost;

/** The Android start: AndroidLauncher under Robolectric, its host working through its own code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class,
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /** Robolectric has no GL driver to ask; the device's driver would answer that it has GL ES 2. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    private AndroidLauncher launcher;
    private MediationHost host;

    @Before
    public void start() {
        // setup() carries the activity through creation until it is resumed.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        host = launcher.platform;
        ShadowLog.clear();
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventReachesAnalyticsUnlessIgnoredAndTheCrashKeyTrailGrows() {
        // An event on the ignored list must reach neither analytics nor the crash key trail.
        launcher.ignoredEvents.add("noisy");
        host.logEvent("start");
        host.logEvent("noisy");
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("level", 1);
        host.logEventWithParams("level_1", params);

        List<String> events = log("FirebaseAnalytics");
        assertTrue(events.contains("event start Bundle[{}]"));
        assertTrue(events.contains("event level_1 Bundle[{level=1}]"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("event noisy")));
        // There are two lastEvent lines, for start and level_1, and the second is the first with
        // -level_1 added.
        List<String> trail = log("FirebaseCrashlytics").stream()
                .filter(k -> k.startsWith("key lastEvent  = ")).collect(Collectors.toList());
        assertEquals(2, trail.size());
        assertEquals(trail.get(0) + "-level_1", trail.get(1));
    }

    @Test
    public void configReadsFallBackToTheDefaults() {
        // restartCount and ADMOB_BANNER_IDS answer with values other than the caller's fallback,
        // while the unknown key and devicesIgnoreAds return it.
        assertEquals(2, host.getConfigInt("restartCount", 9));
        assertEquals("default", host.getConfigString("ADMOB_BANNER_IDS", "x"));
        assertEquals("fallback", host.getConfigString("noSuchKey", "fallback"));
        assertEquals(7, host.getConfigInt("devicesIgnoreAds", 7));
    }

    @Test
    public void initAdSkipsAListedDevice() {
        // On a brand and device the launcher is expected to skip, no ad manager is made and the
        // callback never runs.
        ShadowBuild.setBrand("Redmi");
        ShadowBuild.setDevice("dandelion");
        boolean[] ran = {false};
        launcher.initAd(() -> ran[0] = true);
        assertNull(launcher.adManager);
        assertFalse(ran[0]);
    }

    @Test
    public void adsReachTheSdkAndComeBackThroughTheGamesCallbacks() throws InterruptedException {
        boolean[] ready = {false};
        host.requestAdInit(() -> ready[0] = true);
        // The ready callback has run before requestAdInit returns.
        assertTrue(ready[0]);
        assertNotNull(launcher.adManager);
        // Consent is answered on the main looper; the SDK starts on a thread of its own.
        for (int i = 0; i < 500 && !(host.isRewardedLoaded() && host.isRewardedInterstitialLoaded()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        host.setBannerPosition(true, false);
        // Idling runs the banner work posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log("BannerAdManager").contains("(Banner)ADMOB_BANNER_AD_UNIT_ID loaded"));
        assertTrue(visibleAdView(launcher.container));

        List<Boolean> results = new ArrayList<>();
        host.showRewarded(results::add);
        host.showRewardedInterstitial(results::add, results::add);
        // One result comes from showRewarded and one from each of showRewardedInterstitial's two
        // callbacks, and all are true.
        assertEquals(List.of(true, true, true), results);
    }

    private static boolean visibleAdView(View view) {
        // Depth-first search that checks only an AdView's own visibility, not that of its parents.
        if (view instanceof AdView) return view.getVisibility() == View.VISIBLE;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (visibleAdView(group.getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void openStorePageStartsTheStoreIntent() {
        host.openStorePage();
        // The store request must leave a view intent carrying the store page address for the
        // game's id.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.game", intent.getDataString());
    }

    @Test
    public void daysBetweenAcrossAYearEnd() {
        long dec31 = new GregorianCalendar(2026, Calendar.DECEMBER, 31, 23, 59).getTimeInMillis();
        long jan1 = new GregorianCalendar(2027, Calendar.JANUARY, 1, 0, 1).getTimeInMillis();
        // Two minutes apart across midnight at a year's end still count as one day.
        assertEquals(1, host.daysBetween(dec31, jan1));
    }
}

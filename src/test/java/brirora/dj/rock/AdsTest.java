/*
 * Tests MainActivity's ad flow: the banner and both interstitials that load after consent, the
 * consent passed to AppLovin, the show rule in muestraSiProcedeInterstitial, the app-open ad when
 * the app returns from the background, the exit screen of BannerSalidaActivity, and how ad timing
 * is saved on pause and read back on resume. AppHost resets the singletons before each launch, and
 * private fields are read by reflection through field. Ad timing is controlled by writing
 * preferences such as tiempo_anuncio and t_sin_anuncios before the code under test runs.
 */
package brirora.dj.rock;

import static brirora.dj.rock.AppHost.field;
import static brirora.dj.rock.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import brirora.lib.bannersalida.BannerSalidaActivity;
import brirora.lib.bannersalida.BannerSalidaManager;

/** Consent and the ads: banner, exit screen, interstitials, app-open ad, and their timing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs the main looper until the banner is attached to barrasuperior and both the AdMob and
     * MAX interstitials are loaded; the tests that show an ad need all three.
     */
    private static MainActivity withAdsLoaded(MainActivity main) throws Exception {
        AppHost.waitFor("the ads", 6000, () -> main.barrasuperior.getChildCount() > 0 && main.interstitialAd != null
                && max(main).isReady());
        return main;
    }

    /**
     * The field is read again on each call, so after an ad is shown this returns whatever ad the
     * app has loaded in its place.
     */
    private static MaxInterstitialAd max(MainActivity main) {
        return (MaxInterstitialAd) field(main, "maxInterstitialAd");
    }

    @Test
    public void consentStartsTheAdsAndTheBannerFollowsThreeSecondsLater() throws Exception {
        MainActivity main = AppHost.launch().get();
        // The application sets its app-open manager only after ads have started, so the time read
        // after this wait marks that start.
        AppHost.waitFor("the app-open manager", 3000, () -> field(main.getApplication(), "appOpenManager") != null);
        long adsStarted = System.currentTimeMillis();
        // The exit banner already exists at this point, while barrasuperior is still empty.
        assertNotNull(BannerSalidaManager.getInstance().getBannerView());
        assertEquals(0, main.barrasuperior.getChildCount());
        withAdsLoaded(main);
        // adsStarted is read only after the polling loop sees the manager, which can be a little
        // late, so the bound is 2500 ms rather than the full three seconds.
        assertTrue(System.currentTimeMillis() - adsStarted >= 2500);
        // On a first run the banner is not collapsible.
        assertFalse(((AdView) main.barrasuperior.getChildAt(0)).isCollapsible());
    }

    @Test
    public void aUserWhoDeclinedPersonalisedAdsIsNotReportedToTheMediationSdkAsConsenting() throws Exception {
        // Writes the TCF consent keys into the default shared preferences. The purpose string is
        // the one the test name calls a refusal of personalised ads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1100000000").commit();
        MainActivity main = withAdsLoaded(AppHost.launch().get());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(main));
    }

    @Test
    public void fromTheSecondRunOnTheBannerIsCollapsible() throws Exception {
        // A stored count of 1 looks like one earlier run; the launch raises it to 2, and the
        // banner is collapsible from that count on.
        AppHost.prefs().edit().putInt("ejecuciones", 1).commit();
        MainActivity main = withAdsLoaded(AppHost.launch().get());
        assertTrue(((AdView) main.barrasuperior.getChildAt(0)).isCollapsible());
    }

    @Test
    public void theInterstitialRuleWaitsForItsTurnAndPrefersTheFirstNetwork() throws Exception {
        MainActivity main = withAdsLoaded(AppHost.started().get());
        SharedPreferences prefs = AppHost.prefs();
        InterstitialAd admob = main.interstitialAd;
        // The interval is 1000 ms and the last ad was just now, so the rule must not show
        // anything.
        prefs.edit().putLong("t_sin_anuncios", 1000).putLong("tiempo_anuncio", System.currentTimeMillis()).commit();
        main.muestraSiProcedeInterstitial();
        // Now the interval has passed, but recording and then playback must each block the ad.
        prefs.edit().putLong("tiempo_anuncio", 0).commit();
        main.recording = true;
        main.muestraSiProcedeInterstitial();
        main.recording = false;
        main.playbackActive = true;
        main.muestraSiProcedeInterstitial();
        main.playbackActive = false;
        // After the looper idles, neither ad has been used: the AdMob object is the same, MAX is
        // still ready, and tiempo_anuncio is still 0.
        ShadowLooper.idleMainLooper();
        assertSame(admob, main.interstitialAd);
        assertTrue(max(main).isReady());
        assertEquals(0, prefs.getLong("tiempo_anuncio", -1));

        // Putting the MAX network first makes the rule show and use up the MAX ad, stamp
        // tiempo_anuncio, and load a new MAX ad while leaving AdMob's alone.
        main.primaryNets[0] = main.defaultNet1;
        main.muestraSiProcedeInterstitial();
        assertFalse(max(main).isReady());
        assertTrue(prefs.getLong("tiempo_anuncio", 0) > 0);
        AppHost.waitFor("the next MAX ad", 2000, () -> max(main).isReady());
        assertSame(admob, main.interstitialAd);

        // With AdMob first again, the AdMob ad is shown and replaced by a new object, and MAX
        // stays ready.
        main.primaryNets[0] = main.defaultNet0;
        prefs.edit().putLong("tiempo_anuncio", 0).commit();
        main.muestraSiProcedeInterstitial();
        assertTrue(prefs.getLong("tiempo_anuncio", 0) > 0);
        AppHost.waitFor("the next AdMob ad", 2000, () -> main.interstitialAd != null && main.interstitialAd != admob);
        assertTrue(max(main).isReady());

        // With no AdMob ad loaded, the rule falls back to MAX even though AdMob is first; both ads
        // then load again.
        main.interstitialAd = null;
        prefs.edit().putLong("tiempo_anuncio", 0).commit();
        main.muestraSiProcedeInterstitial();
        assertFalse(max(main).isReady());
        AppHost.waitFor("both ads loaded again", 2000, () -> main.interstitialAd != null && max(main).isReady());

        // The shadow ActivityManager now reports no running processes, and with that the rule
        // shows nothing and leaves tiempo_anuncio at 0.
        shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        prefs.edit().putLong("tiempo_anuncio", 0).commit();
        main.muestraSiProcedeInterstitial();
        assertTrue(max(main).isReady());
        assertEquals(0, prefs.getLong("tiempo_anuncio", -1));
    }

    /** Sends the app to the background and back; returns the last-ad time before and after. */
    private static long[] comeBack(boolean premium) throws Exception {
        ActivityController<MainActivity> controller = AppHost.launch();
        // Waits until the app-open manager exists and has an ad to show, or the return would have
        // nothing to display.
        AppHost.waitFor("the app-open ad", 3000, () -> field(controller.get().getApplication(), "appOpenManager") != null
                && ((AppOpenManager) field(controller.get().getApplication(), "appOpenManager")).isAdAvailable());
        controller.pause().stop();
        // Pausing and stopping the activity moves the process lifecycle to the background; idling
        // one second lets its delayed stop event run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SharedPreferences prefs = AppHost.prefs();
        // Written while in the background so that the resume reads the 1000 ms gap and the premium
        // flag.
        prefs.edit().putLong("t_sin_anuncios_final", 1000).putBoolean("premium", premium).commit();
        long lastAd = prefs.getLong("tiempo_anuncio", 0);
        controller.start().resume();
        return new long[] {lastAd, prefs.getLong("tiempo_anuncio", 0)};
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppComesBack() throws Exception {
        long back = System.currentTimeMillis();
        long[] lastAd = comeBack(false);
        // The start time is taken before comeBack, so a stored time at or after it means an ad was
        // stamped during the return.
        assertTrue(lastAd[1] >= back);
    }

    @Test
    public void noAppOpenAdForPremium() throws Exception {
        long[] lastAd = comeBack(true);
        assertEquals(lastAd[0], lastAd[1]);
    }

    @Test
    public void backShowsTheExitScreenWithTheBanner() throws Exception {
        MainActivity main = withAdsLoaded(AppHost.launch().get());
        // Back goes through the dispatcher: the activity stays open and starts the exit screen.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerSalidaActivity.class.getName(), exit.getComponent().getClassName());

        // The exit activity is built from the captured intent. It holds the shared banner view,
        // and its No button finishes it.
        BannerSalidaActivity no = Robolectric.buildActivity(BannerSalidaActivity.class, exit).setup().get();
        FrameLayout container = no.findViewById(brirora.lib.bannersalida.R.id.bannerContainer);
        assertSame(BannerSalidaManager.getInstance().getBannerView(), container.getChildAt(0));
        no.findViewById(brirora.lib.bannersalida.R.id.botonNo).performClick();
        assertTrue(no.isFinishing());

        // A second exit activity from the same intent gets the same banner view moved into its own
        // container, and its Si button finishes it too.
        BannerSalidaActivity si = Robolectric.buildActivity(BannerSalidaActivity.class, exit).setup().get();
        assertSame(BannerSalidaManager.getInstance().getBannerView(), ((FrameLayout) si.findViewById(
                brirora.lib.bannersalida.R.id.bannerContainer)).getChildAt(0));
        si.findViewById(brirora.lib.bannersalida.R.id.botonSi).performClick();
        assertTrue(si.isFinishing());
    }

    @Test
    public void backWithoutAnExitBannerJustFinishes() throws Exception {
        MainActivity main = AppHost.launch().get();
        // With BannerSalidaManager's singleton cleared, back has no exit banner and simply
        // finishes the activity.
        AppHost.set(BannerSalidaManager.class, null, "instance", null);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pauseStoresTheAdTimingAndStopsThePadsAndResumeReadsThemBack() throws Exception {
        long launched = System.currentTimeMillis();
        ActivityController<MainActivity> controller = AppHost.started();
        MainActivity main = controller.get();
        // On the first launch the run count becomes 1.
        assertEquals(1, main.ejecuciones);
        // This holds only if the first run's last-ad time is 42,000 ms (60000 - 18000) before the
        // launch time.
        long firstRunLastAd = main.tiempoultimoanuncio + (60000 - 18000);
        assertTrue(firstRunLastAd >= launched && firstRunLastAd <= System.currentTimeMillis());

        // Pads 0 and 3 are started so the pause has sounds and animations to stop.
        touch(main.pad0, MotionEvent.ACTION_DOWN);
        touch(main.pad3, MotionEvent.ACTION_DOWN);
        // The statics and arrays are changed directly, so the pause must save these values and not
        // the ones loaded at start.
        MainActivity.adsIntervalMs = 11111;
        MainActivity.adsFinalIntervalMs = 22222;
        MainActivity.adsInitialIntervalMs = 3333;
        main.primaryNets[0] = 2;
        main.finalNets[4] = 1;
        main.tiempoultimoanuncio = 12345;
        controller.pause();
        SharedPreferences prefs = AppHost.prefs();
        assertEquals(11111, prefs.getLong("t_sin_anuncios", 0));
        assertEquals(22222, prefs.getLong("t_sin_anuncios_final", 0));
        assertEquals(3333, prefs.getLong("t_sin_anuncios_inicial", 0));
        assertEquals(12345, prefs.getLong("tiempo_anuncio", 0));
        assertEquals(2, prefs.getInt("pos0", 0));
        assertEquals(1, prefs.getInt("pos9", 0));
        // The pause saves the run count as it is, without raising it.
        assertEquals(1, prefs.getInt("ejecuciones", 0));
        for (int pad = 0; pad < 12; pad++) {
            assertFalse(main.padActive[pad]);
            assertNull(main.padImages[pad].getAnimation());
        }

        // The preferences are changed before resume; the 4 stored runs become 5, and the keys left
        // alone keep the values saved on pause.
        prefs.edit().putLong("t_sin_anuncios", 60000).putInt("pos0", 0).putInt("ejecuciones", 4).commit();
        controller.resume();
        assertEquals(60000, MainActivity.adsIntervalMs);
        assertEquals(22222, MainActivity.adsFinalIntervalMs);
        assertEquals(0, main.primaryNets[0]);
        assertEquals(1, main.finalNets[4]);
        assertEquals(5, main.ejecuciones);
        assertEquals(12345, main.tiempoultimoanuncio);
    }
}

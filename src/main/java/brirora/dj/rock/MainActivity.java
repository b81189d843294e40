/*
 * Runs a twelve-pad loop player. Touches on the pads start and stop samples held in four
 * SoundManager groups, and while recording each change is appended as one event across grabacion's
 * parallel lists. A saved take is picked in ListadoSesiones and read back into reproduccion. A
 * RecordingPlayer thread then replays it, posting each step back to the UI thread through the
 * fields here. The chosen pack, run count, ad intervals and network order live in the
 * "Preferencias" SharedPreferences, refreshed from a JSON config server at most once per
 * intervaloDescargaServidor hours. Ads start only after the consent check allows them.
 */
package brirora.dj.rock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import brirora.lib.bannersalida.BannerSalidaManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance handles both clicks (pack radios, record, play) and pad touches; onCreate
 * registers it as the listener on each of those views.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Pad views in layout order; onCreate copies them into padImages, and the index there decides
     * which sound group a pad plays.
     */
    ImageView pad0, pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8, pad9, pad10, pad11;
    RadioGroup velocidad;
    RadioButton ritmo, calentamiento, locura;
    ToggleButton record;
    ToggleButton play;
    /**
     * Short beep played when recording starts and when a take is saved, unless skipBeep suppresses
     * it once.
     */
    MediaPlayer abeep;
    /**
     * circulos is the looping glow shared by drum pads 0 to 2; the numbered on and off animations
     * are one separate instance per pad 3 to 11.
     */
    Animation circulos, padOnAnim3, padOnAnim4, padOnAnim5, padOnAnim6, padOnAnim7, padOnAnim8,
            padOnAnim9, padOnAnim10, padOnAnim11;
    Animation padOffAnim3, padOffAnim4, padOffAnim5, padOffAnim6, padOffAnim7, padOffAnim8,
            padOffAnim9, padOffAnim10, padOffAnim11;

    /**
     * Four sample groups: drums for pads 0-2, bass for 3-5, melodia for 6-8 and voz for 9-11.
     * loadSounds replaces all four together.
     */
    SoundManager sounds_bateria;
    SoundManager sounds_bajo;
    SoundManager sounds_melodia;
    SoundManager sounds_voz;
    /**
     * Sample ids returned by each manager's load, indexed by pad minus the group's first pad, so
     * pad 10 uses voz slot 1.
     */
    int[] sounds_bateria_ids = new int[3];
    int[] sounds_bajo_ids = new int[3];
    int[] sounds_voz_ids = new int[3];
    int[] sounds_melodia_ids = new int[3];
    /**
     * Stream ids from the last play call per slot, passed to paraPlay to stop that sound; a drum
     * pad tapped off stores -1 in its slot.
     */
    int[] sounds_bateria_streams = new int[3];
    int[] sounds_bajo_streams = new int[3];
    int[] sounds_voz_streams = new int[3];
    int[] sounds_melodia_streams = new int[3];
    int startMode = 1;
    int mode = 0;
    int numRedes = 5;
    LinearLayout splash;
    /**
     * The application object, cast in onCreate; background work here is handed to its ejecutaTask.
     */
    MyApplication scotty;
    /**
     * grabacion collects the take being recorded, while reproduccion holds the take loaded for
     * playback; keeping them apart lets a new recording clear one without touching the other.
     */
    Fichero grabacion;
    Fichero reproduccion;
    /**
     * Read from preferences in onResume; when true the banner is not resumed.
     */
    Boolean premium = false;
    Boolean imagenModificada = false;
    AdSize adSize;
    Animation splashAnim;
    InterstitialAd interstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Container for the current banner; onCreate fixes its height to the adaptive banner height.
     */
    FrameLayout barrasuperior;
    AdView adView;
    /**
     * Last config parsed from the server reply by procesaDatosServidor.
     */
    JSONParametros parametrosjson;
    /**
     * Count of onResume calls, restored from and saved to the "ejecuciones" preference; 0 means
     * the very first resume.
     */
    int ejecuciones = 0;
    /**
     * Wall-clock ms of the last interstitial, mirrored to the "tiempo_anuncio" preference.
     */
    long tiempoultimoanuncio = 0;
    /**
     * Created while the activity is being built on the main thread, so postDelayed calls made from
     * background tasks run on that thread.
     */
    private Handler handler = new Handler();
    private ConsentInformation consentInfo;
    /**
     * Set by the first startAds call so banner and mediation setup run once;
     * compruebaConsentimiento(true) clears it to allow another start.
     */
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);

    /**
     * padImages, padOnAnims, padOffAnims and padActive are all indexed by pad number 0 to 11.
     * padOnAnims and padOffAnims are filled only for 3 to 11, because drum pads use circulos and
     * clearAnimation instead.
     */
    int padCount = 12;
    ImageView[] padImages = new ImageView[padCount];
    Animation[] padOnAnims = new Animation[padCount];
    Animation[] padOffAnims = new Animation[padCount];
    /**
     * Starting values that onCreate copies into padActive; after that, padActive is the state the
     * code reads and writes.
     */
    Boolean padState0 = false, padState1 = false, padState2 = false, padState3 = false,
            padState4 = false, padState5 = false, padState6 = false, padState7 = false,
            padState8 = false, padState9 = false, padState10 = false, padState11 = false;
    /**
     * True while a pad is sounding: for a drum while its loop runs, for other pads between touch
     * down and touch up.
     */
    Boolean[] padActive = new Boolean[padCount];
    /**
     * Pack index 0 to 2, saved as "packActivo"; onResume also uses it to pick which radio button
     * to check.
     */
    int packActive = 0;
    long msSplash = 0;
    /**
     * The splash stays up for splashDelay + 600 ms, 4100 ms with this value, and then
     * introFinalizada lets pad touches through.
     */
    long splashDelay = 3500;
    Boolean introFinalizada = false;
    /**
     * recording and playbackActive lock each other's buttons and both hold back interstitials;
     * RecordingPlayer polls playbackActive to stop.
     */
    Boolean recording = false;
    Boolean playbackActive = false;
    /**
     * Whether the config's target app is installed, written by procesaDatosServidor and stored in
     * preferences.
     */
    Boolean tieneInstaladaAppDestino = false;
    /**
     * Set once the cross image has been saved to crossFileName, cleared on any download or write
     * error.
     */
    boolean imagenDecodificada = false;
    boolean imagenMostrada = false;
    String claveDialogoPersonalizado = "claveDialogoPersonalizado";
    String logTag = "AAA";

    /**
     * Loads the first Google interstitial and sets up the exit banner. After 3000 ms it builds a
     * fresh adaptive banner on the UI thread and swaps it into barrasuperior.
     */
    void showBanner() {
        loadInterstitial();
        BannerSalidaManager bannerSalidaManager = BannerSalidaManager.getInstance();
        // The same singleton is asked for the exit screen later, in logicaBackPressed.
        bannerSalidaManager.inicializar(this, true, "YOUR_EXIT_BANNER_AD_UNIT_ID");
        // Timer fires on its own thread, so the view work below is wrapped in runOnUiThread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView = new AdView(MainActivity.this);
                        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                        adView.setAdSize(getAdSize());
                        // Clears any earlier banner, so a repeated call after a new consent start
                        // leaves only one AdView in the bar.
                        barrasuperior.removeAllViews();
                        barrasuperior.addView(adView);
                        AdRequest adRequest;
                        // ejecuciones is raised on each onResume and saved in onPause. A fresh
                        // install holds 1 after its first resume and gets a plain banner. Any
                        // later resume makes it 2 or more, and the request then asks for a banner
                        // that collapses from the bottom.
                        if (ejecuciones > 1) {
                            Log.d(logTag, "se pide colabsable");
                            Bundle extras = new Bundle();
                            extras.putString("collapsible", "bottom");
                            adRequest =
                                    new AdRequest.Builder()
                                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                            .build();
                        } else
                        {
                            adRequest = new AdRequest.Builder()
                                    .build();
                        }
                        adView.loadAd(adRequest);
                        // The listener only logs load failures and whether the loaded banner is
                        // collapsible; every other callback defers to the base class.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d(logTag, "BANNER error " + loadAdError.toString());
                                super.onAdFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.d(logTag, String.format("The last loaded banner is %scollapsible.",
                                        adView.isCollapsible() ? "" : "not "));
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        }
                        );

                    }
                });
            }
        }, 3000);
    }

    /**
     * Sets up MAX mediation with the SDK key from resources and passes it the consent result. Once
     * the SDK reports it is initialised, it loads the first MAX interstitial.
     */
    void initAppLovin() {

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( getResources().getString(R.string.applovin_sdk_key) )
                .setMediationProvider( AppLovinMediationProvider.MAX )
                .build();

        // The mediation SDK gets the user's own choice before it starts. The consent form keeps
        // it in the TCF strings: where GDPR applies, personalised ads need purposes 1, 3 and 4.
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing gdprApplies key reads as 0, so consent is taken as given when the key is
        // absent or GDPR does not apply.
        boolean consent = tcf.getInt("IABTCF_gdprApplies", 0) != 1
                || tcf.getString("IABTCF_PurposeConsents", "").matches("1.11.*");
        AppLovinPrivacySettings.setHasUserConsent( consent, this );

        AppLovinSdk.getInstance(  this ).initialize( initConfig, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Runs only after initialisation completes, so the first MAX ad is requested from
                // a ready SDK.
                loadMaxInterstitial();
            }
        } );

    }

    //PARA EL BOTÓN DE GRABAR SOLO
    public void Graba() {
        // skipBeep silences the beep for a single save and is reset here, so the next save beeps
        // again.
        if (skipBeep==true) {
            skipBeep = false;
        } else  {
            abeep.start();
        }

        // Writing is left to grabacion.EscribeFichero with this activity as context; play is
        // re-enabled only if it was enabled when recording began.
        grabacion.EscribeFichero(this);
        if (wasPlayEnabled==true) {
            play.setEnabled(true);
        }
    }

    /**
     * Loads a Google interstitial. On success the ad lands in interstitialAd with its callbacks
     * attached; on failure interstitialAd stays null, so later checks fall back to MAX or reload.
     */
    void loadInterstitial() {
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newinter) {
                        interstitialAd = newinter;
                        // Callbacks must be attached before show, so a dismissal can stamp the
                        // time and load the next ad.
                        iniciaListenerInterst();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Starts playback of reproduccion on a new thread. The three lists are copied first, so
     * clearing or reassigning reproduccion's lists later doesn't change the take the thread is
     * walking.
     */
    public void HiloPlay() {

        //cogemos la grabación a reproducir en una variable
        ArrayList instrumentos = new ArrayList(reproduccion.instrumentos);
        ArrayList nota_on = new ArrayList(reproduccion.nota_on);
        ArrayList tiempos_grabados = new ArrayList(reproduccion.tiempos_grabados);
        Runnable hilo = new RecordingPlayer(this, tiempos_grabados, instrumentos, nota_on);
        new Thread(hilo).start();
    }

    /**
     * Stamps now as the last ad time in both the field and preferences;
     * muestraSiProcedeInterstitial reads it back to space interstitials, and logicaBackPressed
     * calls this as well.
     */
    public void PonTiempoUltimoAnuncio() {
        tiempoultimoanuncio = System.currentTimeMillis();
        SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putLong("tiempo_anuncio", tiempoultimoanuncio);
        editor.apply();
    }

    /**
     * With true, it clears adsStarted and reopens the privacy options form, then runs again with
     * false once the form closes, with or without error. With false, it refreshes consent info and
     * shows the consent form if required, starting ads when that flow ends and requests are
     * allowed.
     */
    public void compruebaConsentimiento(boolean procesaFormConsent) {

        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();


        if (procesaFormConsent) {
            adsStarted.set(false);
            UserMessagingPlatform.showPrivacyOptionsForm(
                    MainActivity.this,
                    formError -> compruebaConsentimiento(false));

            return;
        }


        consentInfo.requestConsentInfoUpdate(
                MainActivity.this,
                params,
                () ->
                {

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            MainActivity.this,
                            formError -> {

                                // Runs whether the form was shown, not needed or failed; ads start
                                // only if consent allows requests at that point.
                                if (consentInfo.canRequestAds()) {
                                    startAds();
                                }
                            });

                },
                consentInfoUpdateFailure -> {});


        // Checks the consent state already stored from an earlier run without waiting for the
        // update; adsStarted keeps this path and the form callback from starting ads twice.
        if (consentInfo.canRequestAds()) {
            startAds();
        }

    }

    /**
     * The banner width in dp is the window width in pixels divided by density. For example, 1080
     * px at density 2.625 gives 411.4, which the cast truncates to 411 dp. Android R and later
     * measure the current window bounds; older versions use the display width.
     */
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics =
                    getWindowManager().getCurrentWindowMetrics();
            adWidth = (int) (windowMetrics.getBounds().width() / density);
        } else {
            adWidth = (int) (widthPixels / density);
        }


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Attaches the full-screen callbacks to the current Google interstitial; it does nothing when
     * none is loaded.
     */
    public void iniciaListenerInterst() {

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    PonTiempoUltimoAnuncio();

                    //cuando se cierra el anuncio se carga el siguiente:
                    loadInterstitial();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    PonTiempoUltimoAnuncio();
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * getAndSet returns the previous value, so only the first caller since the last reset gets
     * past this check. The work then goes through scotty.ejecutaTask and
     * scotty.inicializaAnuncios, whose callback moves banner and MAX setup back onto the UI
     * thread.
     */
    private void startAds() {
        if (adsStarted.getAndSet(true)) {
            return;
        }
        scotty.ejecutaTask(new Runnable() {
            @Override
            public void run() {
                scotty.inicializaAnuncios(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBanner();
                                initAppLovin();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * An interstitial is shown only if the app is in the foreground, nothing is recording or
     * playing, and more than adsIntervalMs has passed since the last stamp. Example: interval
     * 45000, last ad at 100000 and now 150000 give 50000 > 45000, so one is shown. Past those
     * checks, it also makes sure a Google and a MAX ad are loading for next time. Any exception
     * ends the method quietly.
     */
    public void muestraSiProcedeInterstitial() {
        try {
            // Calls that come while the app is in the background, such as from a finished playback
            // or a delayed pack task, return here without showing anything.
            if (!isAppForeground(this)) {
                return;
            }
            //aqui se muestra o no, según el tiempo transcurrido desde el anuncio
            if (recording == true) {
                return;
            }
            if (playbackActive==true) {
                return;
            }
            SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
            // adsIntervalMs is static, so this overwrites the value for every instance; 15000
            // applies only when the key was never saved.
            adsIntervalMs = preferencias.getLong("t_sin_anuncios",15000L);
            tiempoultimoanuncio = preferencias.getLong("tiempo_anuncio",0L);

            if (System.currentTimeMillis() - tiempoultimoanuncio > adsIntervalMs) {

                // primaryNets[0] sets the order. defaultNet0 (0) tries the Google ad first, then
                // MAX; defaultNet1 (2) tries MAX first, then Google. Any other value, such as -1
                // from the server, shows nothing.
                if (primaryNets[0] == defaultNet0) {

                    // show() alone doesn't clear interstitialAd; its onAdShowedFullScreenContent
                    // callback does that and stamps the time again.
                    if (interstitialAd != null) {
                        interstitialAd.show(this);
                        PonTiempoUltimoAnuncio();
                    } else {
                        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                            maxInterstitialAd.showAd(this);
                            PonTiempoUltimoAnuncio();
                        }
                    }
                } else if (primaryNets[0] == defaultNet1) {
                    if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                        maxInterstitialAd.showAd(this);
                        PonTiempoUltimoAnuncio();
                    } else {
                        if (interstitialAd != null) {
                            interstitialAd.show(this);
                            PonTiempoUltimoAnuncio();
                        }
                    }
                }
            }

            //se carga otro Interstitial para el anuncio siguiente
            if (interstitialAd == null) {
                // interstitialAd is nulled whenever one is shown or fails to load, so this check
                // reloads after each of those.
                loadInterstitial();
            }
            //se carga otro MaxInterstitial para el anuncio siguiente también

            if (maxInterstitialAd == null ||  !(maxInterstitialAd.isReady())) {
                // loadMaxInterstitial builds a new ad object on every call, replacing the current
                // one even if that one is still loading.
                loadMaxInterstitial();
            }

        } catch (Exception e){
        }

    }

    /**
     * Replaces maxInterstitialAd with a new ad for the MAX unit and starts loading it; after each
     * display is hidden, the same object loads its next ad.
     */
    private void loadMaxInterstitial() {

        maxInterstitialAd = new MaxInterstitialAd( "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this );
        maxInterstitialAd.setListener( new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Reloads on the same object after the ad closes, so a dismissed MAX ad is
                // replaced without creating a new instance.
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        } );

        // Load the first ad
        maxInterstitialAd.loadAd();
    }

    /**
     * Handles the take chosen in ListadoSesiones under request code 12311. A non-OK result shows a
     * no-files toast and unchecks play. With OK, nothing is loaded when the list reports a back
     * press or reproduccion still holds events; otherwise the named file is read and playback is
     * armed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12311) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.no_files, Toast.LENGTH_SHORT).show();
                play.setChecked(false);
                return;
            }
            // Both toggles are unchecked first; play is checked again below only on the loading
            // path.
            record.setChecked(false);
            play.setChecked(false);
            String nombre_archivo = data.getStringExtra("nombre_archivo");
            //preparamos para reproducir
            Boolean backpressed = data.getBooleanExtra("backpressed", false);

            reproduccion.Borra();

            if (backpressed == true || reproduccion.instrumentos.size() != 0) {
            } else {

                try {
                    // openFileInput looks the take up by name in the app's private files
                    // directory.
                    FileInputStream fichero = getApplicationContext().openFileInput(nombre_archivo);
                    //cargo los datos al array de reproducción
                    ObjectInputStream ois = new ObjectInputStream(fichero);
                    loadRecording(ois);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //mostramos el botón stop
                play.setChecked(true);
                // These flags are set even when the file could not be opened or read; the player
                // thread itself starts only if loadRecording got far enough to schedule HiloPlay.
                playbackActive = true;
                //bloqueamos el botón rec
                record.setEnabled(false);

            }
        }
    }

    /**
     * Single click handler for the three pack radios, record and play, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Switching pack clears the state of pads 0-8 and saves the choice. The samples are
            // then reloaded on scotty's single background thread, one pack after another in the
            // order clicked, capturing packActive at the moment of the click.
            case R.id.radio0:
                for (int k=0;k<=8;k++) {
                    padImages[k].clearAnimation();
                    padActive[k] = false;
                }
                packActive = 0;
                SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                editor.putInt("packActivo", packActive);
                editor.apply();
                Runnable task = new Runnable() {
                    int packDrum = packActive;

                    public void run() {
                        try {
                            // Exceptions from loading are swallowed, leaving whichever managers
                            // loadSounds had already created.
                            loadSounds(packDrum);
                        } catch (Exception e) {
                        }
                    }
                };
                scotty.ejecutaTask(task);
                break;


            case R.id.radio1:
                for (int k=0;k<=8;k++) {
                    padImages[k].clearAnimation();
                    padActive[k] = false;
                }

                packActive = 1;
                SharedPreferences preferencias1 = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferencias1.edit();
                editor1.putInt("packActivo", packActive);
                editor1.apply();

                Runnable task2 = new Runnable() {
                    int packDrum = packActive;

                    public void run() {
                        try {
                            loadSounds(packDrum);
                            // handler runs the interstitial check on the main thread 500 ms after
                            // this pack finishes loading; radio0's task schedules no such check.
                            handler.postDelayed(showInterstitialTask, 500); // Retrasar lanzamiento de anuncio
                        } catch (Exception e) {
                        }
                    }
                };
                scotty.ejecutaTask(task2);



                break;


            case R.id.radio2:

                for (int k=0;k<=8;k++) {
                    padImages[k].clearAnimation();
                    padActive[k] = false;
                }
                packActive = 2;
                SharedPreferences preferencias2 = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferencias2.edit();
                editor2.putInt("packActivo", packActive);
                editor2.apply();

                Runnable task3 = new Runnable() {
                    int packDrum = packActive;

                    public void run() {
                        try {
                            loadSounds(packDrum);
                            handler.postDelayed(showInterstitialTask, 500); // Retrasar lanzamiento de anuncio
                        } catch (Exception e) {
                        }
                    }
                };
                scotty.ejecutaTask(task3);
                break;

            //botón de grabar lanza el audio del beep
            case R.id.record:

                // The first press starts a take: it beeps, sets the flag, clears the previous
                // take, remembers whether play was enabled and locks play.
                if (recording == false) {
                    abeep.start();


                    recording = true;
                    //borro la posible grabación anterior
                    grabacion.Borra();
                    //desactivo play durante la grabación
                    if (play.isEnabled()) {
                        wasPlayEnabled = true;
                    } else {
                        wasPlayEnabled = false;
                    }
                    play.setEnabled(false);
                    return;
                }

                // si ya se está grabando, y se pulsa el botón entonces se acaba la grabación
                if (recording == true) {
                    // recording is cleared before the checks below, so a cancelled or empty take
                    // still leaves recording mode.
                    recording = false;

                    // cancelRecording is reset to false on every onResume; when true, the take is
                    // dropped without saving and play stays locked.
                    if (cancelRecording == true) return;

                    if (grabacion.instrumentos.size() == 0) { //Si la grabación está vacía avisamos
                        Toast.makeText(getApplicationContext(), R.string.no_sound, Toast.LENGTH_SHORT).show();
                        if (wasPlayEnabled) play.setEnabled(true);
                        return;
                    }

                    Graba();

                }

                break;

            //botón de play
            case R.id.play:
                //si se está grabando,
                if (recording == true) {
                    Toast.makeText(getApplicationContext(), R.string.wait_stop_recording, Toast.LENGTH_SHORT).show();
                    break;
                }
                //si ya se está reproduciendo, con esto se para
                if (playbackActive==true) {
                    // Stopping only clears playbackActive here. RecordingPlayer sees this on its
                    // next wait and returns without posting PlaybackStopTask, so the toggles are
                    // reset here instead.
                    playbackActive=false;
                    play.setChecked(false);
                    record.setEnabled(true);
                    break;
                }

                //hemos de recuperar la grabación seleccionada del listado de grabaciones
                //pero antes borramos el anterior:

                reproduccion.Borra();
                // The list screen returns its pick to onActivityResult under request code 12311.
                final Intent listac = new Intent(this, ListadoSesiones.class);
                startActivityForResult(listac, 12311);
                break;
        }
    }

    /**
     * requestWindowFeature must come before setContentView. The banner bar's height is fixed from
     * the adaptive size before any ad exists, so the bar reserves the banner's space up front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // scotty must be set first, because the server fetch below is queued through it.
        scotty = (MyApplication) getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adSize = getAdSize();
        if (adSize!=null) {
            // Pixel height of the adaptive banner, or 0 when no size is available; it becomes the
            // fixed height of barrasuperior.
            adHeightPx = adSize.getHeightInPixels(this);
        } else {
            adHeightPx = 0;
        }

        SharedPreferences preferencias2 = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        tiempoUltimaDescargaServidor = preferencias2.getLong("t_ultima_descarga_servidor",0L);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        barrasuperior = findViewById(R.id.barrasuperior);

        ViewGroup.LayoutParams params = barrasuperior.getLayoutParams();
        params.height = adHeightPx;
        barrasuperior.setLayoutParams(params);
        //pido parametrosjson al server para poder cargar parametrosjson de ads
        scotty.ejecutaTask(() -> {
            // The consent check is posted to the UI thread only after pideDatosServidor returns on
            // the background task.
            pideDatosServidor();
            runOnUiThread(() -> compruebaConsentimiento(false));
        });


        // Every back press is routed to logicaBackPressed, which decides between the exit screen
        // and finishing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                logicaBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);


        //pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        splash = findViewById(R.id.splash_en_main);
        splashAnim = AnimationUtils.loadAnimation(this, R.anim.disappear);
        Timer timert = new Timer();
        // After splashDelay + 600 ms the splash fades out if it is still visible, and
        // introFinalizada unlocks pad touches.
        timert.schedule(new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The visibility check keeps the fade from replaying when the splash is
                        // already gone.
                        if (splash.getVisibility() != View.GONE) {
                            splash.startAnimation(splashAnim);
                            splash.setVisibility(View.GONE);
                        }


                        introFinalizada = true;
                    }
                });

            }
        }, splashDelay + 600);

        msSplash = System.currentTimeMillis();


        //recursos animación pads
        circulos = AnimationUtils.loadAnimation(this, R.anim.iluminaciclico);
        // Each pad 3 to 11 gets its own Animation instance loaded from the same resource; slots 0
        // to 2 of padOnAnims stay null because drum pads use circulos.
        padOnAnim3 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim4 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim5 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim6 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim7 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim8 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim9 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim10 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnim11 = AnimationUtils.loadAnimation(this, R.anim.activa);
        padOnAnims[3] = padOnAnim3;
        padOnAnims[4] = padOnAnim4;
        padOnAnims[5] = padOnAnim5;
        padOnAnims[6] = padOnAnim6;
        padOnAnims[7] = padOnAnim7;
        padOnAnims[8] = padOnAnim8;
        padOnAnims[9] = padOnAnim9;
        padOnAnims[10] = padOnAnim10;
        padOnAnims[11] = padOnAnim11;

        //las animaciones de desactivación
        padOffAnim3 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim4 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim5 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim6 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim7 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim8 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim9 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim10 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnim11 = AnimationUtils.loadAnimation(this, R.anim.desactiva);
        padOffAnims[3] = padOffAnim3;
        padOffAnims[4] = padOffAnim4;
        padOffAnims[5] = padOffAnim5;
        padOffAnims[6] = padOffAnim6;
        padOffAnims[7] = padOffAnim7;
        padOffAnims[8] = padOffAnim8;
        padOffAnims[9] = padOffAnim9;
        padOffAnims[10] = padOffAnim10;
        padOffAnims[11] = padOffAnim11;

        //botones de instrumentos
        pad0 = findViewById(R.id.pad0);
        pad0.setOnTouchListener(this);

        pad1 = findViewById(R.id.pad1);
        pad1.setOnTouchListener(this);
        pad2 = findViewById(R.id.pad2);
        pad2.setOnTouchListener(this);
        pad3 = findViewById(R.id.pad3);
        pad3.setOnTouchListener(this);
        pad4 = findViewById(R.id.pad4);
        pad4.setOnTouchListener(this);
        pad5 = findViewById(R.id.pad5);
        pad5.setOnTouchListener(this);
        pad6 = findViewById(R.id.pad6);
        pad6.setOnTouchListener(this);
        pad7 = findViewById(R.id.pad7);
        pad7.setOnTouchListener(this);
        pad8 = findViewById(R.id.pad8);
        pad8.setOnTouchListener(this);
        pad9 = findViewById(R.id.pad9);
        pad9.setOnTouchListener(this);
        pad10 = findViewById(R.id.pad10);
        pad10.setOnTouchListener(this);
        pad11 = findViewById(R.id.pad11);
        pad11.setOnTouchListener(this);

        //ponemos los padImages en una colección para hallar luego su posición
        padImages[0] = pad0;
        padImages[1] = pad1;
        padImages[2] = pad2;
        padImages[3] = pad3;
        padImages[4] = pad4;
        padImages[5] = pad5;
        padImages[6] = pad6;
        padImages[7] = pad7;
        padImages[8] = pad8;
        padImages[9] = pad9;
        padImages[10] = pad10;
        padImages[11] = pad11;

        padActive[0] = padState0;
        padActive[1] = padState1;
        padActive[2] = padState2;
        padActive[3] = padState3;
        padActive[4] = padState4;
        padActive[5] = padState5;
        padActive[6] = padState6;
        padActive[7] = padState7;
        padActive[8] = padState8;
        padActive[9] = padState9;
        padActive[10] = padState10;
        padActive[11] = padState11;

        //Radiogroup de selección de pack.
        velocidad = findViewById(R.id.velocidad);
        ritmo = findViewById(R.id.radio0);
        calentamiento = findViewById(R.id.radio1);
        locura = findViewById(R.id.radio2);
        //los escuchadores de los radios, están en el OnClick general
        ritmo.setOnClickListener(this);
        calentamiento.setOnClickListener(this);
        locura.setOnClickListener(this);

        record = findViewById(R.id.record);
        record.setOnClickListener(this);
        play = findViewById(R.id.play);

        play.setOnClickListener(this);

        // A new instance starts with no beep player; onDestroy releases the one made here.
        if (abeep != null) {
            abeep.release();
        }
        abeep = MediaPlayer.create(this, R.raw.beep);

        // Two separate Fichero objects, so clearing the recording never clears the take loaded for
        // playback.
        grabacion = new Fichero();
        reproduccion = new Fichero();

        // The hardware volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Releases the banner, the beep player and all four sound managers; each one is null-checked
     * because ads or sounds may never have been created.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (abeep != null) {
            abeep.release();
        }

        if (sounds_bateria != null) {
            sounds_bateria.Destroy();
        }
        if (sounds_bajo !=null) {
            sounds_bajo.Destroy();
        }
        if (sounds_melodia !=null) {
            sounds_melodia.Destroy();
        }
        if (sounds_voz !=null) {
            sounds_voz.Destroy();
        }
        super.onDestroy();

    }


    /**
     * Persists the run count, ad timing and network order so the next onResume can restore them,
     * then silences everything. Keys pos0 to pos4 hold primaryNets and pos5 to pos9 hold
     * finalNets.
     */
    @Override
    protected void onPause() {
        SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putLong("tiempo_anuncio",tiempoultimoanuncio);
        editor.putInt("ejecuciones",ejecuciones);
        editor.putLong("t_sin_anuncios",adsIntervalMs);
        editor.putLong("t_sin_anuncios_final",adsFinalIntervalMs);
        editor.putLong("t_sin_anuncios_inicial",adsInitialIntervalMs);

        editor.putInt("porcentaje",percentage);
        editor.putInt("porcentaje_final",percentageFinal);

        editor.putInt("pos0",primaryNets[0]);
        editor.putInt("pos1",primaryNets[1]);
        editor.putInt("pos2",primaryNets[2]);
        editor.putInt("pos3",primaryNets[3]);
        editor.putInt("pos4",primaryNets[4]);

        editor.putInt("pos5",finalNets[0]);
        editor.putInt("pos6",finalNets[1]);
        editor.putInt("pos7",finalNets[2]);
        editor.putInt("pos8",finalNets[3]);
        editor.putInt("pos9",finalNets[4]);

        editor.apply();
        if (adView != null) {
            adView.pause();
        }

        // Stops all three streams of each group. If a manager is still null because sounds have
        // not loaded yet, the exception ends the loop early.
        try {
            for (int i = 0; i <= 2; i++) {
                padActive[i] = false;
                sounds_bateria.paraPlay(sounds_bateria_streams[i]);
                sounds_melodia.paraPlay(sounds_melodia_streams[i]);
                sounds_voz.paraPlay(sounds_voz_streams[i]);
                sounds_bajo.paraPlay(sounds_bajo_streams[i]);
            }
        } catch (Exception e) {
                //por si acaso salta una excepción no paramos todo el sistema
        }

        //se apagan los padImages
        for (int j=0;j<padCount;j++) {
            padActive[j] = false;
            padImages[j].clearAnimation();
        }


        super.onPause();

    }

    /**
     * Restores state from preferences on every resume and counts the resume in ejecuciones, which
     * onPause saves.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        cancelRecording = false;
        ejecuciones = preferencias.getInt("ejecuciones",0);
        // The saved pack is restored here. When sounds_bateria is null, that pack's sounds are
        // loaded and its radio button is checked.
        packActive = preferencias.getInt("packActivo",0); //cargamos el pack que estaba activo, por defecto, cero

        // Only the premium flag decides whether the paused banner is resumed.
        premium = preferencias.getBoolean("premium",false);

        if (!premium) {
            if (adView !=null) {
                adView.resume();
            }
        }


        tiempoultimoanuncio = preferencias.getLong("tiempo_anuncio",0);

        //si los sonidos no están cargados se cargan de nuevo
        if (sounds_bateria == null) {
            // packActive indexes this array, so it must be 0 to 2 or the lookup throws. check()
            // fires no click listener, so the sound load is queued here directly.
            velocidad.check(new int[] {R.id.radio0, R.id.radio1, R.id.radio2}[packActive]);
            Runnable task = new Runnable() {
                int packDrum = packActive;

                public void run() {
                    try {
                        loadSounds(packDrum);
                    } catch (Exception e) {
                    }
                }
            };
            scotty.ejecutaTask(task);
        }

        //recuperamos las variables del params con preferencias que son persistentes
        adsIntervalMs = preferencias.getLong("t_sin_anuncios",60000L);
        // These defaults (60000, 45000, 18000) apply only to keys never saved and differ from the
        // 15000 default in muestraSiProcedeInterstitial.
        adsFinalIntervalMs = preferencias.getLong("t_sin_anuncios_final",45000L);
        adsInitialIntervalMs = preferencias.getLong("t_sin_anuncios_inicial",18000L);

        percentage = preferencias.getInt("porcentaje",100);
        percentageFinal = preferencias.getInt("porcentaje_final",100);

        primaryNets[0] = preferencias.getInt("pos0", defaultNet0);
        primaryNets[1] = preferencias.getInt("pos1", defaultNet1);
        primaryNets[2] = preferencias.getInt("pos2", -1);
        primaryNets[3] = preferencias.getInt("pos3", -1);
        primaryNets[4] = preferencias.getInt("pos4", -1);

        finalNets[0] = preferencias.getInt("pos5",defaultNet0);
        finalNets[1] = preferencias.getInt("pos6",defaultNet1);
        finalNets[2] = preferencias.getInt("pos7", -1);
        finalNets[3] = preferencias.getInt("pos8", -1);
        finalNets[4] = preferencias.getInt("pos9", -1);

        // On the very first resume, the last-ad time is backdated by adsIntervalMs -
        // adsInitialIntervalMs, so the full interval is reached after only adsInitialIntervalMs.
        // With 60000 and 18000 the stamp becomes now - 42000, and 42000 + 18000 = 60000.
        if (ejecuciones==0) {
            tiempoultimoanuncio = System.currentTimeMillis() - (adsIntervalMs - adsInitialIntervalMs);
        }

        tiempoUltimaDescargaServidor = preferencias.getLong("t_ultima_descarga_servidor",0L);

        ejecuciones += 1;



    }

    /**
     * Ignores touches until the splash is over and the pads are bound. ACTION_DOWN on a drum pad
     * toggles its loop and on other pads starts a one-shot; ACTION_UP stops non-drum pads. While
     * recording, each change is appended as one event: pad, on/off, tipo, pack and time.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        // tipo is never reassigned, so every recorded event carries type 0.
        Integer tipo = 0;
        if (!introFinalizada) return true;
        if (padImages[0] == null) return true;

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched view is matched by identity in padImages, and its index then selects
                // the group and slot.
                for (int i = 0; i < padCount; i++) {
                    if (v == padImages[i]) {
                        // Drum pads act as toggles, and the loop keeps playing after the finger
                        // lifts.
                        if (i <= 2) {
                            //pads de batería: solo uno suena en bucle a la vez
                            if (!padActive[i]) {
                                // Starting a new drum first stops whichever drum is looping and
                                // records that note-off just before the new note-on.
                                if (padActive[0]) {
                                    padImages[0].clearAnimation();
                                    padActive[0] = false;
                                    sounds_bateria.paraPlay(sounds_bateria_streams[0]);
                                    if (recording) {
                                        // tipo is 0 here, which is also pad 0's own index.
                                        grabacion.instrumentos.add(tipo);
                                        grabacion.nota_on.add(false);
                                        grabacion.tipo_instrumento.add(tipo);
                                        grabacion.pack.add(packActive);
                                        grabacion.tiempos_grabados.add(System.currentTimeMillis());
                                    }
                                }
                                if (padActive[1]) {
                                    padImages[1].clearAnimation();
                                    padActive[1] = false;
                                    sounds_bateria.paraPlay(sounds_bateria_streams[1]);
                                    if (recording) {
                                        grabacion.instrumentos.add(1);
                                        grabacion.nota_on.add(false);
                                        grabacion.tipo_instrumento.add(tipo);
                                        grabacion.pack.add(packActive);
                                        grabacion.tiempos_grabados.add(System.currentTimeMillis());
                                    }
                                }
                                if (padActive[2]) {
                                    padImages[2].clearAnimation();
                                    padActive[2] = false;
                                    sounds_bateria.paraPlay(sounds_bateria_streams[2]);
                                    if (recording) {
                                        grabacion.instrumentos.add(2);
                                        grabacion.nota_on.add(false);
                                        grabacion.tipo_instrumento.add(tipo);
                                        grabacion.pack.add(packActive);
                                        grabacion.tiempos_grabados.add(System.currentTimeMillis());
                                    }
                                }

                                padImages[i].startAnimation(circulos);
                                padActive[i] = true;
                                // The new loop's stream id replaces the slot, so a later paraPlay
                                // on this slot stops this loop.
                                sounds_bateria_streams[i] = sounds_bateria.playAndRepeat(sounds_bateria_ids[i]);
                                if (recording) {
                                    grabacion.instrumentos.add(i);
                                    grabacion.nota_on.add(true);
                                    grabacion.tipo_instrumento.add(tipo);
                                    grabacion.pack.add(packActive);
                                    grabacion.tiempos_grabados.add(System.currentTimeMillis());
                                }
                                return false;
                            }

                            // Touching the active drum again clears all three drum pads, records a
                            // note-off and stops only this pad's stream, marking its slot -1.
                            for (int k = 0; k <= 2; k++) {
                                padImages[k].clearAnimation();
                                padActive[k] = false;
                            }
                            if (recording) {
                                grabacion.instrumentos.add(i);
                                grabacion.nota_on.add(false);
                                grabacion.tipo_instrumento.add(tipo);
                                grabacion.pack.add(packActive);
                                grabacion.tiempos_grabados.add(System.currentTimeMillis());
                            }
                            sounds_bateria.paraPlay(sounds_bateria_streams[i]);
                            sounds_bateria_streams[i] = -1;
                        } else {
                            padImages[i].startAnimation(padOnAnims[i]);
                            if (recording) {
                                grabacion.instrumentos.add(i);
                                grabacion.nota_on.add(true);
                                grabacion.tipo_instrumento.add(tipo);
                                grabacion.pack.add(packActive);
                                grabacion.tiempos_grabados.add(System.currentTimeMillis());
                            }
                            // Slot is the pad minus its group's first pad: bass i-3, voz i-9,
                            // melodia i-6. For example, pad 10 plays voz slot 1.
                            if (i > 2 && i <= 5) {
                                sounds_bajo_streams[i-3] = sounds_bajo.playSound(sounds_bajo_ids[i-3]);
                            } else if (i > 8) {
                                sounds_voz_streams[i-9] = sounds_voz.playSound(sounds_voz_ids[i-9]);
                            } else {
                                sounds_melodia_streams[i-6] = sounds_melodia.playSound(sounds_melodia_ids[i-6]);
                            }
                        }
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:


                // Drum pads fall through with no action on release; only pads 3 to 11 are stopped
                // when the finger lifts.
                for (int j=0; j<padCount;j++) {
                    if (v == padImages[j]) {
                        //si es mayor que 2 devolvemos la animación a la posición inicial, si no el bucle la devuelve sola
                        if (j > 2) {
                            padImages[j].startAnimation(padOffAnims[j]);

                            padActive[j] = false;
                            if (recording) {
                                grabacion.instrumentos.add(j);
                                grabacion.nota_on.add(false);
                                grabacion.tipo_instrumento.add(tipo);
                                grabacion.pack.add(packActive);
                                grabacion.tiempos_grabados.add(System.currentTimeMillis());
                            }

                            if (j > 2 && j <= 5) {
                                sounds_bajo.paraPlay(sounds_bajo_streams[j-3]);
                            } else if (j > 8)  {
                                sounds_voz.paraPlay(sounds_voz_streams[j-9]);
                            } else {
                                sounds_melodia.paraPlay(sounds_melodia_streams[j-6]);
                            }
                        }
                        return true;

                    }
                }
                break;

        }

        return true;
    }

    /**
     * Fetches the app config JSON at most once per intervaloDescargaServidor hours. The stamp is
     * written only after a reply with estado "1", so failed fetches are retried on the next call.
     * Example: with 1 hour and a download 30 minutes ago, 1800000 < 3600000 and the method returns
     * early.
     */
    public void pideDatosServidor() {

        SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        tiempoUltimaDescargaServidor = preferencias.getLong("t_ultima_descarga_servidor",0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - tiempoUltimaDescargaServidor < intervaloDescargaServidor * 3600000) {
            return;
        }

        JSONObject jobjetosalida = new JSONObject();
        String URL = "https://www.config-server.example/apps_config/json/padsrock.json";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, jobjetosalida,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jobjetoentrada) {
                        procesaDatosServidor(jobjetoentrada);
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, and the previously saved settings stay in use.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        ) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8"+ getParamsEncoding();
            }

            @Override
            public Map getHeaders()  {
                Map params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "application/json");
                return params;
            }


        };

        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonRequest);

    }

    /**
     * For estado "1", it parses the "mensaje" object with Gson, stores intervals, network order
     * and the image and app addresses, then reloads the fields from preferences. Any other estado
     * or a JSON error returns before the image step, which is why colaPeticiones is always set
     * when used below. Finally it downloads the cross image and records whether the target app is
     * installed.
     */
    private void procesaDatosServidor(JSONObject jobjetoentrada) {
        RequestQueue colaPeticiones;
        try {
            //procesamos el objeto JSON que recibimos del servidor
            String estado = jobjetoentrada.getString("estado");
            // estado arrives as a string, so "1" is matched as text.
            switch (estado) {
                case "1":

                    JSONObject jsonObjectMensaje = jobjetoentrada.getJSONObject("mensaje");
                    parametrosjson = gson.fromJson(jsonObjectMensaje.toString(), JSONParametros.class);
                    SharedPreferences preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferencias.edit();
                    // The intervals are written to preferences and also to the static fields right
                    // away.
                    editor.putLong("t_sin_anuncios",Long.valueOf(parametrosjson.dameTiempoSinAnuncios()));
                    editor.putLong("t_sin_anuncios_final",Long.valueOf(parametrosjson.dameTiempoSinAnunciosFinal()));
                    editor.putLong("t_sin_anuncios_inicial",Long.valueOf(parametrosjson.dameTiempoSinAnunciosInicial()));

                    adsInitialIntervalMs = Long.valueOf(parametrosjson.dameTiempoSinAnunciosInicial());
                    adsIntervalMs = Long.valueOf(parametrosjson.dameTiempoSinAnuncios());

                    //LEEMOS LO DE LAS REDES PRIMARIAS, IRAN EN LAS POSICIONES DE LA 0 a la 4
                    //0 ADMOB
                    //1 UNITY
                    //2 FACEBOOK

                    String primeraRedOriginal = parametrosjson.damePrimeraRed();
                    // Names are matched exactly with compareTo. An unknown name stores -1, which
                    // muestraSiProcedeInterstitial treats as no network in slot 0. In this branch,
                    // slots 3-4 and 8-9 are always reset to -1.
                    if (primeraRedOriginal.compareTo("ADMOB")==0) {
                        editor.putInt("pos0",0);
                    } else {
                        if (primeraRedOriginal.compareTo("FBAN") == 0) {
                            editor.putInt("pos0",2);
                        } else if (primeraRedOriginal.compareTo("UNITY")==0) {
                            editor.putInt("pos0",1);
                        } else {
                            editor.putInt("pos0",-1); //red no disponible
                        }
                    }

                    String segundaRedOriginal = parametrosjson.dameSegundaRed();
                    if (segundaRedOriginal.compareTo("ADMOB")==0) {
                        editor.putInt("pos1",0);
                    } else if (segundaRedOriginal.compareTo("FBAN") == 0) {
                        editor.putInt("pos1",2);
                    } else if (segundaRedOriginal.compareTo("UNITY")==0) {
                        editor.putInt("pos1",1);
                    } else {
                        editor.putInt("pos1",-1);
                    }

                    String terceraRedOriginal = parametrosjson.dameTerceraRed();

                    if (terceraRedOriginal.compareTo("ADMOB")==0) {
                        editor.putInt("pos2",0);
                    } else if (terceraRedOriginal.compareTo("FBAN") == 0) {
                        editor.putInt("pos2",2);
                    } else if (terceraRedOriginal.compareTo("UNITY")==0) {
                        editor.putInt("pos2",1);
                    } else {
                        editor.putInt("pos2",-1);
                    }

                    editor.putInt("pos3",-1);
                    editor.putInt("pos4",-1);

                    // The three final-network names fill pos5 to pos7 with the same name-to-code
                    // mapping.
                    String primeraRedOriginalFinal = parametrosjson.damePrimeraRedFinal();
                    if (primeraRedOriginalFinal.compareTo("ADMOB")==0) {
                        editor.putInt("pos5",0);
                    } else {
                        if (primeraRedOriginalFinal.compareTo("FBAN") == 0) {
                            editor.putInt("pos5",2);
                        } else if (primeraRedOriginalFinal.compareTo("UNITY")==0) {
                            editor.putInt("pos5",1);
                        } else {
                            editor.putInt("pos5",-1); //red no disponible
                        }
                    }

                    String segundaRedOriginalFinal = parametrosjson.dameSegundaRedFinal();
                    if (segundaRedOriginalFinal.compareTo("ADMOB")==0) {
                        editor.putInt("pos6",0);
                    } else if (segundaRedOriginalFinal.compareTo("FBAN") == 0) {
                        editor.putInt("pos6",2);
                    } else if (segundaRedOriginalFinal.compareTo("UNITY")==0) {
                        editor.putInt("pos6",1);
                    } else {
                        editor.putInt("pos6",-1);
                    }

                    String terceraRedOriginalFinal = parametrosjson.dameTerceraRedFinal();

                    if (terceraRedOriginalFinal.compareTo("ADMOB")==0) {
                        editor.putInt("pos7",0);
                    } else if (terceraRedOriginalFinal.compareTo("FBAN") == 0) {
                        editor.putInt("pos7",2);
                    } else if (terceraRedOriginalFinal.compareTo("UNITY")==0) {
                        editor.putInt("pos7",1);
                    } else {
                        editor.putInt("pos7",-1);
                    }

                    editor.putInt("pos8",-1);
                    editor.putInt("pos9",-1);

                    // Download stamp that the hourly check in pideDatosServidor compares against.
                    editor.putLong("t_ultima_descarga_servidor",System.currentTimeMillis());

                    // Written here and again after the backdating below; within one editor the
                    // later put wins.
                    editor.putLong("tiempo_anuncio",tiempoultimoanuncio);

                    imagenURL = parametrosjson.dameUrlImagenCross();
                    direccion_aplicacion_gp = parametrosjson.dameUrlCrossGP();
                    editor.putString("direccionImagen",imagenURL);
                    editor.putString("direccionAplicacionGP",direccion_aplicacion_gp);

                    // Same backdating as in onResume: when no ad was ever stamped, or on the first
                    // or second resume, the next interstitial becomes due after
                    // adsInitialIntervalMs.
                    if ((tiempoultimoanuncio == 0) || (ejecuciones <= 1)) {
                        tiempoultimoanuncio = System.currentTimeMillis() - (adsIntervalMs - adsInitialIntervalMs);
                    }

                    editor.putLong("tiempo_anuncio",tiempoultimoanuncio);

                    editor.apply();

                    // apply() updates the in-memory preferences at once, so these reads see the
                    // values just put; the defaults matter only for absent keys.
                    adsIntervalMs = preferencias.getLong("t_sin_anuncios",100000L);
                    adsFinalIntervalMs = preferencias.getLong("t_sin_anuncios_final",45000L);
                    adsInitialIntervalMs = preferencias.getLong("t_sin_anuncios_inicial",18000L);

                    percentage = preferencias.getInt("porcentaje",100);
                    percentageFinal = preferencias.getInt("porcentaje_final",100);

                    primaryNets[0] = preferencias.getInt("pos0", defaultNet0);
                    primaryNets[1] = preferencias.getInt("pos1", defaultNet1);
                    primaryNets[2] = preferencias.getInt("pos2", -1);
                    primaryNets[3] = preferencias.getInt("pos3", -1);
                    primaryNets[4] = preferencias.getInt("pos4", -1);

                    finalNets[0] = preferencias.getInt("pos5",defaultNet0);
                    finalNets[1] = preferencias.getInt("pos6",defaultNet1);
                    finalNets[2] = preferencias.getInt("pos7", -1);
                    finalNets[3] = preferencias.getInt("pos8", -1);
                    finalNets[4] = preferencias.getInt("pos9", -1);

                    colaPeticiones = VolleySingleton.getInstance(this).getRequestQueue();
                    break;

                default:
                    // el estado 2 es que no había mensaje
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The bitmap is saved as PNG at quality 100 into the private file crossFileName, and
        // decodificadaImagen records in both the field and preferences whether that worked. A max
        // size of 0, 0 asks Volley not to scale the image down.
        try {
            //descargamos la imagen cruzada y la guardamos en un fichero local
            colaPeticiones.add(new ImageRequest(imagenURL, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    try {
                        FileOutputStream salidaImagen = openFileOutput(crossFileName, Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, salidaImagen);
                        imagenDecodificada = true;
                        salidaImagen.close();
                        // recycle comes after compress and close, once the pixels are no longer
                        // needed.
                        bitmap.recycle();
                        SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("decodificadaImagen", true);
                        editor.apply();
                    } catch (FileNotFoundException e) {
                        imagenDecodificada = false;
                        SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("decodificadaImagen", false);
                        editor.apply();
                        e.printStackTrace();
                    } catch (IOException e) {
                        imagenDecodificada = false;
                        SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("decodificadaImagen", false);
                        editor.apply();
                        e.printStackTrace();
                    }
                }
            }, 0, 0, ImageView.ScaleType.CENTER_CROP, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imagenDecodificada = false;
                    SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("decodificadaImagen", false);
                    editor.apply();
                }
            }));

            //comprobamos si la aplicación destino ya está instalada
            PackageManager p = getPackageManager();
            try {
                // getPackageInfo throws when the package isn't installed, so reaching the next
                // line means it is.
                p.getPackageInfo(direccion_aplicacion_gp, 0);
                tieneInstaladaAppDestino = true;
                SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                editor.putBoolean("tieneInstaladaAppDestino", tieneInstaladaAppDestino);
                editor.apply();
            } catch (Exception e) {
                tieneInstaladaAppDestino = false;
                SharedPreferences.Editor editor = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
                editor.putBoolean("tieneInstaladaAppDestino", tieneInstaladaAppDestino);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds all four sound managers for pack 0, 1 or 2, destroying each previous one before
     * creating its replacement, and stores the returned ids by slot. It is called through
     * scotty.ejecutaTask from the pack radios and onResume. Any other pack number leaves the new
     * managers empty and the id arrays unchanged.
     */
    void loadSounds(int packCargado) {

        if (sounds_bateria != null) {
            sounds_bateria.Destroy();
        }
        sounds_bateria = new SoundManager(getApplicationContext());

        if (sounds_bajo !=null) {
            sounds_bajo.Destroy();
        }
        sounds_bajo = new SoundManager(getApplicationContext());


        if (sounds_voz !=null) {
            sounds_voz.Destroy();
        }
        sounds_voz = new SoundManager(getApplicationContext());


        if (sounds_melodia !=null) {
            sounds_melodia.Destroy();
        }
        sounds_melodia = new SoundManager(getApplicationContext());



        if (packCargado == 0) {
            sounds_bateria_ids[0] = sounds_bateria.load(R.raw.a_drum_a);
            sounds_bateria_ids[1] = sounds_bateria.load(R.raw.a_drum_b);
            sounds_bateria_ids[2] = sounds_bateria.load(R.raw.a_drum_c);


            sounds_bajo_ids[0] = sounds_bajo.load(R.raw.a_bass_a);
            sounds_bajo_ids[1] = sounds_bajo.load(R.raw.a_bass_b);
            sounds_bajo_ids[2] = sounds_bajo.load(R.raw.a_bass_c);


            sounds_melodia_ids[0] = sounds_melodia.load(R.raw.a_melo_a);
            sounds_melodia_ids[1] = sounds_melodia.load(R.raw.a_melo_b);
            sounds_melodia_ids[2] = sounds_melodia.load(R.raw.a_melo_c);


            sounds_voz_ids[0] = sounds_voz.load(R.raw.a_samp_a);
            sounds_voz_ids[1] = sounds_voz.load(R.raw.a_samp_b);
            sounds_voz_ids[2] = sounds_voz.load(R.raw.a_samp_c);

        } else if (packCargado == 1) {

            sounds_bateria_ids[0] = sounds_bateria.load(R.raw.b_drum_a);
            sounds_bateria_ids[1] = sounds_bateria.load(R.raw.b_drum_b);
            sounds_bateria_ids[2] = sounds_bateria.load(R.raw.b_drum_c);


            sounds_bajo_ids[0] = sounds_bajo.load(R.raw.b_bass_a);
            sounds_bajo_ids[1] = sounds_bajo.load(R.raw.b_bass_b);
            sounds_bajo_ids[2] = sounds_bajo.load(R.raw.b_bass_c);


            sounds_melodia_ids[0] = sounds_melodia.load(R.raw.b_melo_a);
            sounds_melodia_ids[1] = sounds_melodia.load(R.raw.b_melo_b);
            sounds_melodia_ids[2] = sounds_melodia.load(R.raw.b_melo_c);


            sounds_voz_ids[0] = sounds_voz.load(R.raw.b_samp_a);
            sounds_voz_ids[1] = sounds_voz.load(R.raw.b_samp_b);
            sounds_voz_ids[2] = sounds_voz.load(R.raw.b_samp_c);

        } else if (packCargado == 2) {

            sounds_bateria_ids[0] = sounds_bateria.load(R.raw.c_drum_a);
            sounds_bateria_ids[1] = sounds_bateria.load(R.raw.c_drum_b);
            sounds_bateria_ids[2] = sounds_bateria.load(R.raw.c_drum_c);


            sounds_bajo_ids[0] = sounds_bajo.load(R.raw.c_bass_a);
            sounds_bajo_ids[1] = sounds_bajo.load(R.raw.c_bass_b);
            sounds_bajo_ids[2] = sounds_bajo.load(R.raw.c_bass_c);


            sounds_melodia_ids[0] = sounds_melodia.load(R.raw.c_melo_a);
            sounds_melodia_ids[1] = sounds_melodia.load(R.raw.c_melo_b);
            sounds_melodia_ids[2] = sounds_melodia.load(R.raw.c_melo_c);


            sounds_voz_ids[0] = sounds_voz.load(R.raw.c_samp_a);
            sounds_voz_ids[1] = sounds_voz.load(R.raw.c_samp_b);
            sounds_voz_ids[2] = sounds_voz.load(R.raw.c_samp_c);


        }


    }


    /**
     * Copies the five lists of the stored Fichero into reproduccion, switches pack if the take was
     * recorded in another one, and schedules HiloPlay on the UI thread 3 s later. Only the first
     * event's pack is checked.
     */
    void loadRecording(ObjectInputStream ois) {
        //cogemos los datos del file y los cargamos en el array de nuestro play

        try {
            Fichero aReproducir = (Fichero) ois.readObject();
            // The lists are taken over by reference, not copied; HiloPlay makes the copies later.
            reproduccion.instrumentos = aReproducir.instrumentos;
            reproduccion.tiempos_grabados = aReproducir.tiempos_grabados;
            reproduccion.pack = aReproducir.pack;
            reproduccion.tipo_instrumento = aReproducir.tipo_instrumento;
            reproduccion.nota_on = aReproducir.nota_on;

            //si la grabación se ha realizado en un pack diferente del que se está tocando ahora cargamos el pack correspondiente
            if (reproduccion.pack.get(0) != packActive) {
                if (reproduccion.pack.get(0) == 0) {


                    Runnable hilo = new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ritmo.performClick();
                                }
                            });

                        }
                    };
                    new Thread(hilo).start();


                } else if (reproduccion.pack.get(0) == 1) {
                    Runnable hilo = new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    calentamiento.performClick();
                                }
                            });

                        }
                    };
                    new Thread(hilo).start();

                } else {
                    Runnable hilo = new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    locura.performClick();
                                }
                            });

                        }
                    };
                    new Thread(hilo).start();
                }
            }

            //creo el hilo de reproducción después de 3 segundos
            Runnable hilo = new Runnable() {
                @Override
                public void run() {
                    // This 3000 ms wait runs alongside the 100 ms pack-switch delay, so the switch
                    // click and the reload it queues come before the first step is posted.
                    SystemClock.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HiloPlay();
                        }
                    });

                }
            };
            new Thread(hilo).start();


            ois.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posted by handler after packs 1 and 2 load; runOnUiThread runs it at once when it is already
     * on the main thread.
     */
    private Runnable showInterstitialTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    muestraSiProcedeInterstitial(); // Mostrar anuncio en el hilo principal
                }
            });
        }
    };

    /**
     * True only if a running process named after this package reports IMPORTANCE_FOREGROUND; a
     * null process list counts as background.
     */
    private boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package name and image address taken from the config; the package name is checked for
     * installation in procesaDatosServidor.
     */
    String direccion_aplicacion_gp;
    String imagenURL;

    /**
     * cancelRecording drops a take when recording stops and also ends playback. skipBeep silences
     * Graba's beep once. wasPlayEnabled keeps play's enabled state from before recording.
     */
    Boolean cancelRecording=false,skipBeep = false,wasPlayEnabled = false;

    /**
     * A back press stamps the last-ad time, then asks BannerSalidaManager for its exit screen; if
     * that returns false, the activity finishes at once.
     */
    public void logicaBackPressed() {

        PonTiempoUltimoAnuncio();

        boolean result;
        BannerSalidaManager bannerSalidaManager = BannerSalidaManager.getInstance();
        result = bannerSalidaManager.mostrarPantallaSalida(this);

        if (!result) finish();

    }

    private Gson gson = new Gson();

    /**
     * Static, so these intervals are shared by every instance and outlive it; onResume and
     * procesaDatosServidor overwrite them from preferences.
     */
    static long adsIntervalMs = 45000;
    static long adsFinalIntervalMs = 30000;
    static long adsInitialIntervalMs = 20000;
    int adHeightPx;

    long tiempoUltimaDescargaServidor = 0;

    Boolean haPulsadoBack = false;

    /**
     * Private file the cross image is written to.
     */
    String crossFileName = "cross.png";

    /**
     * Saved and restored as "porcentaje" and "porcentaje_final"; the server reply doesn't set
     * them.
     */
    int percentage = 100;
    int percentageFinal = 100;

    /**
     * Codes 0 and 2 are the two orderings that muestraSiProcedeInterstitial acts on. primaryNets
     * and finalNets hold five codes each, with -1 for an empty slot, saved as pos0 to pos9.
     */
    int defaultNet0 = 0; //admob
    int defaultNet1 = 2;
    int[] primaryNets ={0,2,-1,-1,-1};
    int[] finalNets ={0,2,-1,-1,-1};

    /**
     * Measured in hours; pideDatosServidor multiplies it by 3600000 ms.
     */
    int intervaloDescargaServidor = 1;

}

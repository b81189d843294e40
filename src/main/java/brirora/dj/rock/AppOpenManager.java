package brirora.dj.rock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Administrador de los anuncios de bienvenida. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAd appOpenAd = null; // AppOpenAd que contendrá el anuncio cargado
    private AppOpenAd.AppOpenAdLoadCallback loadCallback; // Callback que captura el evento de cargado completado del anuncio y los posibles errores.
    private final MyApplication application; // Application que contiene este gestor.
    private Activity currentActivity; // Actividad actual en ejecución de la aplicación
    /**
     * Static, so the flag is shared by every instance; it turns true only once the SDK reports the
     * ad on screen, and false again on dismissal.
     */
    private static boolean isShowingAd = false; // Booleano que indica que estamos mostrando un anuncio de bienvenida en este momento.
    private long loadTimeMillis = 0; // Momento en milisegundos en el que se cargó el anuncio.
    public String AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // Identificador del anuncio de bienvenida real.
    public String AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/3419835294"; // Identificador del anuncio de bienvenida de prueba.
    // Definición del constructor de la clase AppOpenManager
    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;                     // Definición de la Aplicación.
        this.application.registerActivityLifecycleCallbacks(this);  // Definición de los Callbacks.
        // Observing the process lifecycle makes onStart fire each time the whole app comes to the
        // foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    // Definición del método para crear la solicitud de carga del anuncio a través de Admob.
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
    /** Se ha cargado completamente un anuncio dentro del tiempo prescrito? */
    private boolean isLoadedWithin(long hours){
        // Hours are turned into milliseconds before comparing: with hours = 4 the window is 4 *
        // 3600000 = 14400000 ms. The 4 passed by isAdAvailable makes an ad older than four hours
        // count as unavailable.
        return new Date().getTime() - loadTimeMillis < hours * 3600000L;
    }

    public void PonTiempoUltimoAnuncio() { // Definición del momento actual como momento mostrado del último anuncio.
        long tiempo_actual = System.currentTimeMillis();
        // Guarda el tiempo actual como preferencia en el fichero de preferencias
        SharedPreferences prefs = currentActivity.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("tiempo_anuncio", tiempo_actual);
        editor.commit();
    }
    /** Descarga de un AppOpenAd. */
    public void fetchAd() {
        /* Aquí tratamos de  solicitar un anuncio abierto si no hay ninguno ya cargado o está cargado más de cuatro horas atrás. */
        if( isAdAvailable()) { return; }
        // Se guarda un nuevo callback para la respuesta de la solicitud del anuncio.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /** Método que guarda el anuncio cargado y el momento de su carga. */
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad; // Instanciamos nuestro anuncio con el anuncio preparado gracias al método load del AppOpenAd.
                loadTimeMillis = (new Date()).getTime(); // Actualización del tiempo de carga con el tiempo actual en milisegundos.
            }
            /** Error en la carga del anuncio: no se hace nada. */
            @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = createAdRequest(); // A continuación, se crea la solicitud para tener el anuncio disponible a mostrar.
        // Loads with AD_UNIT, not AD_UNIT_ID_TEST; the test identifier is never used here.
        AppOpenAd.load(this.application, AD_UNIT, request, loadCallback); // Inicio de la carga del anuncio.
    }
    /** Se comprueba si hay disponible un anuncio previamente cargado. */
    public boolean isAdAvailable() { return appOpenAd != null && isLoadedWithin(4); }

    /**
     * Clears the reference on any destroyed activity, even one that is not the current one.
     */
    @Override public void onActivityDestroyed(Activity activity) { currentActivity = null; }
    @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
    @Override public void onActivityStarted(Activity activity) { currentActivity = activity; }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    /** Método que muestra un anuncio abierto si uno está cargado
     * Esto se ejecutará al inicio de la aplicación.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // Consultamos las preferencias
        SharedPreferences sharedPreferences;
        sharedPreferences = application.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        boolean premium = sharedPreferences.getBoolean("premium",false);
        long tiempo_ultimo_anuncio = sharedPreferences.getLong("tiempo_anuncio",0);
        // With no stored value the gap defaults to 45 * 1000 = 45000 ms. With no stored
        // "tiempo_anuncio" the last-ad time is 0, so the gap is passed on the first start.
        long t_sin_anuncios_final = sharedPreferences.getLong("t_sin_anuncios_final",45 * 1000);

        // Comprobación del tiempo transcurrido desde el último anuncio llamando a showAdIfAvailable
        if (!premium && System.currentTimeMillis() - tiempo_ultimo_anuncio > t_sin_anuncios_final) {
            showAdIfAvailable();
        }

    }

    /* Si hay un anuncio cargado y no se está mostrando otro, se muestra;
     * si no, se carga uno nuevo a través de fetchAd.
     */
    public void showAdIfAvailable() {
        if(!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =  new FullScreenContentCallback() {
                @Override public void onAdDismissedFullScreenContent() {
                    // The shown ad is dropped before fetchAd, otherwise isAdAvailable would still
                    // see it and skip the new load.
                    appOpenAd = null; // Se establece la variable que contendrá el anuncio a nulo cuando se cierra.
                    isShowingAd = false; // Se establece el flag isShowingAd a falso ya
                    fetchAd(); // Sustituir nuestro anuncio una vez mostrado por uno nuevo a través de fetchAd
                }
                // An ad that failed to show is spent too: it is dropped and a new one is loaded.
                @Override public void onAdFailedToShowFullScreenContent(AdError adError) { appOpenAd = null; fetchAd(); }
                @Override public void onAdShowedFullScreenContent() { isShowingAd = true; }
            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity); // Mostramos el anuncio
            /* A continuación, se guarda el momento actual como el del último anuncio */
            PonTiempoUltimoAnuncio(); // Definición como el momento actual del último anuncio mostrado.
        } else { fetchAd(); } // fetchAd cargará un nuevo anuncio
    }
}

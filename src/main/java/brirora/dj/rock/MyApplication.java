package brirora.dj.rock;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Clase que define la Aplicación con sus componentes. */
public class MyApplication extends Application {

    /**
     * Created in onCreate; ejecutaTask before that would fail on a null executor.
     */
    Executor executor; // Executor de un solo hilo para ejecutar tareas en segundo plano.

    private static AppOpenManager appOpenManager; // Instancia del AppOpenManager que a su vez mostrará el anuncio de bienvenida.

    public MyApplication() {}

    /** Ejecutar un Runnable */
    public void ejecutaTask(Runnable runnable) {
        executor.execute(runnable);
    }

    // A continuación, tras inicializar los anuncios, se crea el objeto AppOpenManager en el hilo principal
    // y se ejecuta el Runnable pasado por parámetro.
    public void inicializaAnuncios(final Runnable runnable) {
        // The manager is created only after the SDK finishes starting, so no ad is requested
        // earlier.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(InitializationStatus status) {
                // The completion callback is moved to the main thread, where lifecycle observers
                // must be registered.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        // Se pasa como parámetro de appOpenManager esta propia aplicación
                        appOpenManager = new AppOpenManager(MyApplication.this);
                        // Ahora se ejecuta el código definido con el Runnable pasado como parámetro.
                        runnable.run();
                    }
                });
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }
}

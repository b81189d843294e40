/*
 * Keeps one process-wide holder for an exit-screen banner. inicializar stores the activity,
 * orientation and ad unit, builds a new AdView sized from the window and starts loading it.
 * mostrarPantallaSalida then opens BannerSalidaActivity, which takes that same view through
 * getBannerView, and recargarBanner requests a new ad into it. Until inicializar runs the view is
 * null, so the exit screen is refused.
 */
package brirora.lib.bannersalida;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerSalidaManager
{

    /**
     * Created lazily by the synchronized getInstance. portrait is static while the rest is per
     * instance, but since only this one instance is reachable, both act as process-wide state.
     */
    private static BannerSalidaManager instance;
    private Activity activity;
    private AdView adView;
    private String adUnitId;
    private static boolean portrait;

    //______________________________________________________________________________________________
    private BannerSalidaManager()
    {
    }
    //______________________________________________________________________________________________
    public String getAdUnitId()
    {
        // Falls back to the same test unit that inicializar uses when no unit has been stored yet.
        if (adUnitId != null)
        {
            return adUnitId;
        }
        return "ca-app-pub-3940256099942544/6300978111"; // test ID
    }

    //______________________________________________________________________________________________
    public boolean isPortrait()
    {
        return portrait;
    }

    //______________________________________________________________________________________________
    public static synchronized BannerSalidaManager getInstance()
    {
        if (instance == null)
        {
            instance = new BannerSalidaManager();
        }
        return instance;
    }

    //______________________________________________________________________________________________
    public AdView getBannerView()
    {
        return adView;
    }


    //______________________________________________________________________________________________
    public void inicializar(Activity act, boolean portrt, String unitId)
    {
        activity = act;
        portrait = portrt;
        // A null, empty or whitespace-only id is replaced by the test unit; any other id is kept
        // as given, without trimming.
        adUnitId = (unitId == null || unitId.trim().isEmpty())
                ? "ca-app-pub-3940256099942544/6300978111"
                : unitId;
        // The AdView is built with the caller's activity as its context and is kept here after
        // that activity; each call destroys the previous view and replaces it.
        if (adView != null)
        {
            adView.destroy();
        }
        adView = new AdView(act);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(getAdaptiveBannerSize(act));
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    //______________________________________________________________________________________________
    public static AdSize getAdaptiveBannerSize(Activity ctx)
    {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // On API 30 and later the current window bounds replace the display metrics, so
        // split-screen or windowed modes yield the window's own size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            WindowMetrics windowMetrics = ctx.getWindowManager().getCurrentWindowMetrics();
            widthPixels = windowMetrics.getBounds().width();
            heightPixels = windowMetrics.getBounds().height();
        }

        float density = dm.density;
        int adWidth = (int) (widthPixels / density);
        // Caps the banner height at 70% of the height in dp. For example, 2400 px at density 3 is
        // 800 dp, giving a 560 dp maximum, and a width of 1080 px gives 360 dp.
        int adBanHeight = (int) (heightPixels / density * 0.7F);

        // Banner adaptativo con altura máxima del 70% de la pantalla
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, adBanHeight);
    }

    //______________________________________________________________________________________________
    public boolean mostrarPantallaSalida(Activity act)
    {

        // A finishing or destroyed activity is not used to start the screen; false is returned and
        // nothing is launched.
        if (act == null || act.isFinishing() || act.isDestroyed())
        {
            return false;
        }

        // Si no hay banner inicializado, no mostramos la pantalla de salida
        if (adView == null)
        {
            return false;
        }

        // The new activity reads the banner back from this singleton, so the intent carries no
        // extras.
        Intent intent = new Intent(act, BannerSalidaActivity.class);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0); // evita animación de paso de pantallas
        return true;
    }
    //______________________________________________________________________________________________
    public void recargarBanner() {
        // Does nothing before inicializar. Otherwise a fresh request loads a new ad into the
        // existing view, keeping its size and unit.
        if (adView != null) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    //______________________________________________________________________________________________
}

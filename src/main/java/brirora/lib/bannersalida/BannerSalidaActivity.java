/*
 * Shows an exit confirmation screen that borrows the one AdView held by BannerSalidaManager. The
 * screen locks its orientation from the manager's flag, moves the banner into its own layout and
 * wires two buttons. If the manager has not been initialized, the activity closes at once. "No"
 * reloads the shared banner and returns; "yes" finishes this activity and those below it with the
 * same affinity.
 */
package brirora.lib.bannersalida;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

public class BannerSalidaActivity extends AppCompatActivity
{

    //______________________________________________________________________________________________
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Si no es Android 8, intentamos bloquear la orientación como prefieras.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            // The flag is static in the manager and set only by inicializar, so before any
            // initialization it reads false and landscape is requested.
            if (BannerSalidaManager.getInstance().isPortrait())
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_salida);
        hideSystemUi();

        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        MaterialButton botonNo = findViewById(R.id.botonNo);
        MaterialButton botonSi = findViewById(R.id.botonSi);

        AdView bannerView = BannerSalidaManager.getInstance().getBannerView();
        if (bannerView == null)
        {
            finish();
            return;
        }

        // A view can have only one parent, and addView throws if the banner is still attached to
        // an earlier instance of this screen, so it is detached first.
        if (bannerView.getParent() != null)
        {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerContainer.addView(bannerView);

        botonNo.setOnClickListener(v ->
        {
            // The same AdView stays with the manager after this screen closes, so a new ad is
            // requested now for the next time the screen opens.
            BannerSalidaManager.getInstance().recargarBanner();
            finish();
        });

        botonSi.setOnClickListener(v -> finishAffinity());
    }

    //______________________________________________________________________________________________
    public AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // On API 30 and later the width is 90% of the current window bounds; otherwise the full
        // display width is used. For example, a 1080 px window at density 2.75 gives 972 px and an
        // ad width of 353 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 90% of the current window width
            widthPixels = (int) (getWindowManager().getCurrentWindowMetrics().getBounds().width() * 0.9F);
        }

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    //______________________________________________________________________________________________
    void hideSystemUi()
    {
        // Immersive flags hide the status and navigation bars while the layout still extends under
        // them. A swipe from the edge brings the bars back.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    //______________________________________________________________________________________________
}

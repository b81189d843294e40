package brirora.dj.rock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric, as a launcher would, and shows what the main
 * screen holds once the splash is gone and the ads have started. Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startServer();
        try {
            MainActivity main = AppHost.launch().get();
            // Waits up to 10000 ms; both must hold before the capture, so the picture shows the
            // main screen and getChildAt(0) below finds a child.
            AppHost.waitFor("the splash and the banner", 10000,
                    () -> main.splash.getVisibility() == View.GONE && main.barrasuperior.getChildCount() > 0);
            View screen = main.getWindow().getDecorView();
            // Bitmap.createBitmap throws if the window was never laid out and a side is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started: splash hidden, pack " + main.packActive
                    + " active, top bar holds " + main.barrasuperior.getChildAt(0).getClass().getSimpleName()
                    + "; screenshot in target/main-screen.png");
        } finally {
            // Runs even when the wait or the capture fails.
            AppHost.stopServer();
        }
    }
}

package brirora.dj.rock;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The host's part in starting the app, which Android does and Robolectric leaves to the caller:
 * the settings server stand-in, the beep's media, the lifecycle provider, and running what the
 * app's threads post to the main thread. The start and the tests share it.
 */
final class AppHost {
    static final Path STUB_SERVER = Paths.get(System.getProperty("stub.server", "target/stub-server"));
    /** The file that the settings server serves; a copy of stubs/padsrock.json. */
    static final Path SETTINGS = STUB_SERVER.resolve("settings.json");
    private static Process server;

    private AppHost() {
    }

    /** Starts the settings server stand-in on port 443 of this machine. */
    static void startServer() throws Exception {
        Files.copy(Paths.get("stubs/padsrock.json"), SETTINGS, StandardCopyOption.REPLACE_EXISTING);
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/ConfigServer.java", "443", STUB_SERVER.resolve("server.p12").toString(),
                "stubpass", SETTINGS.toString(), "stubs/cross.png").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"listening".equals(line)) {
            throw new IllegalStateException("settings server did not start: " + line);
        }
    }

    static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Does what Android does at the process's start, then launches MainActivity. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(150, 0));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs what the app's threads post to the main thread until the condition holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}

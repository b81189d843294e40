package brirora.dj.rock;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import brirora.lib.bannersalida.BannerSalidaManager;

/**
 * The host's part in starting the app, which Android does and Robolectric leaves to the caller:
 * the settings server stand-in, the beep's media, the lifecycle provider, and running what the
 * app's threads post to the main thread. The start and the tests share it.
 */
final class AppHost {
    /**
     * Folder of the served file and the key store; the stub.server property overrides it.
     */
    static final Path STUB_SERVER = Paths.get(System.getProperty("stub.server", "target/stub-server"));
    /** The file that the settings server serves; a copy of stubs/settings.json. */
    static final Path SETTINGS = STUB_SERVER.resolve("settings.json");
    private static Process server;

    private AppHost() {
    }

    /** Starts the settings server stand-in on port 443 of this machine. */
    static void startServer() throws Exception {
        Files.copy(Paths.get("stubs/settings.json"), SETTINGS, StandardCopyOption.REPLACE_EXISTING);
        // The server runs as a single-file Java source on this JVM's own java; arguments: port,
        // key store, password, settings file, image.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/ConfigServer.java", "443", STUB_SERVER.resolve("server.p12").toString(),
                "stubpass", SETTINGS.toString(), "stubs/cross.png").redirectErrorStream(true).start();
        // Blocks until the server's first line; anything but listening, or null at the stream's
        // end, stops the tests here.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"listening".equals(line)) {
            throw new IllegalStateException("settings server did not start: " + line);
        }
    }

    static void stopServer() throws InterruptedException {
        server.destroy();
        // Waits for the exit so the port is free for the next test class.
        server.waitFor();
    }

    /**
     * SystemClock.sleep as a device has it: the calling thread waits. Robolectric's own returns at
     * once, so the app's 100 ms pack switch and 3 s playback start could come in either order.
     * robolectric.properties names it.
     */
    @Implements(SystemClock.class)
    public static class DeviceClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
            // Also moves Robolectric's clock on, so the times the app reads advance with the wait.
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /**
     * Does what Android does at the process's start, then launches MainActivity. Robolectric keeps
     * static fields from one test to the next, so the singletons of the app and of the lifecycle
     * library are first set back to how a new process has them.
     */
    static ActivityController<MainActivity> launch() throws ReflectiveOperationException {
        set(BannerSalidaManager.class, null, "instance", null);
        set(VolleySingleton.class, null, "instance", null);
        set(MyApplication.class, null, "appOpenManager", null);
        set(Class.forName("androidx.lifecycle.LifecycleDispatcher"), null, "sInitialized", new AtomicBoolean());
        // get() returns the same owner every time, so its fields are set back in place.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(owner));
        set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
        Context app = RuntimeEnvironment.getApplication();
        // The beep's media: 150 ms long, prepared after 0 ms.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(150, 0));
        // Set up before the activity, as Android starts content providers first, so the process
        // lifecycle sees this activity start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches MainActivity and waits until the splash is gone and pack 0's samples are loaded. */
    static ActivityController<MainActivity> started() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        waitFor("the end of the splash", 8000, () -> main.introFinalizada && main.sounds_voz != null);
        return controller;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    static void touch(View view, int action) {
        // Position 0,0: the event goes straight to the given view, whatever its place.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The samples that a bank's SoundPool has played, as Robolectric records them. */
    static List<ShadowSoundPool.Playback> played(SoundManager bank, int resId) {
        return Shadows.shadowOf(bank.soundPool).getResourcePlaybacks(resId);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        // Declared fields only, so the field must be on exactly this class; owner is null for a
        // static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** A private field of the app's, read as the tests see the app's state. */
    static Object field(Object owner, String name) {
        try {
            // Looks in the runtime class only, so a field declared on a superclass is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the app's threads post to the main thread until the condition holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition already true returns at once; otherwise each turn sleeps 20 ms so the app's
        // threads run, then runs their posts.
        while (!condition.getAsBoolean()) {
            // The limit is wall-clock time, not Robolectric's clock.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}

/*
 * Checks the ad settings that the app stores in the "Preferencias" preferences after fetching them
 * from the local settings server, which AppHost starts once for the class and stops after it. Each
 * test launches MainActivity through AppHost and then polls with waitFor, because the fetch and
 * the image download finish off the main thread. Two tests check that nothing is stored: one where
 * the served reply has its estado changed from "1" to "2", and one where the last fetch is still
 * recent.
 */
package brirora.dj.rock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The remote ad settings, fetched from the settings server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    /**
     * One server process serves every test in the class, so it starts once, before any of them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppHost.stopServer();
    }

    @Test
    public void theServedSettingsAndTheCrossImageAreStored() throws Exception {
        // Taken before the launch, so the stored fetch time can be checked as no earlier than
        // this.
        long before = System.currentTimeMillis();
        MainActivity main = AppHost.launch().get();
        SharedPreferences prefs = AppHost.prefs();
        // The wait ends once the key exists; its value is asserted further down.
        AppHost.waitFor("the cross image", 10000, () -> prefs.contains("decodificadaImagen"));

        assertEquals(70000, prefs.getLong("t_sin_anuncios", 0));
        assertEquals(50000, prefs.getLong("t_sin_anuncios_final", 0));
        assertEquals(25000, prefs.getLong("t_sin_anuncios_inicial", 0));
        // ADMOB, UNITY, FBAN; FBAN, ADMOB and an unknown name
        int[] positions = {0, 1, 2, -1, -1, 2, 0, -1, -1, -1};
        // The default 9 lies outside the expected -1 to 2, so a missing pos key fails instead of
        // matching.
        for (int k = 0; k < positions.length; k++) {
            assertEquals("pos" + k, positions[k], prefs.getInt("pos" + k, 9));
        }
        assertEquals("https://www.config-server.example/cross.png", prefs.getString("direccionImagen", null));
        assertEquals("org.example.crosspromo", prefs.getString("direccionAplicacionGP", null));
        assertTrue(prefs.getLong("t_ultima_descarga_servidor", 0) >= before);
        assertTrue(prefs.getBoolean("decodificadaImagen", false));
        // The image file lives in the app's files directory; a non-empty file shows the download
        // was written out.
        assertTrue(new File(main.getFilesDir(), "cross.png").length() > 0);
        // With a default of true, this fails if the key is absent, so it proves the check ran and
        // found the package missing.
        assertFalse(prefs.getBoolean("tieneInstaladaAppDestino", true));
    }

    @Test
    public void anInstalledTargetAppIsRecorded() throws Exception {
        PackageInfo target = new PackageInfo();
        target.packageName = "org.example.crosspromo";
        // Robolectric's package manager now lists a package with the promoted name, which the
        // app's install check should find.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(target);
        AppHost.launch();
        AppHost.waitFor("the target app's check", 10000, () -> AppHost.prefs().contains("tieneInstaladaAppDestino"));
        assertTrue(AppHost.prefs().getBoolean("tieneInstaladaAppDestino", false));
    }

    @Test
    public void aReplyWithoutSettingsChangesNothing() throws Exception {
        // The served file is rewritten in place; the finally block copies the original back so
        // later tests see estado "1" again.
        String settings = new String(Files.readAllBytes(Paths.get("stubs/settings.json")));
        Files.write(AppHost.SETTINGS, settings.replace("\"estado\": \"1\"", "\"estado\": \"2\"").getBytes());
        try {
            assertNothingStoredAfterLaunch();
        } finally {
            Files.copy(Paths.get("stubs/settings.json"), AppHost.SETTINGS, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void noSecondRequestWithinTheHour() throws Exception {
        // 3,500,000 ms is 58 min 20 s before now, inside the hour, so the launch must skip the
        // fetch.
        AppHost.prefs().edit().putLong("t_ultima_descarga_servidor", System.currentTimeMillis() - 3500000).commit();
        assertNothingStoredAfterLaunch();
    }

    /**
     * With nothing to poll for, this lets three seconds pass while the main looper runs, then
     * checks that no interval or position key was written; the 4000 ms timeout gives one second of
     * slack.
     */
    private static void assertNothingStoredAfterLaunch() throws Exception {
        AppHost.launch();
        long end = System.currentTimeMillis() + 3000;
        AppHost.waitFor("three seconds", 4000, () -> System.currentTimeMillis() > end);
        assertFalse(AppHost.prefs().contains("t_sin_anuncios"));
        assertFalse(AppHost.prefs().contains("pos0"));
    }
}

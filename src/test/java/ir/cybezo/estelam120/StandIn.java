package ir.cybezo.estelam120;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Starts the stand-in of stubs/ once and points the JVM's proxy at it, and waits for the app's
 * background work while running the main looper.
 */
public class StandIn {
    static StandInServer server;

    public static void start() throws IOException {
        if (server == null)
            server = StandInServer.start(0, Paths.get("stubs", "data"));
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** The servers are down: the stand-in stops, and the proxy's port is closed. */
    public static void down() {
        server.stop();
        server = null;
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}

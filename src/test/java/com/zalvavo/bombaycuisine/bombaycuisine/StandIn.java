package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the backend stand-in (stubs/Backend.java) once for the test JVM, points the http proxy
 * settings at it, and waits for the app's requests to come back on the main looper.
 */
final class StandIn {
    /**
     * Relative to the working directory, and truncated by each launch; tests must run from the
     * project root, where stubs/ also resolves.
     */
    static final File LOG = new File("target/backend.log");

    static void start() throws Exception {
        // SpotsDialog animates forever: frames then run only as the looper's clock moves on.
        ShadowChoreographer.setPaused(true);
        // Only the first start in the JVM launches the backend; the choreographer is paused every
        // time.
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        Process process = new ProcessBuilder(java, "stubs/Backend.java", "stubs").redirectErrorStream(true).redirectOutput(LOG).start();
        // Keeps the backend process from outliving the test JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        waitUntil(() -> requests().size() > 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The log's first line gives the port, e.g. "listening on 41234" becomes "41234".
        System.setProperty("http.proxyPort", requests().get(0).replace("listening on ", ""));
    }

    /** The stand-in's output: its port, then a line for each request it answered. */
    static List<String> requests() {
        try {
            return Files.readAllLines(LOG.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, layout and drawing frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs steps while the app's requests go to a closed port, as when the server can't be reached. */
    static void unreachable(Steps steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 is expected to refuse connections; finally restores the real port so later tests
        // reach the backend again.
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    interface Steps {
        void run() throws Exception;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 20 ms looper time plus 10 ms real sleep, about 10 s in all; the
        // sleep lets the HTTP thread finish.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

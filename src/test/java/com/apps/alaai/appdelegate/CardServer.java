package com.apps.alaai.appdelegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the card server stand-in (stubs/card_server.py) once on a free port, points the app at
 * it through the cards.server setting, and keeps the lines it prints, one per lookup.
 */
final class CardServer {

    static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private static boolean started;

    static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        Process server = new ProcessBuilder("python3", "stubs/card_server.py", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        System.setProperty("cards.server", "http://127.0.0.1:" + first.substring(first.lastIndexOf(' ') + 1));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // the server has stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        started = true;
    }

    /** Runs the main looper until the lookup's answer has been handled: its loader is dismissed. */
    static void awaitAnswer() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

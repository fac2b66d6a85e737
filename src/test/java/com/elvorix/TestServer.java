/*
 * Every test shares one static server slot: serve stops the current server before starting another
 * on the port taken from the elvorix.server.url system property. The app's answers come back on
 * other threads and reach the screen only when Robolectric's paused main looper is idled. await
 * and settle therefore alternate real sleeps with idling the looper.
 */
package com.elvorix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CatalogServer;

/**
 * Runs the catalogue stand-in at the address that the build gives the app (elvorix.server.url),
 * starts the home screen against it, and waits for the app's answers on the main looper.
 */
final class TestServer {
    /**
     * Resolved against the working directory.
     */
    static final File CATALOG = new File("stubs/server/data/catalog.json");
    private static HttpServer server;

    /** A data file with no categories and no products. */
    static File emptyCatalog() throws IOException {
        File data = File.createTempFile("catalog", ".json");
        // Both lists are empty: the server answers but has nothing to show.
        java.nio.file.Files.write(data.toPath(), "{\"categories\":[],\"products\":[]}".getBytes());
        return data;
    }

    /** Serves the given data file; null leaves the address without an answer. */
    static void serve(File data) throws IOException {
        if (server != null) {
            // stop(0) frees the port at once, so the next server or hold can bind to it.
            server.stop(0);
            server = null;
        }
        if (data != null) {
            // Every server takes the same port, so the app's address stays valid from one test to
            // the next.
            server = CatalogServer.start(port(), data);
        }
    }

    /** Takes the app's calls at its address and answers none of them; closing it drops them. */
    static ServerSocket hold() throws IOException {
        serve(null);
        // Nothing accepts on this socket, so the app's calls connect and wait with no reply until
        // it closes.
        return new ServerSocket(port());
    }

    private static int port() {
        return java.net.URI.create(System.getProperty("elvorix.server.url")).getPort();
    }

    /** The home screen, online against the catalogue, once its three categories and all products are in. */
    static HomeActivity homeOnline() throws Exception {
        serve(CATALOG);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The catalogue has three categories.
        await(() -> home.RecycleView.getChildCount() == 3);
        settle();
        return home;
    }

    /** The device has no active network. */
    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isInternetConnected return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Stops after at most 1000 rounds of about 10 ms, roughly ten seconds, and never throws,
        // so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One final idle, so work posted during the last round also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers that nothing on screen waits for arrive. */
    static void settle() throws InterruptedException {
        // A fixed half-second wait for answers that no condition can detect, then one idle to
        // deliver them.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

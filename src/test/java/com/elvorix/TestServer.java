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

import org.robolectric.RuntimeEnvironment;

import server.CatalogServer;

/**
 * Runs the catalogue stand-in on one loopback port for all tests (ApiInterface reads its address
 * once), and waits for the app's answers on the main looper.
 */
final class TestServer {
    static final File CATALOG = new File("stubs/server/data/catalog.json");
    private static HttpServer server;

    static {
        if (System.getProperty("elvorix.server.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("elvorix.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A data file with no categories and no products. */
    static File emptyCatalog() throws IOException {
        File data = File.createTempFile("catalog", ".json");
        java.nio.file.Files.write(data.toPath(), "{\"categories\":[],\"products\":[]}".getBytes());
        return data;
    }

    /** Serves the given data file; null leaves the address without an answer. */
    static void serve(File data) throws IOException {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (data != null) {
            server = CatalogServer.start(java.net.URI.create(System.getProperty("elvorix.server.url")).getPort(), data);
        }
    }

    static void setOnline(boolean online) {
        if (!online) {
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers that nothing on screen waits for arrive. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

// Stand-in for Firebase's FirebaseStorage, written for this app (see README).
// Files are kept under <filesDir>/firebase-storage/ and served back over HTTP on the loopback
// address by a small server started once per process.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One instance is kept per current Application and is replaced when that Application changes,
 * which also points the single shared loopback server at the new instance's folder; real Firebase
 * instead ties getInstance() to the default FirebaseApp and its cloud storage bucket, so nothing
 * here reaches a remote service.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    private static HttpServer server;
    // Folder the server reads from: the one of the newest instance.
    private static volatile File servedRoot;

    final Application app;
    final File root;

    private FirebaseStorage(Application app) {
        this.app = app;
        this.root = new File(app.getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseStorage(current);
            servedRoot = instance.root;
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, "").child(path);
    }

    /** "http://<loopback>:<port>/", starting the server on first use. */
    static synchronized String baseUrl() throws IOException {
        if (server == null) {
            final HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(servedRoot, exchange.getRequestURI().getPath());
                    byte[] body;
                    if (file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                        exchange.sendResponseHeaders(200, body.length);
                    } else {
                        body = "Not found".getBytes(StandardCharsets.UTF_8);
                        exchange.sendResponseHeaders(404, body.length);
                    }
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "firebase-storage-http");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = s;
        }
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
    }
}

/*
 * Binds an HttpServer on the loopback address at a port the system chooses, and lets a test hold
 * each download half-sent through the public gate latch. A test builds one instance, reads package
 * URLs from url, and releases the rest of every transfer with gate.countDown or stop.
 */
package com.tencent.ttpic.module.material;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A local server of material packages for the tests: GET /&lt;id&gt;.olm answers a zip with the
 * folder &lt;id&gt;/ holding config.json; the first half of it is sent at once and the rest once
 * the gate opens. Any other path answers 404.
 */
public class PackageServer {
    /**
     * A one-shot latch: once it has been counted down, every later request is sent whole without
     * waiting.
     */
    public final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    public PackageServer() throws IOException {
        // Port 0 lets the system pick a free port, read back in url; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (!path.endsWith(".olm")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // Drops the leading "/" and the 4-character ".olm" suffix, so "/f1.olm" builds the
                // zip for "f1".
                byte[] zip = zip(path.substring(1, path.length() - 4));
                // The full length is declared up front, so while the handler waits the client has
                // a fixed-length body that is visibly incomplete.
                exchange.sendResponseHeaders(200, zip.length);
                OutputStream out = exchange.getResponseBody();
                // For a 201-byte zip the first write sends 100 bytes and the second 201 - 100 =
                // 101, so odd lengths are covered.
                out.write(zip, 0, zip.length / 2);
                out.flush();
                try {
                    // On timeout await returns false, which is ignored; the rest is sent anyway,
                    // so a test that never opens the gate still ends after 20 seconds.
                    gate.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(zip, zip.length / 2, zip.length - zip.length / 2);
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        // Opening the gate first lets any handler stuck mid-transfer finish before the server
        // stops with no delay.
        gate.countDown();
        server.stop(0);
    }

    static byte[] zip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // A directory entry followed by the file entry; putNextEntry closes the previous entry,
        // and close writes the zip's central directory.
        zip.putNextEntry(new ZipEntry(id + "/"));
        zip.putNextEntry(new ZipEntry(id + "/config.json"));
        zip.write(("{\"id\":\"" + id + "\"}").getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }
}

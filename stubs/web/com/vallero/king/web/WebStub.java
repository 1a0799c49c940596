/*
 * Runs one loopback HttpServer and points the JVM's http proxy properties at its port, so proxied
 * requests reach dispatch. dispatch picks a handler by the request's host, then by path.
 * Unregistered hosts get ParseServer for /WcwParseV19/ paths, a generated grey PNG for image
 * paths, or a 404. Repeated start calls reuse the running server. stop points the proxy at
 * loopback port 9.
 */
package com.vallero.king.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Loopback stand-in for every web server the app calls. The JVM's http proxy points at it, so each
 * request arrives with its absolute URI and is dispatched by host, then by path.
 */
public final class WebStub {
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static final HttpHandler PARSE = new ParseServer();

    static {
        host(MagnetDetailSite.HOST, new MagnetDetailSite());
    }
    private static HttpServer server;
    private static ExecutorService pool;
    private static byte[] placeholder;

    static {
        host("www.6v.example", new SixVHost());
        host("www.pianyuan.example", new PianYuanHost());
        BookHost.register();
        host("movie.douban.com", new DoubanHandler());
    }

    private WebStub() {
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "webstub");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", WebStub::dispatch);
            server.setExecutor(pool);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
        // requests after a stop still go to loopback (and fail), never to the hosts the code names
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    public static void host(String host, HttpHandler handler) {
        HOSTS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /** A UTF-8 file under the stubs.data folder, or null if absent. */
    public static String data(String relativePath) {
        Path p = Paths.get(System.getProperty("stubs.data", "stubs/data"), relativePath);
        try {
            return Files.isRegularFile(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static void dispatch(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            HttpHandler handler = HOSTS.get(host.toLowerCase(Locale.ROOT));
            if (handler != null) {
                handler.handle(ex);
            } else if (path.startsWith("/WcwParseV19/")) {
                PARSE.handle(ex);
            } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                    || lower.endsWith(".webp") || lower.endsWith(".gif")) {
                // Every image path gets this same PNG labelled image/png, whatever its extension,
                // unlike a real server, which returns the file asked for.
                reply(ex, 200, "image/png", placeholder());
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Throwable ignored) {
                ex.close();
            }
        }
    }

    /** One small solid grey PNG, 32x32, built by hand. */
    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            int w = 32;
            int h = 32;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(new byte[]{(byte) 0x9e, (byte) 0x9e, (byte) 0xa8});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            placeholder = png.toByteArray();
        }
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}

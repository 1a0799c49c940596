package com.vallero.king.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The parse server under /WcwParseV19/ (shared/jobs.md 4(d)). */
final class ParseServer implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}

package com.vallero.king.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.vallero.king.util.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The magnet detail site read by util.SearchResultDetail: GET /magnet/detail/hash/HASH gives the HTML detail
 * page (title, size, file count, date, hash, magnet link, tags, file list) of a hash in parse/magnets.json,
 * 404 for any other hash. The app's own address for it is hidden, so only a caller naming this host reaches it.
 */
final class MagnetDetailSite implements HttpHandler {
    static final String HOST = "magnet-detail.example";
    private static final Pattern PATH = Pattern.compile("/magnet/detail/hash/([0-9a-fA-F]{40})");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        String data = WebStub.data("parse/magnets.json");
        JsonElement e = null;
        if (m.matches() && data != null) {
            e = JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("hashes").get(m.group(1).toLowerCase(Locale.ROOT));
        }
        if (e == null) {
            WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = e.getAsJsonObject();
        String hash = m.group(1).toUpperCase(Locale.ROOT);
        StringBuilder html = new StringBuilder("<html><body><h3>").append(esc(str(o, "title"))).append("</h3>\n");
        field(html, "Size:", str(o, "size"));
        field(html, "Number of Files:", String.valueOf(o.getAsJsonArray("splist").size()));
        field(html, "Convert On:", str(o, "date"));
        field(html, "Hash Value:", hash);
        html.append("<textarea id=\"magnetLink\">magnet:?xt=urn:btih:").append(hash).append("</textarea>\n");
        if (o.has("keywords")) {
            for (JsonElement k : o.getAsJsonArray("keywords")) {
                html.append("<a class=\"tag\" href=\"#\">").append(esc(k.getAsString())).append("</a>\n");
            }
        }
        for (JsonElement f : o.getAsJsonArray("splist")) {
            String size = str(f.getAsJsonObject(), "filesize");
            html.append("<div class=\"row\"><div class=\"col-md-10 file\">").append(esc(str(f.getAsJsonObject(), "filename")))
                    .append("</div><div class=\"col-md-2 size\">")
                    .append(size.matches("\\d+") ? FileUtil.convertFileSize(Long.parseLong(size)) : esc(size)).append("</div></div>\n");
        }
        html.append("</body></html>");
        WebStub.reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void field(StringBuilder html, String label, String value) {
        html.append("<div class=\"row\"><div class=\"col-md-3\">").append(label).append("</div><div class=\"col-md-9\">")
                .append(esc(value)).append("</div></div>\n");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

package com.vallero.king.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The off-site film site "6V" (www.6v.example, SearchResultUtil.SIXVURI) over search/6v.json:
 * /search.php?keyword=KW lists the titles whose name contains KW; /movie/ID.html is a title's page
 * with its download links.
 */
final class SixVHost implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("/search.php")) {
            html.append("<ul class=\"list\">");
            for (JsonObject o : find("search/6v.json", param(ex, "keyword"))) {
                html.append("<li><a href=\"/movie/").append(o.get("id").getAsString()).append(".html\" title=\"")
                        .append(esc(o.get("name").getAsString())).append("\"><img src=\"")
                        .append(esc(o.get("img").getAsString())).append("\"></a></li>\n");
            }
            html.append("</ul>");
        } else {
            JsonObject o = byId("search/6v.json", path, "/movie/");
            if (o == null) {
                WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            html.append("<h1>").append(esc(o.get("name").getAsString())).append("</h1><table>");
            for (JsonElement l : o.getAsJsonArray("links")) {
                html.append("<tr><td><a class=\"down\" href=\"").append(esc(l.getAsJsonObject().get("url").getAsString()))
                        .append("\">").append(esc(l.getAsJsonObject().get("name").getAsString())).append("</a></td></tr>\n");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        WebStub.reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The decoded value of one query parameter, "" if absent. */
    static String param(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String part : q == null ? new String[0] : q.split("&")) {
            if (part.startsWith(key + "=")) {
                return URLDecoder.decode(part.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    static JsonArray titles(String file) {
        String text = WebStub.data(file);
        return text == null ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    /** Titles whose name contains the keyword (none for an empty keyword). */
    static java.util.List<JsonObject> find(String file, String keyword) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : titles(file)) {
            if (!kw.isEmpty() && e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(kw)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The title whose id is the path's last part (prefix + ID + ".html" or "-N.html"), or null. */
    static JsonObject byId(String file, String path, String prefix) {
        if (!path.startsWith(prefix) || !path.endsWith(".html")) {
            return null;
        }
        String id = path.substring(prefix.length(), path.length() - 5).split("-")[0];
        for (JsonElement e : titles(file)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

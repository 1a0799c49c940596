package com.vallero.king.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The off-site film site "PianYuan" (www.pianyuan.example, SearchResultUtil.PIANYUANURI) over
 * search/pianyuan.json: /search?q=KW lists the titles whose name contains KW; /mv/ID.html lists a
 * title's resources, each linking to /r/ID-N.html, the page that carries resource N's magnet link.
 */
final class PianYuanHost implements HttpHandler {
    private static final String DATA = "search/pianyuan.json";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("/search")) {
            for (JsonObject o : SixVHost.find(DATA, SixVHost.param(ex, "q"))) {
                html.append("<div class=\"item\"><img src=\"").append(SixVHost.esc(o.get("img").getAsString()))
                        .append("\"><a class=\"title\" href=\"/mv/").append(o.get("id").getAsString()).append(".html\">")
                        .append(SixVHost.esc(o.get("name").getAsString())).append("</a></div>\n");
            }
        } else if (path.startsWith("/mv/") && SixVHost.byId(DATA, path, "/mv/") != null) {
            JsonObject o = SixVHost.byId(DATA, path, "/mv/");
            JsonArray links = o.getAsJsonArray("links");
            for (int i = 0; i < links.size(); i++) {
                html.append("<p><a class=\"res\" href=\"/r/").append(o.get("id").getAsString()).append('-').append(i)
                        .append(".html\">").append(SixVHost.esc(links.get(i).getAsJsonObject().get("name").getAsString()))
                        .append("</a></p>\n");
            }
        } else if (path.startsWith("/r/") && SixVHost.byId(DATA, path, "/r/") != null && path.contains("-")) {
            JsonArray links = SixVHost.byId(DATA, path, "/r/").getAsJsonArray("links");
            int n = Integer.parseInt(path.substring(path.indexOf('-') + 1, path.length() - 5));
            if (n >= links.size()) {
                WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject l = links.get(n).getAsJsonObject();
            html.append("<h1>").append(SixVHost.esc(l.get("name").getAsString())).append("</h1><a class=\"magnet\" href=\"")
                    .append(SixVHost.esc(l.get("url").getAsString())).append("\">磁力链接</a>");
        } else {
            WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        html.append("</body></html>");
        WebStub.reply(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}

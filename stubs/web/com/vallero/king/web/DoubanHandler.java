package com.vallero.king.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Douban's film pages (movie.douban.com), computed from films/douban.json
 * ({"<subject id>": {"comments": [...], "reviews": [...]}}):
 * /subject/<id>/comments?limit=&start= (short comments), /subject/<id>/reviews?start= (20 reviews a
 * page) and /review/<rid>/ (one review with its replies), in the HTML form util.DbMovieUtil parses.
 */
final class DoubanHandler implements HttpHandler {
    private static final Pattern SUBJECT = Pattern.compile("^/subject/(\\d+)/(comments|reviews)$");
    private static final Pattern REVIEW = Pattern.compile("^/review/(\\d+)/?$");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String text = WebStub.data("films/douban.json");
        JsonObject all = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String html = null;
        Matcher m = SUBJECT.matcher(uri.getPath());
        Matcher r = REVIEW.matcher(uri.getPath());
        if (m.matches() && all.has(m.group(1))) {
            JsonObject film = all.getAsJsonObject(m.group(1));
            int start = param(uri, "start", 0);
            if (m.group(2).equals("comments")) {
                html = comments(film.getAsJsonArray("comments"), start, param(uri, "limit", 20));
            } else {
                html = reviews(film.getAsJsonArray("reviews"), start, 20);
            }
        } else if (r.matches()) {
            for (String id : all.keySet()) {
                for (JsonElement e : all.getAsJsonObject(id).getAsJsonArray("reviews")) {
                    if (s(e.getAsJsonObject(), "rid").equals(r.group(1))) {
                        html = review(e.getAsJsonObject());
                    }
                }
            }
        }
        if (html == null) {
            WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            WebStub.reply(ex, 200, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int param(URI uri, String name, int def) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=(\\d+)").matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        return m.find() ? Integer.parseInt(m.group(1)) : def;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String comments(JsonArray list, int start, int limit) {
        StringBuilder b = new StringBuilder("<div id=\"comments\">");
        for (int i = start; i < list.size() && i < start + limit; i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            // The data-cid and the people link both carry the comment's position in the list,
            // where Douban uses the comment's own id and the commenter's id, so both values shift
            // whenever comments in douban.json are reordered or inserted.
            b.append("<div class=\"comment-item\" data-cid=\"").append(i).append("\">")
                    .append("<div class=\"avatar\"><a title=\"").append(s(c, "username")).append("\"><img src=\"").append(s(c, "usericon")).append("\" /></a></div>")
                    .append("<div class=\"comment\"><h3><span class=\"comment-vote\"><span class=\"votes vote-count\">").append(s(c, "zank")).append("</span></span>")
                    .append("<span class=\"comment-info\"><a href=\"http://www.douban.com/people/").append(i).append("/\">").append(s(c, "username")).append("</a>")
                    .append("<span class=\"comment-time \" title=\"").append(s(c, "posttime")).append("\">").append(s(c, "posttime")).append("</span></span></h3>")
                    .append("<p class=\"\"><span class=\"short\">").append(s(c, "shortpost")).append("</span></p></div></div>\n");
        }
        return b.append("</div>").toString();
    }

    private static String reviews(JsonArray list, int start, int limit) {
        StringBuilder b = new StringBuilder("<div class=\"review-list\">");
        for (int i = start; i < list.size() && i < start + limit; i++) {
            JsonObject v = list.get(i).getAsJsonObject();
            String rid = s(v, "rid");
            String href = "http://movie.douban.com/review/" + rid + "/";
            b.append("<div class=\"main review-item\" id=\"").append(rid).append("\">")
                    .append("<header class=\"main-hd\"><a class=\"avator\"><img width=\"24\" height=\"24\" src=\"").append(s(v, "usericon")).append("\"></a>")
                    .append("<a href=\"http://www.douban.com/people/").append(rid).append("/\" class=\"name\">").append(s(v, "username")).append("</a>")
                    .append("<span class=\"main-meta\">").append(s(v, "posttime")).append("</span></header>")
                    .append("<div class=\"main-bd\"><h2><a href=\"").append(href).append("\">").append(s(v, "bigtitle")).append("</a></h2>")
                    .append("<div class=\"review-short\"><div class=\"short-content\">").append(s(v, "shortyingpin")).append("</div></div>")
                    .append("<div class=\"action\"><a class=\"action-btn up\"><span id=\"r-useful_count-").append(rid).append("\">").append(s(v, "zank")).append("</span></a>")
                    .append("<a class=\"action-btn down\"><span id=\"r-useless_count-").append(rid).append("\">").append(s(v, "down")).append("</span></a>")
                    .append("<a href=\"").append(href).append("#comments\" class=\"reply\">").append(v.getAsJsonArray("replies").size()).append("回应</a></div></div></div>\n");
        }
        return b.append("</div>").toString();
    }

    private static String review(JsonObject v) {
        StringBuilder b = new StringBuilder("<h1><span property=\"v:summary\">").append(s(v, "bigtitle")).append("</span></h1>")
                .append("<div class=\"review-content clearfix\" data-author=\"").append(s(v, "username")).append("\">").append(s(v, "content")).append("</div>")
                .append("<div id=\"comments\">");
        for (JsonElement e : v.getAsJsonArray("replies")) {
            JsonObject c = e.getAsJsonObject();
            b.append("<div class=\"comment-item reply-item\"><div class=\"avatar\"><img src=\"").append(s(c, "usericon")).append("\"></div>")
                    .append("<div class=\"header\"><a class=\"name\">").append(s(c, "username")).append("</a><span class=\"pubtime\">").append(s(c, "posttime")).append("</span></div>")
                    .append("<p class=\"reply-content\">").append(s(c, "shortpost")).append("</p></div>\n");
        }
        return b.append("</div>").toString();
    }
}

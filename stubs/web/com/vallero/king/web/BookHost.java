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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book API hosts (api.… and chapter2.…) over stubs/data/books/books.json: categories,
 * rankings, a ranking's or a category's books, fuzzy search, a book, its chapters and a chapter's
 * body. Chapters are generated from the file's templates, chaptersCount per book. Covers on
 * statics.… are image paths, answered by WebStub's placeholder.
 */
final class BookHost implements HttpHandler {
    static void register() {
        WebStub.host("api.zhuishushenqi.com", new BookHost());
        WebStub.host("chapter2.zhuishushenqi.com", new BookHost());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject data = JsonParser.parseString(WebStub.data("books/books.json")).getAsJsonObject();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonElement answer = null;
        if (path.startsWith("/chapter/")) {
            String[] link = URLDecoder.decode(path.substring(9), "UTF-8").split("/");
            JsonObject book = book(data, link[0]);
            int n = link.length == 2 && link[1].matches("\\d+") ? Integer.parseInt(link[1]) : 0;
            if (book != null && n >= 1 && n <= book.get("chaptersCount").getAsInt()) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("title", String.format(data.get("chapterTitle").getAsString(), n));
                chapter.addProperty("body", String.format(data.get("chapterBody").getAsString(), n, book.get("title").getAsString()));
                answer = ok("chapter", chapter);
            }
        } else if (path.equals("/cats/lv2/statistics")) {
            answer = data.get("statistics");
        } else if (path.equals("/ranking/gender")) {
            answer = data.get("rankings");
        } else if (path.startsWith("/ranking/")) {
            JsonArray ids = data.getAsJsonObject("ranklists").getAsJsonArray(path.substring(9));
            if (ids != null) {
                JsonArray books = new JsonArray();
                for (JsonElement id : ids) {
                    books.add(book(data, id.getAsString()));
                }
                JsonObject ranking = new JsonObject();
                ranking.addProperty("_id", path.substring(9));
                ranking.add("books", books);
                answer = ok("ranking", ranking);
            }
        } else if (path.equals("/book/by-categories")) {
            List<JsonObject> books = new ArrayList<>();
            String type = q.getOrDefault("type", "hot");
            for (JsonElement e : data.getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("gender").getAsString().equals(q.get("gender")) && b.get("majorCate").getAsString().equals(q.get("major"))
                        && (!type.equals("over") || !b.get("isSerial").getAsBoolean())
                        && (!type.equals("monthly") || b.get("allowMonthly").getAsBoolean())) {
                    books.add(b);
                }
            }
            // new: latest update first; reputation: highest retention; the others: most followers
            String key = type.equals("new") ? "updated" : type.equals("reputation") ? "retentionRatio" : "latelyFollower";
            Comparator<JsonObject> order = key.equals("updated") ? Comparator.comparing((JsonObject b) -> b.get(key).getAsString())
                    : Comparator.comparingDouble((JsonObject b) -> b.get(key).getAsDouble());
            books.sort(order.reversed());
            answer = list(books);
        } else if (path.equals("/book/fuzzy-search")) {
            String word = q.getOrDefault("query", "");
            List<JsonObject> books = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (!word.isEmpty() && (b.get("title").getAsString().contains(word) || b.get("author").getAsString().contains(word))) {
                    books.add(b);
                }
            }
            answer = list(books);
        } else if (path.startsWith("/mix-atoc/")) {
            JsonObject book = book(data, path.substring(10));
            if (book != null) {
                JsonArray chapters = new JsonArray();
                for (int n = 1; n <= book.get("chaptersCount").getAsInt(); n++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("title", String.format(data.get("chapterTitle").getAsString(), n));
                    c.addProperty("link", book.get("_id").getAsString() + "/" + n);
                    chapters.add(c);
                }
                JsonObject toc = new JsonObject();
                toc.addProperty("book", book.get("_id").getAsString());
                toc.add("chapters", chapters);
                answer = ok("mixToc", toc);
            }
        } else if (path.startsWith("/book/")) {
            answer = book(data, path.substring(6));
        }
        if (answer == null) {
            WebStub.reply(ex, 404, "application/json", "{\"ok\":false}".getBytes(StandardCharsets.UTF_8));
        } else {
            WebStub.reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject book(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        o.addProperty("ok", true);
        return o;
    }

    private static JsonObject list(List<JsonObject> books) {
        JsonArray a = new JsonArray();
        books.forEach(a::add);
        JsonObject o = ok("books", a);
        o.addProperty("total", books.size());
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        return m;
    }
}

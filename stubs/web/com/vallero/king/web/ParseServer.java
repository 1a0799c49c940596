package com.vallero.king.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.vallero.king.util.AES;
import com.vallero.king.util.DES;
import com.vallero.king.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The parse server under /WcwParseV19/ (shared/jobs.md 4(d)). Requests are decoded as the app encodes
 * them and every answer is AES text; no data for a request gives AES of "" (the callers' failure case).
 * Data: parse/search.json (films itemtype 1, series itemtype 2), parse/magnets.json (hashes with their
 * files, play addresses by sp, play records by hash), parse/downlist.json (films and series).
 */
final class ParseServer implements HttpHandler {
    private static final String BTIH = "magnet:?xt=urn:btih:";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        switch (name) {
            case "SearchServlet.do":
                answer = search(URLDecoder.decode(param(ex, "name"), "UTF-8"));
                break;
            case "ZZJiexi.do":
                answer = jiexi(des(ex, "hash"));
                break;
            case "GetHash.do":
                answer = hash(des(ex, "hash"));
                break;
            case "GetShaPlay.do":
                answer = shaPlay(des(ex, "url"));
                break;
            case "GetZhiLian.do":
                answer = zhilian(des(ex, "url"));
                break;
            case "GetSuperRecord.do":
                answer = superRecord(des(ex, "hash"));
                break;
            case "GetDownListServlet.do":
                answer = downList("films", AES.decode(param(ex, "url")));
                break;
            case "GetMJDownListServlet.do":
                answer = downList("series", AES.decode(param(ex, "url")));
                break;
            case "GetAliPay.do":
                answer = aliPay(ex);
                break;
            default:
                WebStub.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        String body = AES.encode(answer == null ? "" : answer);
        WebStub.reply(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The raw (still encoded) value of one query parameter, "" if absent. */
    private static String param(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).equals(key)) {
                    return part.substring(eq + 1);
                }
            }
        }
        return "";
    }

    /** A parameter sent as urlencode(DES(json, FileUtil.KEY)), as a JSON object (null if unreadable). */
    private static JsonObject des(HttpExchange ex, String key) {
        try {
            return JsonParser.parseString(DES.decrypt(URLDecoder.decode(param(ex, key), "UTF-8"), FileUtil.KEY))
                    .getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject json(String file) {
        String text = WebStub.data("parse/" + file);
        return text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Films and series whose name contains the keyword; nothing found gives "". */
    private static String search(String keyword) {
        JsonArray found = new JsonArray();
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        String data = WebStub.data("parse/search.json");
        for (JsonElement e : data == null ? new JsonArray() : JsonParser.parseString(data).getAsJsonArray()) {
            if (!kw.isEmpty() && str(e.getAsJsonObject(), "moviename").toLowerCase(Locale.ROOT).contains(kw)) {
                found.add(e);
            }
        }
        return found.size() == 0 ? null : found.toString();
    }

    /** The magnet's btih in lower case, from a magnet link or a bare hash. */
    private static String btih(String hash) {
        String h = hash.startsWith(BTIH) ? hash.substring(BTIH.length()) : hash;
        int amp = h.indexOf('&');
        return (amp < 0 ? h : h.substring(0, amp)).toLowerCase(Locale.ROOT);
    }

    private static JsonObject magnet(JsonObject request) {
        JsonObject hashes = json("magnets.json").getAsJsonObject("hashes");
        JsonElement m = hashes == null ? null : hashes.get(btih(str(request, "hash")));
        return m == null ? null : m.getAsJsonObject();
    }

    private static String play(String sp) {
        JsonObject play = json("magnets.json").getAsJsonObject("play");
        return play == null || sp.isEmpty() || !play.has(sp) ? null : play.get(sp).getAsString();
    }

    /** LXResponsePO {uid, splist} of the magnet. */
    private static String jiexi(JsonObject request) {
        JsonObject m = magnet(request);
        return m == null ? null : m.toString();
    }

    /** HashDetail {url, sha1} of the magnet's file at the request's index. */
    private static String hash(JsonObject request) {
        JsonObject m = magnet(request);
        if (m == null) {
            return null;
        }
        JsonArray files = m.getAsJsonArray("splist");
        int index = request.has("index") ? request.get("index").getAsInt() : 0;
        if (index < 0 || index >= files.size()) {
            return null;
        }
        JsonObject file = files.get(index).getAsJsonObject();
        String url = play(str(file, "sp"));
        if (url == null) {
            return null;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("url", url);
        detail.addProperty("sha1", str(file, "sha"));
        return detail.toString();
    }

    /** ShaPlayPO {url} of the file named by sp. */
    private static String shaPlay(JsonObject request) {
        String url = play(str(request, "sp"));
        if (url == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o.toString();
    }

    /** The bare play address of the file named by sp. */
    private static String zhilian(JsonObject request) {
        return play(str(request, "sp"));
    }

    /** List<Magnet115Item> of the play records kept under the request's hash ("superhash"). */
    private static String superRecord(JsonObject request) {
        JsonObject records = json("magnets.json").getAsJsonObject("records");
        String key = str(request, "hash");
        return records == null || key.isEmpty() || !records.has(key) ? null : records.get(key).toString();
    }

    /** List<DownItem> of the title whose doubanurl or name is the request's. */
    private static String downList(String kind, String request) {
        if (request == null) {
            return null;
        }
        JsonObject r = JsonParser.parseString(request).getAsJsonObject();
        String doubanurl = str(r, "doubanurl");
        String name = str(r, "moviename");
        JsonArray titles = json("downlist.json").getAsJsonArray(kind);
        for (JsonElement e : titles == null ? new JsonArray() : titles) {
            JsonObject t = e.getAsJsonObject();
            if ((!doubanurl.isEmpty() && doubanurl.equals(str(t, "doubanurl")))
                    || (!name.isEmpty() && name.equals(str(t, "moviename")))) {
                return t.getAsJsonArray("items").toString();
            }
        }
        return null;
    }

    /** An Alipay order string for the requested amount, user and plan. */
    private static String aliPay(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            return null;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String json = AES.decode(body);
        if (json == null) {
            return null;
        }
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        String amount = str(r, "amount");
        String userid = str(r, "userid");
        String viptype = str(r, "viptype");
        if (amount.isEmpty() || userid.isEmpty() || viptype.isEmpty()) {
            return null;
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", userid + "-" + viptype + "-" + System.currentTimeMillis());
        biz.addProperty("total_amount", amount);
        biz.addProperty("subject", "VIP" + viptype);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("passback_params", userid);
        return "app_id=0&method=alipay.trade.app.pay&charset=utf-8&version=1.0&sign_type=RSA2&biz_content="
                + URLEncoder.encode(biz.toString(), "UTF-8");
    }
}

/*
 * Fetches a detail page, decodes it as UTF-8, and runs five precompiled regexes over the whole
 * page in turn: title, label/value pairs, magnet textarea, tag links and file rows. Every value
 * passes through unescape, and a page without a hash value is rejected before the rest is built.
 */
package com.vallero.king.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallero.king.po.MagnetItem;
import com.vallero.king.po.MagneticDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 磁力详情页解析：标题、大小、文件数、收录时间、特征码、磁力链接、关键字和文件列表
 */
public class SearchResultDetail {
    private static final Pattern TITLE = Pattern.compile("<h3[^>]*>(.*?)</h3>", Pattern.DOTALL);
    /**
     * Pairs a col-md-3 label with the col-md-9 value after it; \s* around the lazy groups drops
     * surrounding whitespace, and neither group may contain a tag.
     */
    private static final Pattern FIELD = Pattern.compile("<div class=\"col-md-3[^\"]*\">\\s*([^<]*?)\\s*</div>\\s*<div class=\"col-md-9[^\"]*\">\\s*([^<]*?)\\s*</div>", Pattern.DOTALL);
    private static final Pattern MAGNET = Pattern.compile("<textarea[^>]*id=\"magnetLink\"[^>]*>\\s*([^<]*?)\\s*</textarea>", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<a class=\"tag\"[^>]*>\\s*([^<]*?)\\s*</a>", Pattern.DOTALL);
    private static final Pattern FILE = Pattern.compile("<div class=\"col-md-10 file\">\\s*([^<]*?)\\s*</div>\\s*<div class=\"col-md-2 size\">\\s*([^<]*?)\\s*</div>", Pattern.DOTALL);

    /**
     * 抓取并解析详情页，地址无效、请求失败或页面没有特征码时返回null
     */
    public static MagneticDetail getbtsowdetail(String url) {
        byte[] data = HttpUtils.getjson(url);
        if (data == null) {
            return null;
        }
        String html;
        try {
            html = new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        MagneticDetail detail = new MagneticDetail();
        Matcher m = TITLE.matcher(html);
        if (m.find()) {
            detail.setBigtitle(unescape(m.group(1).trim()));
        }
        m = FIELD.matcher(html);
        while (m.find()) {
            String label = m.group(1);
            String value = unescape(m.group(2));
            // Labels are matched by prefix, and when a label appears twice, its later value wins.
            if (label.startsWith("Size")) {
                detail.setFilesize(value);
            } else if (label.startsWith("Number of Files")) {
                detail.setFilenum(value);
            } else if (label.startsWith("Convert On")) {
                detail.setConverttime(value);
            } else if (label.startsWith("Hash Value")) {
                detail.setTorrenthash(value);
            }
        }
        if (StringUtils.isEmpty(detail.getTorrenthash())) {
            return null;
        }
        m = MAGNET.matcher(html);
        // Without the textarea, the link is built from the hash; a hash ABC gives
        // magnet:?xt=urn:btih:ABC.
        detail.setMagnet(m.find() ? unescape(m.group(1)) : "magnet:?xt=urn:btih:" + detail.getTorrenthash());
        List<String> keywords = new ArrayList<>();
        m = TAG.matcher(html);
        while (m.find()) {
            keywords.add(unescape(m.group(1)));
        }
        detail.setKeywords(keywords);
        Gson gson = new Gson();
        List<MagnetItem> items = new ArrayList<>();
        m = FILE.matcher(html);
        while (m.find()) {
            String name = unescape(m.group(1));
            JsonObject item = new JsonObject();
            item.addProperty("filename", name);
            item.addProperty("filesize", unescape(m.group(2)));
            // "Movie.MKV" gives extension "MKV" and code 26, and a name with no extension gives 0.
            item.addProperty("type", MediaFile.getFileTypeForMimeType(FileUtil.getFileType(name)));
            // The 0-based position, read before the item is added.
            item.addProperty("index", items.size());
            // Property names must match MagnetItem's field names, or Gson leaves that field at its
            // default.
            items.add(gson.fromJson(item, MagnetItem.class));
        }
        detail.setItemlist(items);
        return detail;
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so "&amp;lt;" becomes the literal text "&lt;" rather than "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}

/*
 * Searches two film sites and parses their pages with regular expressions. Each public method
 * fetches a page through gethtml, which decodes it as UTF-8. It then walks every match of one
 * pattern, unescaping text with text() and resolving links with absolute(). For the PIANYUANURI
 * site the path runs getpianyuanlist, then getpydownlist for resource-page links, then getpyMagnet
 * for each resource page; for SIXVURI, get6vdownlist reads the download links from the detail page
 * itself. The patterns match only markup whose tags, attribute order and quoting are exactly as
 * written.
 */
package com.vallero.king.util;

import com.vallero.king.po.BtAppleDownPO;
import com.vallero.king.po.SearchMovieOutPO;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 站外资源：6V与片源两个影视站的搜索页、详情页、链接页解析
 * 没有结果时返回null，网页取不到时抛出异常
 */
public class SearchResultUtil {
    //6V站地址
    public static String SIXVURI = "http://www.6v.example/";
    //片源站地址
    public static String PIANYUANURI = "http://www.pianyuan.example/";

    //6V搜索结果: <li><a href="详情页" title="片名"><img src="海报"></a></li>
    private static final Pattern SIXV_ITEM = Pattern.compile("<li><a href=\"([^\"]+)\" title=\"([^\"]*)\"><img src=\"([^\"]*)\"");
    //6V详情页下载链接: <td><a class="down" href="链接">名称</a></td>
    private static final Pattern SIXV_DOWN = Pattern.compile("<a class=\"down\" href=\"([^\"]+)\">([^<]*)</a>");
    //片源搜索结果: <div class="item"><img src="海报"><a class="title" href="详情页">片名</a></div>
    private static final Pattern PY_ITEM = Pattern.compile("<div class=\"item\"><img src=\"([^\"]*)\"><a class=\"title\" href=\"([^\"]+)\">([^<]*)</a>");
    //片源详情页资源: <a class="res" href="资源页">名称</a>
    private static final Pattern PY_DOWN = Pattern.compile("<a class=\"res\" href=\"([^\"]+)\">([^<]*)</a>");
    //片源资源页磁力链接: <a class="magnet" href="链接">
    private static final Pattern PY_MAGNET = Pattern.compile("<a class=\"magnet\" href=\"([^\"]+)\"");

    /**
     * The keyword is percent-encoded as UTF-8 with spaces turned into "+", so "a b" is sent as
     * keyword=a+b; each match yields the detail link, title and poster in that group order.
     */
    public static List<SearchMovieOutPO> get6vlist(String kw) throws Exception {
        String html = gethtml(SIXVURI + "search.php?keyword=" + URLEncoder.encode(kw, "UTF-8"));
        List<SearchMovieOutPO> list = new ArrayList<>();
        Matcher m = SIXV_ITEM.matcher(html);
        while (m.find()) {
            SearchMovieOutPO po = new SearchMovieOutPO();
            po.setDetailurl(absolute(SIXVURI, m.group(1)));
            po.setMoviename(text(m.group(2)));
            po.setImg(absolute(SIXVURI, m.group(3)));
            list.add(po);
        }
        // An empty result becomes null rather than an empty list, so callers must test for null
        // before iterating.
        return list.size() > 0 ? list : null;
    }

    public static List<SearchMovieOutPO> getpianyuanlist(String kw) throws Exception {
        String html = gethtml(PIANYUANURI + "search?q=" + URLEncoder.encode(kw, "UTF-8"));
        List<SearchMovieOutPO> list = new ArrayList<>();
        Matcher m = PY_ITEM.matcher(html);
        while (m.find()) {
            SearchMovieOutPO po = new SearchMovieOutPO();
            po.setImg(absolute(PIANYUANURI, m.group(1)));
            po.setDetailurl(absolute(PIANYUANURI, m.group(2)));
            po.setMoviename(text(m.group(3)));
            list.add(po);
        }
        return list.size() > 0 ? list : null;
    }

    //6V的下载链接直接在详情页上
    public static List<BtAppleDownPO> get6vdownlist(String detailUrl) throws Exception {
        return downlist(gethtml(detailUrl), SIXV_DOWN, detailUrl);
    }

    //片源详情页只有资源页地址，链接要再用getpyMagnet取
    public static List<BtAppleDownPO> getpydownlist(String detailUrl) throws Exception {
        return downlist(gethtml(detailUrl), PY_DOWN, detailUrl);
    }

    public static String getpyMagnet(String url) throws Exception {
        Matcher m = PY_MAGNET.matcher(gethtml(url));
        // Only the first magnet anchor on the page is taken; a page without one gives null.
        return m.find() ? text(m.group(1)) : null;
    }

    private static List<BtAppleDownPO> downlist(String html, Pattern p, String base) throws Exception {
        List<BtAppleDownPO> list = new ArrayList<>();
        Matcher m = p.matcher(html);
        while (m.find()) {
            BtAppleDownPO po = new BtAppleDownPO();
            String link = text(m.group(1));
            po.setDetailurl(link.startsWith("/") ? absolute(base, link) : link);
            po.setName(text(m.group(2)));
            list.add(po);
        }
        return list.size() > 0 ? list : null;
    }

    private static String gethtml(String url) throws Exception {
        byte[] body = HttpUtils.getjson(url);
        if (body == null) {
            // A null body becomes an IOException naming the URL, so a failed fetch throws while a
            // page with no matches returns null.
            throw new IOException("获取网页失败 " + url);
        }
        return new String(body, "UTF-8");
    }

    private static String absolute(String base, String href) throws Exception {
        return new URL(new URL(base), text(href)).toString();
    }

    private static String text(String s) {
        // &amp; is replaced last, so only one level of escaping is undone: "&amp;lt;" becomes
        // "&lt;", not "<". Numeric entities are left alone and outer whitespace is trimmed.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
    }
}

/*
 * Fetches a page through getpage, cuts its HTML at a fixed opening-tag marker, and fills one
 * object per block using find, a first-match regex helper. When a field's regex misses, that field
 * becomes an empty string and the rest of the item is still built.
 */
package com.vallero.king.util;

import com.vallero.king.po.DBShortComment;
import com.vallero.king.po.DBYingPin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抓取并解析豆瓣电影的短评页,影评页和影评详情页.
 * 页面取不到时抛出异常,页面里没有条目时返回空列表.
 */
public class DbMovieUtil {

    private static String getpage(String url) throws Exception {
        // getjson gives null for any non-200 reply, timeout or I/O error, and each of these
        // becomes the same Exception carrying the url.
        byte[] body = HttpUtils.getjson(url);
        if (body == null) {
            throw new Exception("页面获取失败: " + url);
        }
        return new String(body, "utf-8");
    }

    //取第一个分组,没有时返回空串
    private static String find(String regex, String text) {
        // The pattern is compiled on every call. DOTALL lets . cross line breaks, so a lazy (.*?)
        // group can span lines; it ends at the first closing tag and keeps inner tags as raw HTML.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1).trim() : "";
    }

    /**
     * 短评页: 每条短评是一个 class="comment-item" 的块.
     */
    public static List<DBShortComment> getallcomment(String url) throws Exception {
        String html = getpage(url);
        List<DBShortComment> list = new ArrayList<>();
        // Piece 0 is the text before the first marker and is skipped, so a page with 3 markers
        // splits into 4 pieces and yields 3 comments.
        String[] items = html.split("<div class=\"comment-item\"");
        for (int i = 1; i < items.length; i++) {
            // Each piece runs up to the next marker or the page end, so every regex sees only its
            // own block and takes its first match there.
            String item = items[i];
            DBShortComment comment = new DBShortComment();
            comment.setUsericon(find("<img[^>]*src=\"([^\"]*)\"", item));
            comment.setUsername(find("<span class=\"comment-info\">\\s*<a[^>]*>([^<]*)</a>", item));
            comment.setZank(find("<span class=\"votes[^\"]*\">([^<]*)</span>", item));
            comment.setPosttime(find("<span class=\"comment-time[^\"]*\"[^>]*>([^<]*)</span>", item));
            comment.setShortpost(find("<span class=\"short\">(.*?)</span>", item));
            list.add(comment);
        }
        return list;
    }

    /**
     * 影评页: 每条影评是一个 class="main review-item" 的块.
     */
    public static List<DBYingPin> getallyingpin(String url) throws Exception {
        String html = getpage(url);
        List<DBYingPin> list = new ArrayList<>();
        String[] items = html.split("<div class=\"main review-item\"");
        for (int i = 1; i < items.length; i++) {
            String item = items[i];
            DBYingPin yingPin = new DBYingPin();
            yingPin.setUsericon(find("<img[^>]*src=\"([^\"]*)\"", item));
            yingPin.setUsername(find("<a[^>]*class=\"name\">([^<]*)</a>", item));
            yingPin.setPosttime(find("<span class=\"main-meta\">([^<]*)</span>", item));
            yingPin.setDetailhref(find("<h2>\\s*<a href=\"([^\"]*)\"", item));
            yingPin.setBigtitle(find("<h2>\\s*<a[^>]*>([^<]*)</a>", item));
            yingPin.setShortyingpin(find("<div class=\"short-content\">(.*?)</div>", item));
            yingPin.setZank(find("<span id=\"r-useful_count-[^\"]*\">([^<]*)</span>", item));
            yingPin.setDown(find("<span id=\"r-useless_count-[^\"]*\">([^<]*)</span>", item));
            yingPin.setReplynum(find("<a[^>]*class=\"reply\">([^<]*)</a>", item));
            list.add(yingPin);
        }
        return list;
    }

    /**
     * 影评详情页: 返回正文 HTML,回应逐条加入 replies.
     */
    public static String getyingpindetail(String url, List<DBShortComment> replies) throws Exception {
        String html = getpage(url);
        // Replies are appended to the caller's list, which must be non-null and is not cleared
        // first.
        String[] items = html.split("<div class=\"comment-item reply-item\"");
        for (int i = 1; i < items.length; i++) {
            String item = items[i];
            DBShortComment reply = new DBShortComment();
            reply.setUsericon(find("<img[^>]*src=\"([^\"]*)\"", item));
            reply.setUsername(find("<a[^>]*class=\"name\">([^<]*)</a>", item));
            reply.setPosttime(find("<span class=\"pubtime\">([^<]*)</span>", item));
            reply.setShortpost(find("<p class=\"reply-content\">(.*?)</p>", item));
            replies.add(reply);
        }
        // The body is searched only in items[0], the page text before the first reply block.
        return find("<div class=\"review-content clearfix\"[^>]*>(.*?)</div>", items[0]);
    }
}

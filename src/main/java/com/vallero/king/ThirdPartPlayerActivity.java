/*
 * Streams a resolved remote address in a VideoView, sending the stored cookie as a request header,
 * and lets the user queue the same address for download from the toolbar menu. Input comes from
 * the extras: a serialized HashDetail with the URL and cookie, and a display name used both as the
 * title and as the download file name. A missing or empty address ends the screen at once, before
 * any view is bound.
 */
package com.vallero.king;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.vallero.king.filedownloader.DownloadManager;
import com.vallero.king.po.HashDetail;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放解析得到的地址（extras: name 文件名, hashdetail 地址和cookie, hashcode, soft），
 * cookie 作为请求头随地址一起交给 VideoView; 工具栏的下载按钮把同一地址加入下载管理
 */
public class ThirdPartPlayerActivity extends AppCompatActivity {
    VideoView videoView;
    HashDetail hashDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_part_player);
        StatusBarUtil.setColor(this, Color.parseColor("#000000"), 60);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Left null when there are no extras, which the next check handles like an empty URL.
            hashDetail = (HashDetail) bundle.getSerializable("hashdetail");
        }
        if (hashDetail == null || StringUtils.isEmpty(hashDetail.getUrl())) {
            MyToast.showError(this, "播放地址无效");
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // bundle is non-null here, because a null bundle leaves hashDetail null and the method has
        // already returned.
        toolbar.setTitle(bundle.getString("name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.playermenu);
        // Every item in the inflated menu starts the download, since the listener does not check
        // the item id.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // the same address and cookie, kept as a file under the name shown
                DownloadManager.getImpl().startdownload(hashDetail.getUrl(), hashDetail.getCookie(), getIntent().getStringExtra("name"));
                MyToast.showSuccess(ThirdPartPlayerActivity.this, "已经添加到下载管理");
                return true;
            }
        });
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the platform's own error dialog
                // and the completion callback are skipped.
                MyToast.showError(ThirdPartPlayerActivity.this, "播放失败,请换其它播放器");
                return true;
            }
        });
        // The map stays empty when there is no cookie, so the request is sent without a Cookie
        // header.
        Map<String, String> headers = new HashMap<>();
        if (!StringUtils.isEmpty(hashDetail.getCookie())) {
            headers.put("Cookie", hashDetail.getCookie());
        }
        // The headers are passed to the media player and sent with the HTTP request for the
        // stream.
        videoView.setVideoURI(Uri.parse(hashDetail.getUrl()), headers);
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null if the screen closed before it was bound.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}

/*
 * Plays one local video file in a VideoView with the standard media controls, titles the screen
 * with the name extra, and stops playback when the screen is destroyed.
 */
package com.vallero.king;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Plays one local file (extras "path" and "name") in a plain VideoView with the system controls.
 */
public class LocalPlayerActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);
        String path = getIntent().getStringExtra("path");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no path the screen closes before videoView is assigned, which is why onDestroy
        // checks it for null.
        if (path == null) {
            finish();
            return;
        }
        videoView = findViewById(R.id.videoview);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the media player held by the view.
            videoView.stopPlayback();
        }
    }
}

/*
 * Inflates its layout on creation, then calls playfunction, which has no body, so the screen shows
 * only what the layout defines.
 */
package com.vallero.king;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PlayMagnetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_magnet);
        playfunction();
    }
    void playfunction(){
    }
}

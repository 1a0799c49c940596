/*
 * Settings screen: the toolbar back button closes it, and SettingFragment is placed in the
 * id_content container.
 */
package com.vallero.king;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.vallero.king.fragment.SettingFragment;

/**
 * 设置: hosts SettingFragment under the screen's toolbar.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            // Uses the platform fragment manager rather than the support one, so SettingFragment
            // belongs to the framework fragment system.
            getFragmentManager().beginTransaction().replace(R.id.id_content, new SettingFragment()).commit();
        }
    }
}

/*
 * Lets the user type a submission and stores it in the cloud as an object of class TouGao.
 * onCreate wires the toolbar's back button to finish() and routes clicks on the submit view into
 * onClick. onClick validates the text, builds and saves the object, then closes the screen.
 */
package com.vallero.king;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.widget.MyToast;

/**
 * Contribute (投稿): the user writes a submission, which is saved as a TouGao object in the cloud.
 */
public class TouGaoActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText content;
    private View submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tougao);
        // Tints the status bar only on API 14 (ICE_CREAM_SANDWICH) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("投稿");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content = (EditText) findViewById(R.id.content);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by view id, so only the submit view starts a save.
        if (v.getId() == submit.getId()) {
            // Trimming makes input of only spaces or newlines count as empty. For example, "  \n"
            // trims to length 0 and shows the warning toast instead of saving.
            String text = content.getText().toString().trim();
            if (text.length() == 0) {
                MyToast.showWaring(this, "请填写投稿内容");
                return;
            }
            AVObject tougao = new AVObject("TouGao");
            tougao.put("content", text);
            // The username field is added only when someone is logged in; without a current user
            // the object carries the content alone.
            if (AVUser.getCurrentUser() != null) {
                tougao.put("username", AVUser.getCurrentUser().getUsername());
            }
            // saveInBackground returns without waiting for the upload. The success toast and
            // finish() follow immediately, before the outcome of the save is known.
            tougao.saveInBackground();
            MyToast.showSuccess(this, "投稿成功,感谢你的分享");
            finish();
        }
    }
}

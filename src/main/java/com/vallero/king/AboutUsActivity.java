/*
 * Shows the app version and two tappable rows: one opens an external chat conversation through a
 * custom URI scheme, the other opens the feedback library's default conversation screen. onCreate
 * registers this activity as the click listener of both rows, and onClick dispatches by comparing
 * the clicked view's id with each row's id.
 */
package com.vallero.king;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.util.CommUtil;
import com.vallero.king.widget.MyToast;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener{

    TextView version;
    private LinearLayout qq;
    private LinearLayout feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setTransparent(this);
        }
        // Prefixes the version name from CommUtil with V, so a version name of 1.2 is shown as
        // V1.2.
        String versionStr = "V"+ CommUtil.getVersionName(this);
        version= (TextView) findViewById(R.id.version);
        version.setText(versionStr);
        qq= (LinearLayout) findViewById(R.id.qq_login_btn);
        feedback= (LinearLayout) findViewById(R.id.feedback_btn);
        qq.setOnClickListener(this);
        feedback.setOnClickListener(this);
    }

    private void openqq() {
        String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the mqqwpa scheme, startActivity throws
        // ActivityNotFoundException; the broad catch turns that into an error toast instead of a
        // crash.
        try {
            startActivity(intent);
        } catch (Exception e) { // 其他异常
            e.printStackTrace();
            MyToast.showError(this,"未检测到手机qq或者版本过低，请手动打开qq");
        }
    }

    private void feedback(){
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.startDefaultThreadActivity();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==qq.getId()){
            openqq();
        }else if(v.getId()==feedback.getId()){
            feedback();
        }
    }
}

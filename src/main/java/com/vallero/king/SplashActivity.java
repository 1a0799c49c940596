/*
 * Gates app start-up. With no network it shows a dialog whose only button closes the app. With a
 * signed-in user it resets an expired VIP level and refreshes the user, then shows an error dialog
 * if the user carries the "hack" flag, or otherwise loads the first SplashList record. The backend
 * callback posts message 100 or 99 to a main-thread Handler. On 100 the parsed config, after an
 * optional signature check, is passed to MainActivity; on 99, or when the check fails, a retry
 * dialog appears.
 */
package com.vallero.king;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVSaveOption;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.google.gson.Gson;
import com.vallero.king.po.WanciwangPO;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AppCompatActivity {

    /**
     * Filled in the SplashList callback before message 100 is sent; getsourcesuccess reads it and
     * forwards it to MainActivity.
     */
    WanciwangPO homepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Without a connection only the dialog is shown and nothing is fetched.
        if(!AndroidUtils.isNetworkConnected(this)) {
            nonettip();
        }else {
            if(AVUser.getCurrentUser()!=null) {
                // reset the VIP level once the subscription period has expired
                if (AVUser.getCurrentUser().getInt("wmonthvip") == 1) {
                    boolean f = CommUtil.ismonth1over(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 2) {
                    boolean f = CommUtil.ismonth2over(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 3) {
                    boolean f = CommUtil.ismonth3over(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 4) {
                    boolean f = CommUtil.isyearover(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                }else if (AVUser.getCurrentUser().getInt("wmonthvip") == 5) {
                    boolean f = CommUtil.isdayover(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                }else if (AVUser.getCurrentUser().getInt("wmonthvip") == 6) {
                    boolean f = CommUtil.istenover(AVUser.getCurrentUser().getString("vipstart"));
                    if (f) {
                        resetuser();
                    }
                }
                // Refreshes the cached user from the server in the background; the null callback
                // means the result is not handled here.
                AVUser.getCurrentUser().fetchInBackground(null);
            }
           if(AVUser.getCurrentUser()!=null) {
               // A user with the hack flag gets the error dialog instead of the home config.
               if (AVUser.getCurrentUser().getBoolean("hack")) {
                   errortip();
               } else {
                   gethomesource();
               }
           }else {
               gethomesource();
           }
        }
    }

    private void resetuser(){
        // Level 0 matches none of the expiry branches, so a reset user skips these checks on later
        // launches; fetchWhenSave makes the save return the server's field values.
        AVUser.getCurrentUser().put("wmonthvip",0);
        final AVSaveOption option = new AVSaveOption();
        option.setFetchWhenSave(true);
        AVUser.getCurrentUser().saveInBackground(option);
    }

    private void gethomesource(){
        // Only the first object of the SplashList class is used.
        AVQuery<AVObject>  avQuery = AVQuery.getQuery("SplashList");
        avQuery.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException avException) {
                if(avException==null){
                    if(avObject!=null){
                        Gson gson=new Gson();
                         homepo=gson.fromJson(avObject.getString("jsonstr"),WanciwangPO.class);
                        // Message 100 means the config was parsed; 99 covers both a backend error
                        // and a missing object.
                        handler.sendEmptyMessage(100);
                    }else {
                        handler.sendEmptyMessage(99);
                    }
                }else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper whichever thread the backend callback used.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                getsourcesuccess();
            }else if(msg.what==99){
                getsourcefail();
            }
        }
    };

    private void getsourcesuccess(){
        // Config type 1 adds a check that the signature string from the backend equals this app's
        // signing info; a mismatch is treated like a failed fetch.
        if(homepo.getJiexitype()==1){
            // the configured signature must match this app's signature
            if(!homepo.getSg().equals(AndroidUtils.getSingInfo(this))){
                getsourcefail();
            }else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("homepo",homepo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing the splash keeps Back from returning to it; the fade replaces the
                // default transition.
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        }else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("homepo",homepo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }

    }

    private void getsourcefail(){
        // a screen the user has already left has no window for the dialog
        if (!isFinishing()) {
            nonetwork();
        }
    }

    private void nonetwork(){
        // Loading failures and the hack flag both end in the same error dialog.
        errortip();
    }

    private void errortip(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("获取传送门失败");
        builder.setMessage("是否重新获取一次传送门"+",如果依然不行请检查您的网络环境后重试,多次无法获取传送门请尝试打开官网查看最新公告或者安装最新版");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retry button re-runs only the SplashList fetch.
                gethomesource();
            }
        });
        builder.setNegativeButton("退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNeutralButton("官网", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openwcwcom();
            }
        });
        // Not cancelable, so the user must retry, exit or open the site.
        builder.setCancelable(false);
        builder.show();
    }

    private void openwcwcom(){
        Uri uri = Uri.parse("http://portal.example/");
        // ACTION_VIEW hands the address to whichever app handles web links.
        Intent intent = new  Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    private void nonettip(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("未检测到网络连接");
        builder.setMessage("请确保您的设备已经接入网络,建议使用wifi连接,看片当然高清的好");
        builder.setPositiveButton("明白",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button closes the splash screen.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs so the analytics agent can time each session.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

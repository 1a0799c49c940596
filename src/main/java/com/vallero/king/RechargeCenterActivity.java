/*
 * Lets a user buy one of five membership tiers through Alipay and shows their account name, avatar
 * and current tier. A tap on a price button goes through buyall, which records the tier in
 * userbuytype, shows the spinner and runs PaymentTask. That task posts AES-encoded JSON to the
 * order endpoint, decodes the reply and hands it to openali, which runs the Alipay SDK on a worker
 * thread. The SDK result and any order failure both come back to mHandler on the main thread,
 * which hides the spinner, reports the outcome and resets userbuytype to 0. Users with no current
 * AVUser are sent to PhoneLoginActivity instead of paying.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.util.AES;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.PayResult;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCenterActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout logintitle;
    private CircleImageView usericon;
    private TextView username;
    private TextView userlevel;
    private TextView m1buy;
    private TextView m2buy;
    private TextView m3buy;
    private TextView yearbuy;
    private TextView yongjiubuy;
    private TextView help;
    private SpinKitView loading;
    /**
     * Order endpoint built from CommUtil's server base; PaymentTask posts every order request
     * here.
     */
    private static String URL = CommUtil.JIEXISERVERURI + "WcwParseV19/GetAliPay.do";
    /**
     * Tier of the purchase in progress, from 2 to 6 as passed by onClick. PaymentTask reads it to
     * fill viptype, and mHandler reads it to choose the success call. Every outcome sets it back
     * to 0, so a later result cannot match a stale tier.
     */
    private int userbuytype;
    /**
     * Message code that lets mHandler tell an Alipay SDK result apart from the 200 message sent
     * when the order request itself fails.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String CHANNEL_ALIPAY = "alipay";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        // Status bar tinting is only applied on API 14 and above; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#00B8D4"), 60);
        }
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        logintitle=findViewById(R.id.title);
        usericon = (CircleImageView) findViewById(R.id.usericon);
        username = (TextView) findViewById(R.id.username);
        userlevel = (TextView) findViewById(R.id.userlevel);
        m1buy = findViewById(R.id.m1buy);
        m2buy = findViewById(R.id.m2buy);
        m3buy = findViewById(R.id.m3buy);
        yearbuy = findViewById(R.id.yearbuy);
        yongjiubuy = findViewById(R.id.yongjiubuy);
        help = (TextView) findViewById(R.id.help);
        loading = (SpinKitView) findViewById(R.id.progress);
        // logintitle is left out here: only showuserinfo gives it a click listener, and only when
        // no one is logged in, so tapping the header opens login just for guests.
        m1buy.setOnClickListener(this);
        m2buy.setOnClickListener(this);
        m3buy.setOnClickListener(this);
        yearbuy.setOnClickListener(this);
        yongjiubuy.setOnClickListener(this);
        help.setOnClickListener(this);
        // Runs after every view is looked up because it writes into username, userlevel and
        // usericon and may register a listener on logintitle.
        showuserinfo();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each purchase button maps to a tier and a price passed as buyall(buytype, buycont); for
        // example m3buy gives tier 4 and an amount of 32, which is sent as the string "32".
        if(v.getId()==m1buy.getId()){
            buyall(2,15);
        }else if(v.getId()==m2buy.getId()){
            buyall(3,26);
        }else if(v.getId()==m3buy.getId()){
            buyall(4,32);
        }else if(v.getId()==yearbuy.getId()){
            buyall(5,99);
        }else if(v.getId()==yongjiubuy.getId()){
            buyall(6,300);
        }else if(v.getId()==help.getId()){
            openqq();
        }else if(v.getId()==logintitle.getId()){
            logintip();
        }
    }

    private void showuserinfo(){
        // With no logged-in user the layout's default text stays and the header becomes a login
        // link.
        if(AVUser.getCurrentUser()==null){
            logintitle.setOnClickListener(this);
        }else{
            // A display name in snsname wins; username is the fallback when snsname is empty.
            if(StringUtils.isEmpty(AVUser.getCurrentUser().getString("snsname"))){
                username.setText(AVUser.getCurrentUser().getString("username"));
            }else {
                username.setText(AVUser.getCurrentUser().getString("snsname"));
            }
            if(!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("usericon"))){
                Glide.with(this).load(AVUser.getCurrentUser().getString("usericon")).into(usericon);
            }

            // vip == 2 is checked before wmonthvip, so a user with both set shows the permanent
            // label. wmonthvip values 1 to 6 each get their own label, and anything else,
            // including 0, shows the ordinary-user label.
            if(AVUser.getCurrentUser().getInt("vip")==2){
                userlevel.setText("永久V2用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==1){
                userlevel.setText("单月用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==2){
                userlevel.setText("双月用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==3){
                userlevel.setText("季度用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==4){
                userlevel.setText("年卡用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==5){
                userlevel.setText("日卡用户");
            }else if(AVUser.getCurrentUser().getInt("wmonthvip")==6){
                userlevel.setText("体验用户");
            }else{
                userlevel.setText("普通用户");
            }

        }
    }
    private void openqq(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on this scheme only resolves when the QQ client is installed; otherwise
        // startActivity throws and the catch shows an error toast instead of crashing.
        intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1000000001"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            MyToast.showError(this,"未检测到qq或qq版本过低");
        }
    }
    private void logintip(){
        Intent intent = new Intent(RechargeCenterActivity.this,PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Holds the channel, amount, user id and tier for one order. When PaymentTask builds the
     * request it reads only channel and amount from here, taking the user id from the current
     * AVUser and the tier from userbuytype.
     */
    class PaymentRequest {
        public PaymentRequest(String channel, String amount, String userid,String viptype) {
            this.channel = channel;
            this.amount = amount;
            this.userid = userid;
            this.viptype = viptype;
        }
        String channel;
        String amount;
        String userid;
        String viptype;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getViptype() {
            return viptype;
        }

        public void setViptype() {
            this.viptype = viptype;
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... params) {
            PaymentRequest pr = params[0];
            String response  = null;
            try {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("channel", pr.channel);
                    jsonParams.put("amount", pr.amount);
                    jsonParams.put("userid", AVUser.getCurrentUser().getObjectId());
                    jsonParams.put("viptype", userbuytype+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String json = jsonParams.toString();
                response = postJson(URL, AES.encode(json));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            if(data==null){
                userbuytype = 0;
                mHandler.sendEmptyMessage(200);
                return;
            }
            if(!StringUtils.isEmpty(data)){
                try {
                    String decodeStr = AES.decode(data);
                    // The decoded text is passed unchanged to the Alipay SDK as its order string.
                    openali(decodeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    userbuytype = 0;
                    mHandler.sendEmptyMessage(200);
                }
            }else{
                userbuytype = 0;
                mHandler.sendEmptyMessage(200);
            }
        }
    }

    /**
     * Makes a blocking synchronous call, so it must run off the main thread, as it does from
     * doInBackground. A new OkHttpClient is made per call, and the whole response body is returned
     * as a string whatever the HTTP status.
     */
    private String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
    /**
     * Created on the main thread, so results from the openali payment thread and from PaymentTask
     * are handled here where the UI can be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SDK_PAY_FLAG:
                {
                    if (loading != null){
                        loading.setVisibility(View.GONE);
                    }
                    // msg.obj is the map returned by PayTask.payV2 in openali; the cast relies on
                    // only SDK_PAY_FLAG messages carrying that map.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if(userbuytype ==1){
                            // On a 9000 status the tier chooses the code passed to
                            // CommUtil.vipbuysuccess; for example a tier-4 purchase from m3buy
                            // calls it with 6, and the label then asks the user to reopen the app.
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,8);
                            userlevel.setText("请重新打开App");
                        }else if(userbuytype ==2){
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,4);
                            userlevel.setText("请重新打开App");
                        }else if(userbuytype ==3){
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,5);
                            userlevel.setText("请重新打开App");
                        }else if(userbuytype ==4){
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,6);
                            userlevel.setText("请重新打开App");
                        }else if(userbuytype ==5){
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,7);
                            userlevel.setText("请重新打开App");
                        }else if(userbuytype ==6){
                            CommUtil.vipbuysuccess(RechargeCenterActivity.this,100);
                            userlevel.setText("请重新打开App");
                        }
                        // The tier is cleared after success whatever its value, and every other
                        // status branch below does the same before its toast, so no result carries
                        // into the next purchase.
                        userbuytype = 0;
                        MyToast.showSuccess(getApplicationContext(), "购买成功,请退出并重启App");
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        userbuytype = 0;
                        MyToast.showError(RechargeCenterActivity.this, "支付结果未知,请联系客服确认");
                    } else if(TextUtils.equals(resultStatus, "4000")){
                        userbuytype = 0;
                        MyToast.showError(RechargeCenterActivity.this, "支付失败");
                    } else if(TextUtils.equals(resultStatus, "6001")){
                        userbuytype = 0;
                        MyToast.showError(RechargeCenterActivity.this, "取消支付");
                    } else if(TextUtils.equals(resultStatus, "6002")){
                        userbuytype = 0;
                        MyToast.showError(RechargeCenterActivity.this, "网络连接出错");
                    } else if(TextUtils.equals(resultStatus, "6004")){
                        userbuytype = 0;
                        MyToast.showError(RechargeCenterActivity.this, "支付结果未知,请联系客服确认");
                    } else{
                        userbuytype = 0;
                        // 其他值就可以判断为支付失败
                        MyToast.showError(RechargeCenterActivity.this, "支付失败");
                    }
                }
				break;
                // Sent by PaymentTask when no usable order string came back; userbuytype has
                // already been reset there.
                case 200:
                {
                    if (loading != null){
                        loading.setVisibility(View.GONE);
                    }
                    MyToast.showError(RechargeCenterActivity.this,"支付失败");
                }
                break;
            }
        }
    };
    /**
     * Every purchase button enters here. Guests are redirected to login without contacting the
     * server; for logged-in users the spinner appears, the tier is stored and the order request
     * starts.
     */
    private void buyall(final int buytype,int buycont){
        if(AVUser.getCurrentUser()==null){
            logintip();
            return;
        }

        loading.setVisibility(View.VISIBLE);//转菊花

        // Must be set before the task starts, because doInBackground reads this field, not the
        // request's viptype, when it builds the JSON.
        userbuytype = buytype;

        PaymentRequest pr = new PaymentRequest(CHANNEL_ALIPAY, buycont+"",AVUser.getCurrentUser().getObjectId(), userbuytype+"");

        new PaymentTask().execute(pr);


    }
    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread, and its result map
     * is posted back to mHandler as an SDK_PAY_FLAG message.
     */
    private void openali(String orderInfo){
        // 必须异步调用
        final String payInfo = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeCenterActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

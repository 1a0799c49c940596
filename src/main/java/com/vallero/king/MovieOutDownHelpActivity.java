/*
 * Shows one of four bundled HTML help pages in a WebView, picked by the int extra "flag". Values
 * 1, 2 and 3 choose specific pages, and anything else, including a missing extra, loads the
 * default page. Links clicked on a page open inside the same WebView. onResume and onPause report
 * the screen to the analytics agent.
 */
package com.vallero.king;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class MovieOutDownHelpActivity extends AppCompatActivity {
    WebView wb;
    /**
     * Stays 0 when the intent has no extras, which selects the default page.
     */
    int flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_out_down_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            flag = extras.getInt("flag");

        }
        wb=(WebView)findViewById(R.id.webview);
        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        WebSettings s = wb.getSettings();

        s.setJavaScriptEnabled(true);

        s.setAllowFileAccess(true);

        // Used as the text encoding for pages that do not declare their own charset.
        s.setDefaultTextEncodingName("GBK");

        s.setSupportZoom(true);

        s.setBuiltInZoomControls(false);

        s.setJavaScriptCanOpenWindowsAutomatically(true);

        s.setLoadWithOverviewMode(true);

        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Color 0 is fully transparent, so the layout's background shows behind the page.
        wb.setBackgroundColor(0);

        wb.setWebViewClient(new WebViewClient() {

            // Loading every link here and returning true keeps navigation inside this WebView
            // instead of handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Example: MovieOutActivity.openhelp sends no extras, so flag is 0 and downhelp.html
        // loads.
        if(flag==1)
        {
            wb.loadUrl("file:///android_asset/mjdownhelp.html");
        }
        else if(flag==2)
        {
            wb.loadUrl("file:///android_asset/cldownhelp.html");
        }
        else if(flag==3)
        {
            wb.loadUrl("file:///android_asset/clnewversionhelp.html");
        }
        else
        {
            wb.loadUrl("file:///android_asset/downhelp.html");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

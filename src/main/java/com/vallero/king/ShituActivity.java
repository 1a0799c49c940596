/*
 * Shows a web page inside the app. The URL comes from the "queryuri" extra and the toolbar title
 * from the optional "title" extra. JavaScript is on and file access is off. The WebViewClient
 * keeps every link inside this WebView and shows the spinner while a page loads. The back key
 * moves back through the page history before it leaves the activity.
 */
package com.vallero.king;

import android.graphics.Bitmap;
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.util.StringUtils;

public class ShituActivity extends AppCompatActivity implements View.OnClickListener{
    String  url,title;
    WebView wb;
    SpinKitView progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shitu);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        Bundle bundle = this.getIntent().getExtras();
        // finish() only requests closing; the rest of onCreate still runs, and with no extras url
        // and title stay null.
        if (bundle != null) {
            url = bundle.getString("queryuri");
            title=bundle.getString("title");

        }else {
            finish();
        }
        // The toolbar title changes only for a non-empty title; otherwise the layout's title
        // stays.
        if (!StringUtils.isEmpty(title))
            ((Toolbar)findViewById(R.id.toolbar)).setTitle(title);
        wb = (WebView)findViewById(R.id.webview);
        progress=findViewById(R.id.progress);
        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);
        // File access is turned off through all three settings: direct file access, and script
        // access from file URLs to other files or to any origin.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("GBK"); //Sets the text encoding name used when decoding html pages.
        settings. setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings. setLoadWithOverviewMode(true);

        settings. setLayoutAlgorithm(WebSettings.LayoutAlgorithm. NORMAL);

        // Colour 0 is fully transparent, so the layout behind the WebView shows through until the
        // page paints.
        wb.setBackgroundColor(0); // 设置背景色

        wb.setWebViewClient(new WebViewClient() {
            @Override
            public  boolean  shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                   return  true ;
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted can fire more than once for one page (for example on redirects),
                // so the visibility is changed only when it differs.
                if (progress.getVisibility() != View.VISIBLE) {
                    progress.setVisibility(View.VISIBLE);
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden once the page finishes, whatever page it was.
                if (progress.getVisibility() != View.GONE) {
                    progress.setVisibility(View.GONE);
                }
            }
            /**
             * @param :view The WebView that is initiating the callback.
             * @param :handler An SslErrorHandler object that will handle the user's response.
             * @param :error  The SSL error object.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Keeps the default WebViewClient handling, which cancels the load when the
                // certificate has an error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        wb.loadUrl(url);

    }

    @Override
    public void onClick(View v) {


    }
    @Override
    public void onBackPressed() {
        // The back key first walks back through the WebView's history, and closes the activity
        // only when there is no earlier page.
        if (wb.canGoBack()) {
            wb.goBack();
        }else
            super.onBackPressed();
    }
}

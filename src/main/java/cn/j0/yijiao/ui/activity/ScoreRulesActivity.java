/*
 * Shows a web page in a WebView, using the URL from the intent's "url" extra and the string
 * score_rule_text as the toolbar title. postOnCreate configures the WebView with JavaScript on and
 * caching and saved form data off, then loads the page. A nested WebViewClient runs a progress
 * spinner from page start until finish or error. onDestroy tears down the WebView.
 */
package cn.j0.yijiao.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;

import com.rey.material.widget.ProgressView;

@ContentView(R.layout.activity_score_rules)
public class ScoreRulesActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, getString(R.string.score_rule_text));

        WebSettings mWebSetings = webView.getSettings();
        mWebSetings.setJavaScriptEnabled(true); // 设置可以运行JS脚本
        mWebSetings.setSaveFormData(false); // 不保存表单数据
        // LOAD_NO_CACHE together with the disabled app cache makes each load fetch from the
        // network.
        mWebSetings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSetings.setAppCacheEnabled(false); // 此webview没有缓存
        mWebSetings.setBuiltInZoomControls(false); // 隐藏缩放控件
        mWebSetings.setDisplayZoomControls(false);
        mWebSetings.setUseWideViewPort(true); // 使用宽视口

        // 处理页面加载的相关回调
        webView.setWebViewClient(new WebViewDelegate());

        // 加载网页
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView is released with nothing still
        // attached.
        webView.removeAllViews();
        webView.destroy();
    }

    private class WebViewDelegate extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView is set visible only once a page finishes; on error only the spinner
            // stops and the visibility stays as it was.
            webView.setVisibility(View.VISIBLE);
            progressView.stop();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error toast does not stop the load flow; onPageFinished may still follow and
            // reveal the WebView.
            showToastText(R.string.load_failed);
            progressView.stop();
        }
    }

}

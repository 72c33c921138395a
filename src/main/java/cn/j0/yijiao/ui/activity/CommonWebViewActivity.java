/*
 * Shows the HTML string from the "data" extra in a WebView under a toolbar titled with the detail
 * title. The layout and both views come from the annotations before postOnCreate runs.
 */
package cn.j0.yijiao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;

/**
 * Shows the HTML passed in the "data" extra.
 */
@ContentView(R.layout.activity_common_webview)
public class CommonWebViewActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.detail_title);
        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML is loaded as a string with no base URL and read as UTF-8.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down.
        webView.destroy();
    }
}

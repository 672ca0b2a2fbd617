/*
 * Opens the "url" extra in a WebView with JavaScript and DOM storage on. It reuses the task
 * layout, hides that layout's circle button, and closes on the back text.
 */
package com.mirotro.jdanfc.jdanfcui.fxd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirotro.jdanfc.R;

/**
 * 风险页面: shows the page at the "url" extra.
 */
public class FxActivity extends Activity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        TextView back = (TextView) findViewById(R.id.back);
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the shared
        // layout.
        findViewById(R.id.circle_button).setVisibility(View.INVISIBLE);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links clicked on the page load inside this WebView instead of
        // being handed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}

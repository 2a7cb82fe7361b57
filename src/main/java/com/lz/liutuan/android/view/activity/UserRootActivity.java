/*
 * Shows the user agreement as a web page in a WebView with JavaScript and zoom enabled and a fixed
 * starting scale. The back row, any other click routed here and the hardware back key all close
 * the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.Util;

public class UserRootActivity extends Activity implements View.OnClickListener {

    private LinearLayout layout_back;
    private TextView title;
    private WebView wv_content;

    /**
     * Address of the agreement page that initView loads.
     */
    private String url = "http://www.groupbuy.example/user-terms.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_root);

        initView();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("用户协议");

        wv_content = (WebView) findViewById(R.id.wv_content);
        WebSettings wSet = wv_content.getSettings();
        wSet.setJavaScriptEnabled(true);
        wv_content.loadUrl(url);
        wv_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_content.setHorizontalScrollBarEnabled(false);
        wv_content.getSettings().setSupportZoom(true);
        wv_content.getSettings().setBuiltInZoomControls(true);
        // Starting scale is 80 percent multiplied by the screen density from Util; for example, a
        // density of 2 gives 160.
        wv_content.setInitialScale((int) (80 * Util.getDensity(this)));
    }

    /**
     * Only forwards onPageFinished to the base class and adds no behaviour of its own.
     */
    class myWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 按键监听，点击系统物理按键<←>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, and the event is still passed on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Every clicked view closes the screen; the default case does the same as the back row.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;

            default:
                finish();
                break;
        }

    }
}

/*
 * Opens a payment page in a WebView for the BuyOrder passed in the intent and hands non-web links
 * to whatever app handles them. When the user comes back, it shows the order's result page.
 * shouldOverrideUrlLoading sets isGetReuslt when it launches another app, and onResume uses that
 * flag once to load the result page and post a LoginEvent.
 */
package com.jalrarex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jalrarex.R;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.model.BuyOrder;
import com.jalrarex.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PayWebActivity extends BaseActivity implements View.OnClickListener{

    private boolean isGetReuslt = false;//每次进入判断是否为从支付返回来的

    private BuyOrder order;
    private WebView wv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_pay_web);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // Expects the order as a Serializable extra named buyOrder; initView reads its notify URL
        // right away.
        order = (BuyOrder) getIntent().getSerializableExtra("buyOrder");
        initTitle();
        initView();
    }

    private void initView() {
        wv_content = (WebView) findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setUseWideViewPort(true);
        wv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21){
            wv_content.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.loadUrl(order.getNotify_url());
        Log.e("order", "order" + order.getNotify_url());
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不是 http:或https:开头的，就交给系统去尝试打开对应的支付APP
                if (!url.startsWith("http://") && !url.startsWith("https://")){
                    // startActivity throws when no app handles the scheme, and that is shown as a
                    // toast. The flag is set only after a successful launch.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        isGetReuslt = true;
                    } catch (Exception e) {
                        ToastUtils.show("请先安装支付APP");
                    }
                    // Returning true keeps the WebView from trying to load the scheme itself,
                    // whether or not the launch worked.
                    return true;
                }
                return false;//返回false表示仍然使用webview来处理url
            }
        });
    }
    private void initTitle() {
        ImageView iv_title_left = (ImageView) findViewById(R.id.left);
        TextView tv_title = (TextView) findViewById(R.id.title);
        iv_title_left.setOnClickListener(this);
        tv_title.setText("支付");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从支付页面返回判断支付结果，这里没有进行处理直接跳转到信息提示的界面
        if (isGetReuslt) {
            // Cleared first, so a later resume without another app launch does not reload.
            isGetReuslt = false;
            // The result page is chosen by the order id, not by anything the payment app returned.
            String url = "http://www.app-host.example/shua/index.php/App/Order/showMsg.html?order_sn=" + order.getOrder_id();
            wv_content.loadUrl(url);
            // Posted to every registered LoginEvent subscriber, whatever the payment outcome.
            EventBus.getDefault().post(new LoginEvent());
        }
    }
}

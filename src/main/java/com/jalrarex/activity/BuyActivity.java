/*
 * Shows a screen for buying score packages: it loads purchasable goods into a three-column grid,
 * fills a scrolling marquee with recent score records, and labels the user's VIP state from stored
 * preferences. Tapping a grid item selects it and shows its price, halved when isVip() is true.
 * The confirm button either goes straight to the Huawei path or opens a dialog whose rows choose
 * the payment type. pay() asks the server to prepare an order and branches on the returned type
 * into an AliPay call, a web payment screen, or the Huawei SDK, whose result comes back through
 * onActivityResult(). The selected goods in bean and the Huawei fields in params are shared state
 * that must be filled before the steps that read them.
 */
package com.jalrarex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.jalrarex.R;
import com.jalrarex.adapter.MyBuyScoreAdapter;
import com.jalrarex.dialog.PayDialog;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.event.LoginOkEvent;
import com.jalrarex.model.AddGoods;
import com.jalrarex.model.BuyOrder;
import com.jalrarex.model.ScoreOrder;
import com.jalrarex.utils.AliPay;
import com.jalrarex.utils.AuthCode;
import com.jalrarex.utils.Constant;
import com.jalrarex.utils.L;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.ToastUtils;
import com.jalrarex.utils.Utils;
import com.jalrarex.widget.MarqueeText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the back and confirm views, and as both connection callbacks of the
 * Huawei client built in HaWeiPay().
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener, HuaweiApiClient.OnConnectionFailedListener, HuaweiApiClient.ConnectionCallbacks {

    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    /**
     * Goods picked in the grid; pay() reads its id, and it is set in the same item click that
     * makes the adapter's selection non-null.
     */
    private AddGoods bean;
    private TextView tv_id, tv_gold, realMoney, tv_ok, tv_vip;
    /**
     * Display text of the price, rebuilt on every item click.
     */
    private String money;
    private MyBuyScoreAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; getGoods() clears and refills this same instance, so
     * notifyDataSetChanged() shows the change.
     */
    private List<AddGoods> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private MarqueeText tv_marquee;
    PayDialog payDialog;
    /**
     * loadDialog covers the goods request and mDialog covers order preparation; both are
     * non-cancelable, so each request callback must dismiss its own dialog.
     */
    private ProgressDialog loadDialog, mDialog;
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Huawei pay request fields written by getPaySignInfo() and read by createPayReq(); the map is
     * reused across orders.
     */
    private Map<String, Object> params;
    /**
     * Request code that ties the Huawei pay screen, launched by PayResultCallback, to its branch
     * in onActivityResult().
     */
    private final int REQ_CODE_PAY = 4001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_buy);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // initView() must run before initData() and both requests, because they use tv_vip, list,
        // mAdapter, loadDialog and tv_marquee, which it assigns.
        initTitle();
        initView();
        initData();
        getGoods();
        getBuyScoreList();
    }

    private void getBuyScoreList() {
        // Shows the last cached marquee text at once, so the banner is not blank while the fresh
        // list loads; the empty default means nothing is cached yet.
        String marText = SharedPreUtil.getString("marText", "");
        if (!marText.equals("")) {
            tv_marquee.setText(Html.fromHtml(marText));
            tv_marquee.requestFocus();
        }
        OkHttpUtils
                .post()
                .url("http://api.example/shua/index.php/App/Credit/all.html")
                .addParams("pageNo", "1")
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
                        L.e(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("\u83b7\u53d6\u79ef\u5206\u8bb0\u5f55");
                        L.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint reports success with code 400; any other code is
                            // ignored and the cached text stays on screen, while a missing code
                            // makes getInt throw and lands in the catch.
                            if (jsonObject.getInt("code") == 400) {
                                List<ScoreOrder> scoreOrders = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<ScoreOrder>>() {
                                }.getType());
                                // A null or empty list leaves both the shown text and the cache
                                // unchanged.
                                if (scoreOrders != null && scoreOrders.size() > 0) {
                                    String text = "";
                                    for (ScoreOrder s : scoreOrders) {
                                        // User id and description are HTML-escaped, so only the
                                        // fixed font tag is read as markup by Html.fromHtml. For
                                        // id 7 and description "bought 100", the piece is the
                                        // colored ID prefix with 7, then "bought 100!  ". Pieces
                                        // are simply appended one after another.
                                        text += "<font color='#e9914c'>ID\uff1a" + TextUtils.htmlEncode(String.valueOf(s.getUser_id())) + "</font> " + TextUtils.htmlEncode(String.valueOf(s.getDescription())) + "!  ";
                                    }
                                    // Cached so the next visit can show it right away through the
                                    // branch at the top.
                                    SharedPreUtil.setString("marText", text);
                                    tv_marquee.setText(Html.fromHtml(text));
                                    tv_marquee.requestFocus();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initData() {
        // vip_endtime is stored as a string of epoch seconds and compared with the current time,
        // also in seconds. The default "0" selects the non-VIP label when nothing is stored. An
        // end time of 2000 against a current 1500 shows the discount label.
        long vipTime = Long.parseLong(SharedPreUtil.getString("vip_endtime", "0"));
        long date = System.currentTimeMillis() / 1000;
        if (vipTime > date) {
            tv_vip.setText("5\u6298\u4f18\u60e0");
        } else {
            tv_vip.setText("\u672a\u5f00\u901aVIP");
        }
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.title)).setText("\u8d2d\u4e70\u79ef\u5206");
        findViewById(R.id.left).setOnClickListener(this);
    }

    private void initView() {
        String id = SharedPreUtil.getString("id", "\u83b7\u53d6\u4e2d");
        int gold = SharedPreUtil.getInt("total_score_new", 0);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        realMoney = (TextView) findViewById(R.id.real_money);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_marquee = (MarqueeText) findViewById(R.id.tv_marquee);
        tv_ok.setOnClickListener(this);
        // The item click listener is a field initializer, so it is already assigned when the
        // adapter receives it here.
        mAdapter = new MyBuyScoreAdapter(this, list, mItemClickListener);
        // Goods are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage("\u52aa\u529b\u52a0\u8f7d\u4e2d...");
        loadDialog.setIndeterminate(true);
        loadDialog.setCancelable(false);
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        tv_id.setText("ID\uff1a" + id);
        tv_gold.setText(gold + "");
        // Tapping the VIP label opens VipActivity.
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), VipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the purchasable goods, keeping only those of type "1".
     */
    private void getGoods() {
        // Blocks input until one of the two callbacks dismisses it.
        loadDialog.show();
        OkHttpUtils
                .post()
                .url("http://api.example/shua/index.php/App/Goods/index.html")
                .addParams("pageNo", "1")
                .addParams("pageSize", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        L.e("\u83b7\u53d6\u5546\u54c1\uff1a" + e.toString());
                        ToastUtils.show("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadDialog.dismiss();
                        L.e("\u83b7\u53d6\u5546\u54c1\uff1a\n" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // Code 400 marks success; any other code shows the server's msg text.
                            if (object.optInt("code") == 400) {
                                // The list is cleared only on success, so a failed request keeps
                                // the goods already shown.
                                list.clear();
                                List<AddGoods> xlist = new Gson().fromJson(object.optString("data"), new TypeToken<List<AddGoods>>() {
                                }.getType());
                                // Only goods whose type is "1" are kept: with server items of
                                // types 1, 2 and 1, the grid shows the first and third.
                                for (AddGoods goods : xlist) {
                                    if (goods.getType().equals("1")) {
                                        list.add(goods);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private MyBuyScoreAdapter.OnRecyclerViewItemClickListener mItemClickListener = new MyBuyScoreAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            // The tapped position is selected before getSelectedItem() is read, so the price below
            // comes from the tapped item.
            mAdapter.select(postion);
            // VIP members pay half price
            money = "" + (Double.parseDouble(mAdapter.getSelectedItem().getPrice()) / (isVip(BuyActivity.this) ? 2 : 1)) + "\u5143";
            // money is the parsed price divided by 2 when isVip() is true, else by 1, plus a unit
            // suffix: a price of "30" shows "15.0" for VIP users and "30.0" otherwise.
            realMoney.setText(money);
            // bean follows the same position; pay() uses its id, while the adapter's selection
            // only gates the confirm button.
            bean = list.get(postion);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.tv_ok:
                // Nothing is ordered until an item is selected; otherwise a prompt is shown.
                if (mAdapter.getSelectedItem() != null) {
                    // With Constant.isHuaWei set, the chooser dialog is skipped and type 4 is sent
                    // directly.
                    if (Constant.isHuaWei) {
                        pay(4);
                    } else {
                        ok();
                    }

                } else {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u8d2d\u4e70\u6570\u91cf");
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so LoginOkEvent is received only while the
        // screen is visible, on the main thread as ThreadMode.MAIN requests.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(LoginOkEvent event) {
        // Re-reads vip_endtime so the VIP label matches the latest stored state.
        initData();
    }

    private View.OnClickListener onChooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the three dialog rows to pay types 1 to 3.
            switch (view.getId()) {
                case R.id.rl_alipay:
                    pay(1);
                    break;
                case R.id.rl_wxpay:
                    pay(2);
                    break;
                case R.id.rl_qqpay:
                    pay(3);
                    break;
            }
        }
    };

    /**
     * Shows the payment method dialog.
     */
    private void ok() {
        // The dialog is built once and reused, so its listener is attached only once.
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.addOnItemClickListener(onChooseClickListener);
        }
        payDialog.show();
    }

    /**
     * Creates an order on the server and starts the returned payment flow.
     *
     * @param type payment type: 1 Alipay, 2 WeChat, 3 QQ, 4 Huawei
     */
    private void pay(final int type) {
        // Stays up until one of the callbacks below dismisses it.
        mDialog.show();
        // An empty id is sent when none is stored.
        final String user_id = SharedPreUtil.getString("id", "");
        // The sign parameter is the MD5 of the goods id, the user id and a fixed suffix,
        // concatenated in that order; changing either id changes the hash.
        OkHttpUtils
                .post()
                .url("http://api.example/shua/index.php/App/Order/prepare.html")
                .addParams("goods_id", bean.getId())
                .addParams("user_id", user_id)
                .addParams("plat", "1")
                .addParams("pay_type", type + "")
                .addParams("sign", AuthCode.MD5(bean.getId() + user_id + "YOUR_SIGN_SALT") + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("\u53d1\u8d77\u652f\u4ed8\u9519\u8bef\uff1a" + e.toString());
                        ToastUtils.show("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        // Dismissed before parsing, so a JSONException below leaves no spinner on
                        // screen.
                        mDialog.dismiss();
                        L.e("\u53d1\u8d77\u652f\u4ed8\uff1a\n" + result);
                        try {
                            JSONObject response = new JSONObject(result);
                            // Order preparation reports success with 4000, unlike the 400 of the
                            // list requests; other codes show msg.
                            if (response.optInt("code") == 4000) {
                                // A missing or unknown type matches no branch, so nothing happens
                                // after the dialog closes.
                                String payType = response.optString("type", "");
                                if (payType.equals("ali")) {
                                    Log.e("zone", "\u652f\u4ed8\u5b9d" + response.getString("data"));
                                    String data = response.getString("data");
                                    // For this type the data string is passed whole to
                                    // AliPay.payServerSign.
                                    new AliPay(BuyActivity.this).payServerSign(data);
                                } else if (payType.equals("wap")) {
                                    // pay through a web page
                                    JSONObject object = new JSONObject(response.getString("data"));
                                    // Here data is itself a JSON string; getString throws
                                    // JSONException if post_url or order_id is missing, and the
                                    // catch only prints it.
                                    String url = object.getString("post_url");
                                    String orderNo = object.getString("order_id");

                                    Intent intent = new Intent(BuyActivity.this, PayWebActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The web screen receives both values in a serializable
                                    // BuyOrder under the key "buyOrder".
                                    BuyOrder order = new BuyOrder();
                                    order.setNotify_url(url);
                                    order.setOrder_id(orderNo);
                                    bundle.putSerializable("buyOrder", order);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (payType.equals("huawei")) {
                                    JSONObject object = new JSONObject(response.getString("data"));
                                    // The nested Huawei fields are copied into params before the
                                    // SDK is called.
                                    getPaySignInfo(object);
                                }
                            } else {
                                ToastUtils.show(response.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Copies the Huawei pay request fields returned by the server into {@link #params}.
     *
     * @param object Huawei pay data returned by the server
     */
    private void getPaySignInfo(JSONObject object) {
        // An existing map is cleared rather than replaced, so no field from an earlier order
        // survives.
        if (params != null) {
            params.clear();
        } else {
            params = new HashMap<String, Object>();
        }
        // optString yields an empty string for a missing key, so every key createPayReq() reads is
        // present.
        params.put("merchantId", object.optString("merchantId"));
        params.put("applicationID", object.optString("applicationID"));
        params.put("productName", object.optString("productName"));
        params.put("productDesc", object.optString("productDesc"));
        params.put("requestId", object.optString("requestId"));
        params.put("amount", object.optString("amount"));
        params.put("url", object.optString("url"));
        // Stored as an Integer because createPayReq() casts this entry to Integer; a String here
        // would throw ClassCastException.
        params.put("sdkChannel", 1);
        params.put("sign", object.optString("sign"));
        // params must be complete before this call, since HaWeiPay() builds the request from it.
        HaWeiPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        L.e("\u5316\u4e3aClient\u8fde\u63a5\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + connectionResult.getErrorCode());
        ToastUtils.show("\u5316\u4e3aClient\u8fde\u63a5\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + connectionResult.getErrorCode());
        // Only errors that HuaweiApiAvailability marks as user-resolvable get a resolution screen;
        // all others are only logged and toasted.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            final int errorCode = connectionResult.getErrorCode();
            // Posting to the main looper runs resolveError on the UI thread, whatever thread
            // delivered this callback.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(BuyActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    @Override
    public void onConnected() {
        L.e("\u534e\u4e3aClinet\u8fde\u63a5\u6210\u529f");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        L.i("HuaweiApiClient \u8fde\u63a5\u65ad\u5f00" + cause);
    }

    private void HaWeiPay() {
        // A new client is built for each payment, with this activity as both connection callbacks.
        HuaweiApiClient client = new HuaweiApiClient(this, this, this);
        client.connect();
        // createPayReq() reads params, so getPaySignInfo() must have filled it first; the callback
        // carries REQ_CODE_PAY so the pay screen's result reaches onActivityResult().
        HuaweiPay.HuaweiPayApi.pay(client, createPayReq()).setResultCallback(new PayResultCallback(REQ_CODE_PAY));
    }

    private PayReq createPayReq() {
        PayReq payReq = new PayReq();
        // String fields are cast straight from params; amount goes through String.valueOf instead,
        // so any stored type becomes text.
        payReq.productName = (String) params.get("productName");
        payReq.productDesc = (String) params.get("productDesc");
        payReq.merchantId = (String) params.get("merchantId");
        payReq.applicationID = (String) params.get("applicationID");
        payReq.amount = String.valueOf(params.get("amount"));
        payReq.requestId = (String) params.get("requestId");
        payReq.sdkChannel = (Integer) params.get("sdkChannel");
        payReq.url = (String) params.get("url");
        payReq.sign = (String) params.get("sign");
        // Merchant name and service catalog are fixed here instead of coming from the server data.
        payReq.merchantName = "\u793a\u4f8b\u5546\u6237";
        payReq.serviceCatalog = "X34";
        return payReq;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay screen's result is handled; other request codes get just the super call.
        if (requestCode == REQ_CODE_PAY) {
            if (resultCode == RESULT_OK) {
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    Map<String, Object> signParams = new HashMap<String, Object>();
                    L.e("Code:" + payResultInfo.getReturnCode());
                    // Return code 0 is success and 30000 has its own branch; any other code is
                    // logged with its message.
                    if (payResultInfo.getReturnCode() == 0) {
                        // Collect the result fields that the signature covers
                        signParams.put("returnCode", payResultInfo.getReturnCode());
                        signParams.put("userName", payResultInfo.getUserName());
                        signParams.put("requestId", payResultInfo.getRequestId());
                        signParams.put("amount", payResultInfo.getAmount());
                        signParams.put("time", payResultInfo.getTime());

                        // Optional fields enter the map only when non-empty, so the string built
                        // for checking holds only fields this result actually carries.
                        String orderId = payResultInfo.getOrderID();
                        if (!TextUtils.isEmpty(orderId)) {
                            signParams.put("orderID", orderId);
                        }

                        String withholdID = payResultInfo.getWithholdID();
                        if (!TextUtils.isEmpty(withholdID)) {
                            signParams.put("withholdID", withholdID);
                        }

                        String errMsg = payResultInfo.getErrMsg();
                        if (!TextUtils.isEmpty(errMsg)) {
                            signParams.put("errMsg", errMsg);
                        }

                        // Verify the result signature
                        String noSign = Utils.getNoSign(signParams);
                        // The flattened string and the result's sign go to Utils.doCheck; only a
                        // passing check posts LoginEvent, and a failed check is only logged.
                        boolean success = Utils.doCheck(noSign, payResultInfo.getSign());
                        if (success) {
                            L.e("\u652f\u4ed8/\u8ba2\u9605\u6210\u529f");
                            EventBus.getDefault().post(new LoginEvent());
                        } else {
                            L.e("\u652f\u4ed8/\u8ba2\u9605\u6210\u529f\uff0c\u4f46\u662f\u7b7e\u540d\u9a8c\u8bc1\u5931\u8d25");
                        }

                        L.e("\u5546\u6237\u540d\u79f0: " + payResultInfo.getUserName());
                        if (!TextUtils.isEmpty(orderId)) {
                            L.e("\u8ba2\u5355\u7f16\u53f7: " + orderId);
                        }
                        L.e("\u652f\u4ed8\u91d1\u989d: " + payResultInfo.getAmount());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
                        String time = payResultInfo.getTime();
                        if (time != null) {
                            try {
                                // The time text is read as epoch milliseconds, which Date(long)
                                // expects; a non-numeric value is caught and logged.
                                Date curDate = new Date(Long.valueOf(time));
                                String timeText = formatter.format(curDate);
                                L.e("\u4ea4\u6613\u65f6\u95f4: " + timeText);
                            } catch (NumberFormatException e) {
                                L.e("\u4ea4\u6613\u65f6\u95f4\u89e3\u6790\u51fa\u9519 time: " + time);
                            }
                        }
                        L.e("\u5546\u6237\u8ba2\u5355\u53f7: " + payResultInfo.getRequestId());
                    } else if (30000 == payResultInfo.getReturnCode()) {
                        // user cancelled
                        L.e("\u652f\u4ed8\u5931\u8d25\uff1a\u7528\u6237\u53d6\u6d88" + payResultInfo.getErrMsg());
                    } else {
                        L.e("\u652f\u4ed8\u5931\u8d25\uff1a" + payResultInfo.getErrMsg());
                    }
                }
            } else {
                // Any result code other than RESULT_OK ends here and is only logged.
                L.e("resultCode\u4e3a0, \u7528\u6237\u672a\u767b\u5f55 CP\u53ef\u4ee5\u5904\u7406\u7528\u6237\u4e0d\u767b\u5f55\u4e8b\u4ef6");
            }
        }
    }

    /**
     * Starts the Huawei payment screen when the pay request succeeded.
     */
    private class PayResultCallback implements ResultCallback<PayResult> {

        /**
         * Request code handed to startResolutionForResult, so onActivityResult() can recognise the
         * result.
         */
        private int requestCode;

        public PayResultCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResult(PayResult result) {
            Status status = result.getStatus();
            // Status code 0 means the pay request was accepted and has a screen to start; any
            // other code is only logged.
            if (status.getStatusCode() == 0) {
                try {
                    // The result is delivered to onActivityResult
                    status.startResolutionForResult(BuyActivity.this, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    // If the pay screen cannot be launched, the failure is logged and no result
                    // reaches onActivityResult().
                    L.e("\u542f\u52a8\u652f\u4ed8\u5931\u8d25" + e.getMessage());
                }
            } else {
                L.e("\u652f\u4ed8\u5931\u8d25\uff0c\u539f\u56e0 :" + status.getStatusCode());
            }
        }
    }

}

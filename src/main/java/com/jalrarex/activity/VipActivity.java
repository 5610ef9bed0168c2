/*
 * Shows the user's stored VIP status and a list of VIP durations, and starts a purchase for the
 * one picked. onCreate binds views, shows the ID, score and expiry from SharedPreUtil, then loads
 * goods into the list the adapter shares. Picking an item stores it in bean and calls ok(), which
 * either goes straight to pay type 4 or opens a PayDialog for types 1–3. The server's reply
 * chooses the channel: AliPay, a web page, or HMS pay, whose result comes back through
 * onActivityResult and is checked against its signature. A LoginOkEvent posted on later resumes
 * makes the status show again from stored values.
 */
package com.jalrarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jalrarex.adapter.VipAdapter;
import com.jalrarex.dialog.PayDialog;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.event.LoginOkEvent;
import com.jalrarex.model.AddGoods;
import com.jalrarex.model.BuyOrder;
import com.jalrarex.utils.AliPay;
import com.jalrarex.utils.AuthCode;
import com.jalrarex.utils.Constant;
import com.jalrarex.utils.L;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.TimeUtil;
import com.jalrarex.utils.ToastUtils;
import com.jalrarex.utils.Utils;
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
 * Implements the HMS connection listeners because HaWeiPay passes this activity as both the
 * connection-callback and failure listener of each new HuaweiApiClient.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener, HuaweiApiClient.OnConnectionFailedListener, HuaweiApiClient.ConnectionCallbacks {
    private TextView title;
    private ImageView iv_vip;
    private TextView tv_id, tv_score, tv_vip;
    private RecyclerView recyclerView;
    private ProgressDialog loadDialog;
    /**
     * The adapter holds this same list, so getData clears and refills it in place rather than
     * replacing the reference.
     */
    private List<AddGoods> list = new ArrayList<>();
    private VipAdapter adpter;
    private Button bt_ok;
    /**
     * The chosen goods item; null until an item is tapped, and ok() refuses to pay while it is
     * null because pay() reads its id.
     */
    private AddGoods bean;
    private PayDialog payDialog;
    /**
     * Passed to PayResultCallback so the HMS payment screen reports back with this code, which
     * onActivityResult matches.
     */
    private final int REQ_CODE_PAY = 4001;
    /**
     * Lets onResume skip its refresh on the first resume, when onCreate has just drawn the status.
     */
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_vip);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // Needed so getEvent receives LoginOkEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initTitle();
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
        getData();
    }

    private void initData() {
        String id = SharedPreUtil.getString("id", "");
        int score = SharedPreUtil.getInt("total_score_new", 0);
        // The expiry is stored as a string of seconds; the default "0" always compares below the
        // current time, so a missing value shows the not-VIP state.
        long vipTime = Long.parseLong(SharedPreUtil.getString("vip_endtime", "0"));
        L.e("vipTime:" + vipTime);
        // Both sides are in seconds: with vipTime 5000 and now 4000 the VIP branch runs and the
        // label is formatted from 5,000,000 milliseconds.
        long date = System.currentTimeMillis() / 1000;
        L.e("date:" + date);
        if (vipTime > date) {
            iv_vip.setImageResource(R.drawable.vip_open);
            tv_id.setText("ID：" + id);
            tv_score.setText("积分：" + score);
            tv_vip.setText(TimeUtil.longToString(vipTime * 1000));
            tv_vip.setTextColor(ContextCompat.getColor(this, R.color.c_f6a623));
        } else {
            iv_vip.setImageResource(R.drawable.vip_off);
            tv_id.setText("ID：" + id);
            tv_score.setText("积分：" + score);
            tv_vip.setText("暂未开通VIP");
            tv_vip.setTextColor(ContextCompat.getColor(this, R.color.c_949494));
        }
    }

    private void initView() {
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage("努力加载中...");
        loadDialog.setIndeterminate(true);
        loadDialog.setCancelable(false);
        adpter = new VipAdapter(this, list);
        recyclerView.setAdapter(adpter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a duration both selects it and starts the purchase, through the itemClick
        // listener below.
        adpter.addOnItemClick(itemClick);
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.left).setOnClickListener(this);
        title.setText("VIP特权");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the payment web page, post LoginOkEvent so
        // getEvent shows the status again from stored values.
        if (!isFirstResume) {
            EventBus.getDefault().post(new LoginOkEvent());
        }
        isFirstResume = false;
    }

    private void getData() {
        // The dialog can't be cancelled by the user, so both callbacks below must dismiss it.
        loadDialog.show();
        OkHttpUtils.post()
                .url("http://shop.example/shua/index.php/App/Goods/index.html")
                .addParams("pageNo", "1")
                .addParams("pageSize", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        L.e("获取数据VIP失败：" + e.toString());
                        ToastUtils.show("连接服务器失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadDialog.dismiss();
                        L.e("获取数据VIP：\n" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The list request treats code 400 as success, unlike the 4000 that
                            // pay() checks.
                            if (object.optInt("code") == 400) {
                                //请求数据成功
                                list.clear();
                                Gson gson = new Gson();
                                List<AddGoods> xlist = gson.fromJson(object.optString("data"), new TypeToken<List<AddGoods>>() {
                                }.getType());
                                // Only goods whose type is "2" are kept, so the list may show
                                // fewer items than the server returned.
                                for (AddGoods goods : xlist) {
                                    if (goods.getType().equals("2")) {
                                        list.add(goods);
                                    }
                                }
                                adpter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.bt_ok:
                ok();
                break;
        }
    }


    /**
     * ok() runs both from the confirm button and from an item tap.
     */
    private void ok() {
        //去购买
        if (bean == null) {
            ToastUtils.show("请选择开通的时长");
        } else {
            //选择支付方式
            if (Constant.isHuaWei) {
                pay(4);
            } else {
                // The dialog is created once and reused, so its click listener is attached only
                // once.
                if (payDialog == null) {
                    payDialog = new PayDialog(this);
                    payDialog.addOnItemClickListener(onChooseClickListener);
                }
                payDialog.show();
            }
        }
    }

    /**
     * Pay type codes: 1, 2 and 3 come from the dialog's rl_alipay, rl_wxpay and rl_qqpay rows, and
     * 4 from the isHuaWei path.
     */
    private void pay(final int type) {
        String user_id = SharedPreUtil.getString("id", "");
        OkHttpUtils.post()
                .url("http://shop.example/shua/index.php/App/Order/prepare.html")
                .addParams("goods_id", bean.getId())
                .addParams("user_id", user_id)
                .addParams("plat", "1")
                .addParams("pay_type", "" + type)
                .addParams("sign", "" + AuthCode.MD5(bean.getId() + user_id + "YOUR_SIGN_SALT"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("发起支付错误：" + e.toString());
                        ToastUtils.show("连接服务器失败");
                    }

                    @Override
                    public void onResponse(String body, int id) {
                        L.e("发起支付：\n" + body);
                        try {
                            JSONObject response = new JSONObject(body);
                            // On code 4000 the "type" field picks the channel; any other type
                            // value is ignored without a message.
                            if (response.optInt("code") == 4000) {
                                String payType = response.optString("type", "");
                                if (payType.equals("ali")) {
                                    Log.e("zone", "支付宝" + response.getString("data"));
                                    String data = response.getString("data");
                                    // For "ali" the data string is passed whole to
                                    // AliPay.payServerSign.
                                    new AliPay(VipActivity.this).payServerSign(data);
                                } else if (payType.equals("wap")) {
                                    // For "wap" the data field is itself a JSON string; its
                                    // post_url and order_id go into a BuyOrder under the
                                    // "buyOrder" extra for PayWebActivity.
                                    JSONObject object = new JSONObject(response.getString("data"));
                                    String url = object.getString("post_url");
                                    String orderNo = object.getString("order_id");
                                    Intent intent = new Intent(VipActivity.this, PayWebActivity.class);
                                    Bundle bundle = new Bundle();
                                    BuyOrder order = new BuyOrder();
                                    order.setNotify_url(url);
                                    order.setOrder_id(orderNo);
                                    bundle.putSerializable("buyOrder", order);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (payType.equals("huawei")) {
                                    JSONObject object = new JSONObject(response.getString("data"));
                                    // For "huawei" the params field is replaced with the eight
                                    // named fields as strings, with "" for missing keys, because
                                    // createPayReq reads them from there.
                                    params = new HashMap<String, Object>();
                                    for (String key : new String[]{"merchantId", "applicationID", "productName", "productDesc", "requestId", "amount", "url", "sign"}) {
                                        params.put(key, object.optString(key));
                                    }
                                    // Stored as an Integer because createPayReq casts this entry
                                    // to Integer.
                                    params.put("sdkChannel", 1);
                                    HaWeiPay();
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

    private VipAdapter.ItemClickListener itemClick = new VipAdapter.ItemClickListener() {
        @Override
        public void itemClick(View v, AddGoods goods, int position) {
            bean = goods;
            ok();
        }
    };

    private View.OnClickListener onChooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each dialog row maps to one pay type; clicks on other views do nothing.
            switch (v.getId()) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        L.e("化为Client连接失败，错误码：" + connectionResult.getErrorCode());
        ToastUtils.show("化为Client连接失败，错误码：" + connectionResult.getErrorCode());
        // Only errors that HMS marks as user-resolvable get resolveError; others are only logged
        // and shown in a toast.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            final int errorCode = connectionResult.getErrorCode();
            // Posting to the main looper makes resolveError run on the UI thread, whatever thread
            // delivers this callback.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(VipActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    @Override
    public void onConnected() {
        L.e("华为Clinet连接成功");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        L.i("HuaweiApiClient 连接断开" + cause);
    }

    /**
     * MAIN thread mode is needed because initData writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(LoginOkEvent event) {
        initData();
    }


    /**
     * Shared between pay()'s huawei branch, which fills it, and createPayReq, which reads it; null
     * until the first huawei reply.
     */
    private Map<String, Object> params;

    /**
     * Copies params into a PayReq; amount goes through String.valueOf so a non-string value still
     * converts, while merchantName and serviceCatalog are fixed.
     */
    private PayReq createPayReq() {
        PayReq payReq = new PayReq();
        payReq.productName = (String) params.get("productName");
        payReq.productDesc = (String) params.get("productDesc");
        payReq.merchantId = (String) params.get("merchantId");
        payReq.applicationID = (String) params.get("applicationID");
        payReq.amount = String.valueOf(params.get("amount"));
        payReq.requestId = (String) params.get("requestId");
        payReq.sdkChannel = (Integer) params.get("sdkChannel");
        payReq.url = (String) params.get("url");
        payReq.sign = (String) params.get("sign");
        payReq.merchantName = "空间刷赞项目组";
        payReq.serviceCatalog = "X34";
        return payReq;
    }

    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

    /**
     * A new client is built and connected for every payment, and the pay request is sent on it
     * with a callback carrying REQ_CODE_PAY.
     */
    private void HaWeiPay() {
        HuaweiApiClient client = new HuaweiApiClient(this, this, this);
        client.connect();
        HuaweiPay.HuaweiPayApi.pay(client, createPayReq()).setResultCallback(new PayResultCallback(REQ_CODE_PAY));
    }


    /**
     * Gets the HMS answer to the pay request and, on status 0, launches the payment screen it
     * carries.
     */
    private class PayResultCallback implements ResultCallback<PayResult> {
        private int requestCode;

        public PayResultCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResult(final PayResult payResult) {
            Status status = payResult.getStatus();
            // Status 0 means the request was accepted with a resolution; launching it opens the
            // payment screen, whose result arrives in onActivityResult with requestCode.
            if (status.getStatusCode() == 0) {
                try {
                    status.startResolutionForResult(VipActivity.this, requestCode);
                } catch (IntentSender.SendIntentException exp) {
                    L.e("启动支付失败" + exp.getMessage());
                }
            } else {
                L.e("支付失败，原因 :" + status.getStatusCode());
            }
        }
    }


    public static final String EXTRA_RESULT = "intent.extra.RESULT";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the HMS payment screen's result is handled here; other request codes pass through
        // to super.
        if (requestCode == REQ_CODE_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    Map<String, Object> resultParams = new HashMap<String, Object>();
                    L.e("Code:" + payResultInfo.getReturnCode());
                    // Return code 0 is success: the returned fields go into a map, with optional
                    // ones added only when non-empty, and Utils.getNoSign builds the string that
                    // Utils.doCheck tests against the returned sign.
                    if (payResultInfo.getReturnCode() == 0) {
                        resultParams.put("returnCode", payResultInfo.getReturnCode());
                        resultParams.put("userName", payResultInfo.getUserName());
                        resultParams.put("requestId", payResultInfo.getRequestId());
                        resultParams.put("amount", payResultInfo.getAmount());
                        resultParams.put("time", payResultInfo.getTime());

                        String orderId = payResultInfo.getOrderID();
                        if (!TextUtils.isEmpty(orderId)) {
                            resultParams.put("orderID", orderId);
                        }
                        String withholdID = payResultInfo.getWithholdID();
                        if (!TextUtils.isEmpty(withholdID)) {
                            resultParams.put("withholdID", withholdID);
                        }
                        String errMsg = payResultInfo.getErrMsg();
                        if (!TextUtils.isEmpty(errMsg)) {
                            resultParams.put("errMsg", errMsg);
                        }
                        String noSign = Utils.getNoSign(resultParams);
                        boolean success = Utils.doCheck(noSign, payResultInfo.getSign());
                        // Only a passed check posts LoginEvent; a failed check is only logged.
                        if (success) {
                            L.e("支付/订阅成功");
                            EventBus.getDefault().post(new LoginEvent());
                        } else {
                            L.e("支付/订阅成功，但是签名验证失败");
                        }
                        L.e("商户名称: " + payResultInfo.getUserName());
                        if (!TextUtils.isEmpty(orderId)) {
                            L.e("订单编号: " + orderId);
                        }
                        L.e("支付金额: " + payResultInfo.getAmount());

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        String time = payResultInfo.getTime();
                        // The time is parsed as milliseconds since the epoch; if it is not a
                        // number, the NumberFormatException is caught and the raw string is logged
                        // instead.
                        if (time != null) {
                            try {
                                Date curDate = new Date(Long.valueOf(time));
                                String timeText = formatter.format(curDate);
                                L.e("交易时间: " + timeText);
                            } catch (NumberFormatException exp) {
                                L.e("交易时间解析出错 time: " + time);
                            }
                        }
                        L.e("商户订单号: " + payResultInfo.getRequestId());
                    } else {
                        // Return code 30000 is logged as a user cancellation; other non-zero codes
                        // are logged with their error message.
                        if (30000 == payResultInfo.getReturnCode()) {
                            L.e("支付失败：用户取消" + payResultInfo.getErrMsg());
                        } else {
                            L.e("支付失败：" + payResultInfo.getErrMsg());
                        }
                    }
                }
            } else {
                // Any result other than RESULT_OK is only logged.
                L.e("resultCode为0, 用户未登录 CP可以处理用户不登录事件");
            }
        }
    }

}

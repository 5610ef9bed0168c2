/*
 * Lets the user place a paid task order for the type carried in the launching intent. It loads
 * that type's price options from the server into a two-column grid and shows only the inputs the
 * type needs. On submit it checks those inputs, then either offers to buy points when the cached
 * balance is too low or, after a confirmation dialog, posts a signed order. The selected option
 * lives in mScore, set to the first loaded entry and then by grid taps. ID, balance and marquee
 * are re-read from SharedPreUtil whenever a LoginOkEvent arrives.
 */
package com.jalrarex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.BallAdapter;
import com.jalrarex.dialog.InfoDialog;
import com.jalrarex.dialog.JiFenDialog;
import com.jalrarex.dialog.NumberDialog;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.event.LoginOkEvent;
import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Score;
import com.jalrarex.utils.AuthCode;
import com.jalrarex.utils.L;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.ToastUtils;
import com.jalrarex.widget.MarqueeText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BallAcitivty extends BaseActivity implements View.OnClickListener {
    private RecyclerView view_recycler;
    /**
     * Backing list handed to mAdapter once; getData clears and refills this same instance, so the
     * adapter keeps its reference.
     */
    private List<Score> list = new ArrayList<>();
    private BallAdapter mAdapter;
    private EditText et_name;
    private Button bt_ok;
    private EditText et_url;
    private TextView tv_id;
    private TextView tv_gold;
    /**
     * Task type read from the "dataType" intent extra; its ball id picks the visible fields, the
     * notice text, the checks in ok() and the type_id sent in both requests, and onCreate
     * dereferences it at once, so the extra must be present.
     */
    private DataTypeNew.Data dataType;
    private MarqueeText tv_marquee;
    private EditText et_message;
    /**
     * Starts empty so submit() sends a non-null note for types that never ask for a message;
     * password below follows the same rule.
     */
    private String message = "";
    private String ball;
    private String name;
    private EditText et_password;
    private String password = "";
    private EditText et_count;
    /**
     * Value sent as the "count" parameter; it stays 1 unless the type is 10, 11 or 12, where ok()
     * overwrites it.
     */
    private int count = 1;
    private NumberDialog nDialog;
    private TextView tv_count;
    /**
     * Multiplier applied to the option's score to get the cost; equals count except for type 12,
     * where it is count / 50.
     */
    private int mCount = 1;
    private ProgressDialog upDialog;
    private JiFenDialog mDialog;
    /**
     * Currently selected price option; null until getData delivers a non-empty list.
     */
    private Score mScore;
    private TextView tv_notes2;
    private InfoDialog infoDialog;

    private BallAdapter.OnItemClickListener itemClick = new BallAdapter.OnItemClickListener() {
        @Override
        public void itemClick(View view, Score mode) {
            // Only the tapped entry is kept; the cost is worked out later in ok().
            mScore = mode;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_ball);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // Registered here and unregistered in onDestroy, so getEvent only runs while this activity
        // exists.
        EventBus.getDefault().register(this);
        dataType = (DataTypeNew.Data) getIntent().getSerializableExtra("dataType");
        // initView must run first: initData writes into the views it finds, and getData fills the
        // adapter it creates.
        initView();
        initData();
        getData();
    }

    private void initData() {
        // The marquee text is cached as HTML, so it is rendered through Html.fromHtml rather than
        // set as plain text.
        String marText = SharedPreUtil.getString("marText", "");
        tv_marquee.setText(Html.fromHtml(marText));
        String id = SharedPreUtil.getString("id", "");
        tv_id.setText("ID：" + id);
        // Shows the cached "total_score_new" balance; ok() reads the same key, so one refresh
        // updates both the label and the affordability check.
        int gold = SharedPreUtil.getInt("total_score_new", 0);
        tv_gold.setText("积分：" + gold);
        // Ids outside 1 to 12 leave the hint text as the layout defines it.
        switch (dataType.getBall_id()) {
            case 1:
                tv_notes2.setText("温馨提示：为保证刷爱心流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
            case 2://粉丝
                tv_notes2.setText("温馨提示：为保证刷粉丝心流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
            case 3://代点
                tv_notes2.setText("温馨提示：为保证代点正常，请您务必填写正确的球球用户名及专属链接，下单后次日到帐。");
                break;
            case 4:
                tv_notes2.setText("温馨提示：任务为手工代打，请您务必填写正确的球球用户名和密码，6-12小时完成。");
                break;
            case 5:
                tv_notes2.setText("温馨提示：为保证刷录音流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
            case 6://留言
                tv_notes2.setText("温馨提示：为保证刷留言流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
            case 7://代签到
                tv_notes2.setText("温馨提示：为保证代签到流程正常，请您务必填写正确的球球用户名和密码。");
                break;
            case 8://刷玫瑰雨
                tv_notes2.setText("温馨提示：为保证刷玫瑰雨流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
            case 9:
                tv_notes2.setText("温馨提示：任务为手工代打，请您务必填写正确的球球用户名和密码，6-12小时完成。");
                break;
            case 10:
                tv_notes2.setText("温馨提示：任务为手工代打，请您务必填写正确的球球用户名和密码，6-12小时完成。");
                break;
            case 11:
                tv_notes2.setText("温馨提示：任务为手工代打，请您务必填写正确的球球用户名和密码，6-12小时完成。");
                break;
            case 12://刷观战
                tv_notes2.setText("温馨提示：为保证刷观战流程正常，请您务必填写正确的球球用户名，提交后12小时之内到账。");
                break;
        }
    }

    private void initView() {
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_left.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(dataType.getType_name());
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BallAcitivty.this, ShuoMingActivity.class);
                // The help screen gets the type's notice URL through the "url" extra.
                intent.putExtra("url", dataType.getNotice_url());
                startActivity(intent);
            }
        });
        tv_marquee = (MarqueeText) findViewById(R.id.tv_marquee);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        view_recycler = (RecyclerView) findViewById(R.id.view_recycler);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_notes2 = (TextView) findViewById(R.id.tv_notes2);
        et_url = (EditText) findViewById(R.id.et_url);
        et_message = (EditText) findViewById(R.id.et_message);
        et_password = (EditText) findViewById(R.id.et_password);
        et_count = (EditText) findViewById(R.id.et_count);
        tv_count = (TextView) findViewById(R.id.tv_count);
        bt_ok.setOnClickListener(this);
        tv_count.setOnClickListener(this);
        mAdapter = new BallAdapter(this, list, dataType);
        mAdapter.addOnItemClickListener(itemClick);
        view_recycler.setAdapter(mAdapter);
        view_recycler.setLayoutManager(new GridLayoutManager(this, 2));
        upDialog = new ProgressDialog(this);
        upDialog.setMessage("正在提交");
        upDialog.setIndeterminate(true);
        // Not cancellable, so the user cannot dismiss it while an order is in flight; both request
        // callbacks dismiss it.
        upDialog.setCancelable(false);
        nDialog = new NumberDialog(BallAcitivty.this);
        nDialog.addClick(new NumberDialog.NumberOnclick() {
            @Override
            public void click(int num) {
                // The chosen number is kept only as text; ok() parses it back from tv_count for
                // type 12.
                tv_count.setText(num + "");
            }
        });
        // Only these ids reveal extra inputs, and ok() checks exactly the inputs revealed here;
        // for example, type 10 shows password and count, and both are required.
        switch (dataType.getBall_id()) {
            case 3://专属链接
                et_url.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 7:
                et_password.setVisibility(View.VISIBLE);
                break;
            case 6://留言
                et_message.setVisibility(View.VISIBLE);
                break;
            case 9:
                et_password.setVisibility(View.VISIBLE);
                break;
            case 10:
                et_password.setVisibility(View.VISIBLE);
                et_count.setVisibility(View.VISIBLE);
                break;
            case 11:
                et_password.setVisibility(View.VISIBLE);
                et_count.setVisibility(View.VISIBLE);
                break;
            case 12://观战人数
                tv_count.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_count:
                setCount();
                break;
            case R.id.bt_ok:
                ok();
                break;
        }
    }

    private void setCount() {
        nDialog.show();
    }

    private void ok() {
        // With no options loaded the tap is ignored. A non-empty list also means mScore is set,
        // since getData assigns it whenever it fills the list.
        if (list.size() < 1) return;
        name = et_name.getText().toString().trim();
        // The "ball" value defaults to the username; only type 3 replaces it with the link.
        ball = name;
        if (name.equals("")) {
            ToastUtils.show("请输入球球用户名");
            return;
        }
        if (dataType.getBall_id() == 3) {
            ball = et_url.getText().toString().trim();
            // A link shorter than 3 characters is rejected, for example "ab".
            if (ball.length() < 3) {
                ToastUtils.show("请输入您的专属链接");
                return;
            }
        }
        if (dataType.getBall_id() == 6) {
            message = et_message.getText().toString().trim();
            // A message shorter than 4 characters is rejected.
            if (message.length() < 4) {
                ToastUtils.show("至少输入留言的前四个字");
                return;
            }
        }
        if (dataType.getBall_id() == 4 || dataType.getBall_id() == 7 || dataType.getBall_id() == 9) {
            password = et_password.getText().toString().trim();
            if (password.equals("")) {
                ToastUtils.show("请输入密码");
                return;
            }
        }
        if (dataType.getBall_id() == 10 || dataType.getBall_id() == 11) {
            password = et_password.getText().toString().trim();
            if (password.equals("")) {
                ToastUtils.show("请输入密码");
                return;
            }
            if (et_count.getText().toString().trim().equals("")) {
                ToastUtils.show("请输入生存票数");
                return;
            }
            // Type 10 needs at least 3 votes and type 11 any positive number: 2 is refused for
            // type 10 but accepted for type 11.
            count = Integer.parseInt(et_count.getText().toString().trim());
            if (dataType.getBall_id() == 10 && count < 3) {
                ToastUtils.show("生存票数不能少于3票");
                return;
            }
            if (count <= 0) {
                ToastUtils.show("生存票数必须大于0");
                return;
            }
        }
        if (dataType.getBall_id() == 12) {
            String nm = tv_count.getText().toString().trim();
            if (nm.equals("")) {
                ToastUtils.show("请选择观战人数");
                return;
            }
            count = Integer.parseInt(nm);
            // Integer division prices viewers in blocks of 50: choosing 150 gives mCount 3, while
            // count itself still sends 150.
            mCount = count / 50;
        } else {
            mCount = count;
        }
        int gold = SharedPreUtil.getInt("total_score_new", 0);
        // Cost is score × mCount checked against the cached balance: a score of 10 with mCount 3
        // costs 30, so a balance of 25 leads to the purchase prompt.
        if (mScore.getScore() * mCount > gold) {
            sendBuy();//积分不足
        } else {
            //提交
            infoDialog = new InfoDialog(this, mScore.getName(), (mScore.getScore() * mCount) + "");
            infoDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(name, ball, message, password, count);
                }
            });
            infoDialog.show();
        }
    }

    private void submit(String username, String ball, String message, String password, int count) {
        L.e("user:" + SharedPreUtil.getString("id", ""));
        L.e("count:" + count);
        upDialog.show();
        // The progress dialog is shown before the request and dismissed in both callbacks.
        OkHttpUtils
                .post()
                .url("http://app.example/shua/index.php/App/Kameng/ballTask")
                .addParams("type_id", dataType.getBall_id() + "")
                .addParams("password", password)
                .addParams("number", mScore.getNumber() + "")
                .addParams("user_id", SharedPreUtil.getString("id", ""))
                .addParams("ball", ball)
                .addParams("username", username)
                .addParams("note", message)
                .addParams("count", count + "")
                .addParams("sign", AuthCode.MD5("" + dataType.getBall_id() + mScore.getNumber() + SharedPreUtil.getString("id", "") + ball + "SIGN_SALT_PLACEHOLDER"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("提交任务error:" + e.toString());
                ToastUtils.show("连接服务器失败");
                upDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("提交任务：\n" + response);
                // Dismissed before parsing, so a reply that is not JSON still closes the dialog
                // and only prints the trace.
                upDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    ToastUtils.show(object.optString("msg"));
                    // Posted after any JSON reply, whatever its msg says.
                    EventBus.getDefault().post(new LoginEvent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendBuy() {
        // The dialog is shown before its listener is attached; the listener only acts on later
        // button taps.
        JiFenDialog jiFenDialog = new JiFenDialog(BallAcitivty.this, "您的积分不足，请购买", "取消", "去购买积分");
        jiFenDialog.show();
        jiFenDialog.setClicklistener(new JiFenDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // doConfirm only closes the dialog.
                jiFenDialog.dismiss();
            }

            @Override
            public void doCancel() {
                // doCancel closes the dialog and opens BuyActivity.
                jiFenDialog.dismiss();

                Intent intent = new Intent(BallAcitivty.this, BuyActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getData() {
        OkHttpUtils
                .post()
                .url("http://app.example/shua/index.php/Ball/Config/creditList")
                .addParams("type_id", dataType.getBall_id() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("连接服务器错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("赞列表：");
                        L.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code 4000 is parsed as a list; any other code shows the
                            // server's msg.
                            if (object.getInt("code") == 4000) {
                                Gson gson = new Gson();
                                List<Score> xlist = gson.fromJson(object.getString("data"), new TypeToken<List<Score>>() {
                                }.getType());
                                // A null or empty list keeps the previous options and selection
                                // unchanged.
                                if (xlist != null && xlist.size() > 0) {
                                    list.clear();
                                    list.addAll(xlist);
                                    // The adapter highlight and mScore both point at index 0, so
                                    // what is shown matches what ok() prices.
                                    mAdapter.setSelection(0);
                                    mScore = list.get(0);
                                }
                            } else {
                                ToastUtils.show(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show("连接服务器错误");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because initData writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(LoginOkEvent event) {
        // Re-reads ID, balance and marquee from SharedPreUtil. The type-specific hint is also set
        // again, but it cannot change because dataType is fixed.
        initData();
    }
}

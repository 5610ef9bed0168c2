package com.jalrarex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.BrushAdapter;
import com.jalrarex.dialog.InfoDialog;
import com.jalrarex.dialog.JiFenDialog;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.event.LoginOkEvent;
import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Zan;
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

public class TaskActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView view_recycler;
    private List<Zan> list = new ArrayList<>();
    private BrushAdapter adapter = null;
    private TextView tv_id, tv_gold;
    private MarqueeText tv_marquee;
    private Button bt_ok;
    private EditText et_name, et_url;
    private ProgressDialog loadDialog, submitDialog;
    private DataTypeNew.Data dataType;
    private InfoDialog infoDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_task);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        EventBus.getDefault().register(this);
        dataType = (DataTypeNew.Data) getIntent().getSerializableExtra("dataType");
        initTitle();
        initView();
        initData();
        getData();
    }

    private void initData() {
        String marText = SharedPreUtil.getString("marText", "");
        tv_marquee.setText(Html.fromHtml(marText));
        String id = SharedPreUtil.getString("id", "");
        tv_id.setText("ID：" + id);
        int gold = SharedPreUtil.getInt("total_score_new", 0);
        tv_gold.setText("积分：" + gold);
    }


    private void initView() {
        tv_marquee = (MarqueeText) findViewById(R.id.tv_marquee);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        view_recycler = (RecyclerView) findViewById(R.id.view_recycler);
        et_url = (EditText) findViewById(R.id.et_url);
        et_url.addTextChangedListener(watcher);

        bt_ok.setOnClickListener(this);
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage("玩命加载中");
        loadDialog.setIndeterminate(true);
        loadDialog.setCancelable(false);

        submitDialog = new ProgressDialog(this);
        submitDialog.setMessage("正在提交");
        submitDialog.setIndeterminate(true);
        submitDialog.setCancelable(false);

        switch (dataType.getType_id()) {
            case 47:
            case 50:
                et_name.setHint("请输入用户ID");
                break;
            default:
                et_name.setHint("请输入作品ID");
                et_url.setVisibility(View.VISIBLE);
                break;
        }

        if (adapter == null) {
            adapter = new BrushAdapter(this, list, dataType);
            adapter.setOnItemClickListener(onItemClickListener);
        }
        view_recycler.setAdapter(adapter);
        view_recycler.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void initTitle() {
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_left.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(dataType.getType_name());
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this, ShuoMingActivity.class);
                intent.putExtra("url", dataType.getNotice_url());
                startActivity(intent);
            }
        });
    }

    private void getData() {

        loadDialog.show();
        OkHttpUtils
                .post()
                .url("http://app-server.example/shua/index.php/App/Zan/index.html")
                .addParams("type", "" + dataType.getType_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("赞列表error:" + e.toString());
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadDialog.dismiss();
                        L.e("赞列表：\n" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 400) {

                                List<Zan> xList = new Gson().fromJson(json.optString("data"), new TypeToken<List<Zan>>() {
                                }.getType());
                                list.clear();
                                if (xList != null) {
                                    list.addAll(xList);
                                }
                                adapter.setSelect(0);
                                adapter.notifyDataSetChanged();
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
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.bt_ok:
                ok();
                break;
        }
    }

    private void ok() {
        if (list.size() == 0) {
            return;
        }
        String id = et_name.getText().toString().trim();
        if (id.equals("")) {
            return;
        }
        final Zan zan = list.get(adapter.getSelect());
        if (zan.getScore_num() > SharedPreUtil.getInt("total_score_new", 0)) {
            sendBuy();
        } else {
            infoDialog = new InfoDialog(TaskActivity.this, zan.getZan_num() + BrushAdapter.getUnit(dataType.getType_id()), zan.getScore_num() + "");
            infoDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit(zan, id);
                }
            });
            infoDialog.show();
        }
    }

    private void submit(Zan zan, String id) {

        submitDialog.show();
        OkHttpUtils
                .post()
                .url("http://app-server.example/shua/index.php/App/Kameng/addTask.html")
                .addParams("type", "" + dataType.getType_id())
                .addParams("qq", "")
                .addParams("password", "")
                .addParams("wb_url", "")
                .addParams("ks_user", "")
                .addParams("ks_photo", "")
                .addParams("pkid", "")
                .addParams("pktitle", "")
                .addParams("qm_mid", "")
                .addParams("num", zan.getZan_num() + "")
                .addParams("uid", SharedPreUtil.getString("id", ""))
                .addParams("param", id)
                .addParams("sign", AuthCode.MD5(dataType.getType_id() + "" + zan.getZan_num() + "" + SharedPreUtil.getString("id", "")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        submitDialog.dismiss();
                        L.e(e.toString());
                        ToastUtils.show("连接服务器失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        submitDialog.dismiss();
                        L.e("开始刷赞");
                        L.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 4000) {
                                ToastUtils.showLong("提交任务成功，请耐心等待");
                                EventBus.getDefault().post(new LoginEvent());
                            } else {
                                ToastUtils.showLong(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void sendBuy() {
        final JiFenDialog jiFenDialog = new JiFenDialog(this, "您的积分不足，请购买", "取消", "去购买积分");
        jiFenDialog.show();
        jiFenDialog.setClicklistener(new JiFenDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                jiFenDialog.dismiss();
            }

            @Override
            public void doCancel() {
                jiFenDialog.dismiss();
                Intent intent = new Intent(TaskActivity.this, BuyActivity.class);
                startActivity(intent);
            }
        });
    }


    private BrushAdapter.OnItemClickListener onItemClickListener = new BrushAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Zan zan, int position) {
            adapter.setSelect(position);
        }
    };

    // Fills the work ID field from the ID found in a pasted video link
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String url = s.toString().trim();
            String id = getInsideString(url, "video/", "/?");
            et_name.setText(id);
        }
    };

    private String getInsideString(String str, String strStart, String strEnd) {
        if (str.indexOf(strStart) < 0) {
            return "";
        }
        int start = str.indexOf(strStart) + strStart.length();
        if (str.indexOf(strEnd, start) < 0) {
            return "";
        }
        return str.substring(start, str.indexOf(strEnd, start));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(LoginOkEvent event) {
        initData();
    }

}

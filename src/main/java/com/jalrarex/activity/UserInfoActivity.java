package com.jalrarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jalrarex.R;
import com.jalrarex.event.LoginOkEvent;
import com.jalrarex.utils.AppUtils;
import com.jalrarex.utils.NetWork;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_gold, tv_id, tv_vip, tv_present, tv_version_name;
    private LinearLayout ll_gold, ll_order, ll_score, ll_vip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_user_info);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c_ffffff));
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    private void initData() {
        String id = SharedPreUtil.getString("id", "获取中");
        int gold = SharedPreUtil.getInt("total_score_new", 0);
        long vipTime = Long.parseLong(SharedPreUtil.getString("vip_endtime", "0"));
        long date = System.currentTimeMillis() / 1000;
        if (vipTime > date) {
            tv_vip.setText(TimeUtil.longToString(vipTime * 1000));
            tv_vip.setTextColor(ContextCompat.getColor(this, R.color.c_f6a623));
        } else {
            tv_vip.setText("未开通VIP");
        }
        tv_id.setText("ID：" + id);
        tv_gold.setText("积分：" + gold);
        tv_version_name.setText("当前版本：v" + AppUtils.getVersionName(this));
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_id = (TextView) findViewById(R.id.tv_id);
        ll_gold = (LinearLayout) findViewById(R.id.ll_buy_gold);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_present = (TextView) findViewById(R.id.tv_present);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);

        iv_left.setOnClickListener(this);
        ll_gold.setOnClickListener(this);
        ll_score.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        tv_present.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_present:
                NetWork.addGold(2);
                break;
            case R.id.ll_buy_gold:
                buy();
                break;
            case R.id.ll_order:
                orderRecord();
                break;
            case R.id.ll_score:
                buyRecord();
                break;
            case R.id.ll_vip:
                openVip();
                break;
        }
    }

    private void orderRecord() {
        Intent intent = new Intent(this, OrderRecordActivity.class);
        startActivity(intent);
    }

    private void buyRecord() {
        Intent intent = new Intent(this, RecordsActivity.class);
        startActivity(intent);
    }

    private void buy() {
        Intent intent = new Intent(this, BuyActivity.class);
        startActivity(intent);
    }

    private void openVip() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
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

/*
 * Shows the current user's order records in one list fetched by a single request, and
 * pull-to-refresh reloads the whole list. initData posts the stored user id, and its callbacks
 * stop the spinner and reset isRefresh. On code 4000 they replace the contents of mList, which the
 * adapter shares, and then notify the adapter.
 */
package com.jalrarex.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.OrderRecordAdapter;
import com.jalrarex.model.OrderRecord;
import com.jalrarex.utils.L;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单记录
 */
public class OrderRecordActivity extends BaseActivity implements View.OnClickListener{
    private SwipeRefreshLayout  view_swipe;
    private RecyclerView view_recycler;
    private OrderRecordAdapter mAdapter;
    private List<OrderRecord> mList = new ArrayList<>();
    private boolean isRefresh = false;//上一次刷新是否完成，false完成

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_order_records);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initTitle();
        initView();
        initData();
    }
    private void initView() {
        view_recycler = (RecyclerView) findViewById(R.id.view_recycler);
        view_swipe = (SwipeRefreshLayout) findViewById(R.id.view_swipe);
        view_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts no new request while isRefresh is true.
                if (!isRefresh){
                    initData();
                    view_swipe.setRefreshing(true);
                }
            }
        });
        // Shows the spinner for the first load started from onCreate; initData's callbacks switch
        // it off.
        view_swipe.setRefreshing(true);
        mAdapter = new OrderRecordAdapter(this, mList);
        view_recycler.setAdapter(mAdapter);
        view_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("订单记录");
        findViewById(R.id.left).setOnClickListener(this);
    }
    private void initData() {
        OkHttpUtils.post()
                .url("http://www.app-host.example/shua/index.php/App/User/taskList")
                .addParams("uid", SharedPreUtil.getString("id", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("订单记录error:" + e.toString());
                view_swipe.setRefreshing(false);
                isRefresh = false;
            }
            @Override
            public void onResponse(String response, int id) {
                L.e("订单记录："+ response);
                view_swipe.setRefreshing(false);
                isRefresh = false;
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // optInt and optString return 0 and an empty string for missing keys instead
                    // of throwing, so only a reply that is not a JSON object reaches the catch.
                    if (json.optInt("code") == 4000){
                        List<OrderRecord> list = new Gson().fromJson(json.optString("data"),
                                new TypeToken<List<OrderRecord>>(){}.getType());
                        // There is no paging here: every successful reply clears and refills the
                        // whole list.
                        mList.clear();
                        // Gson returns null for empty data, and the list then stays empty.
                        if (list != null) {
                            mList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }
}

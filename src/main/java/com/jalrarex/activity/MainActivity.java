/*
 * Home screen that lists task types and links to the avatar, nickname and user-info screens.
 * initView builds the adapter over mList once, then getData posts to the type-list endpoint and
 * refills that same list in place. Tapping a type opens one of two task screens and passes the
 * chosen Data as an intent extra. The title bar's left view closes the activity.
 */
package com.jalrarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.jalrarex.R;
import com.jalrarex.adapter.TypeAdapter;
import com.jalrarex.model.DataTypeNew;
import com.jalrarex.utils.L;
import com.jalrarex.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：任务类型列表，以及头像、昵称、个人中心
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView view_recycler;
    private TypeAdapter mAdapter;
    /**
     * The adapter holds this exact list object, so it must be changed in place (clear, then
     * addAll). Assigning a new list here would leave the adapter showing old rows.
     */
    private List<DataTypeNew.Data> mList = new ArrayList<>();

    /**
     * Only one listener is kept by TypeAdapter, and it receives the Data object but not its
     * position.
     */
    private TypeAdapter.OnItemClickListener itemClick = new TypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, DataTypeNew.Data dataType) {
            // The screen is chosen by ball_id: for example ball_id 3 opens BallAcitivty, and
            // ball_id 0 opens TaskActivity.
            Intent intent = new Intent(MainActivity.this, dataType.getBall_id() != 0 ? BallAcitivty.class : TaskActivity.class);
            // Data implements Serializable, which is what lets it travel as an intent extra.
            intent.putExtra("dataType", dataType);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_main);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // initView must run before getData, because the response callback uses mAdapter.
        initView();
        getData();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(R.string.app_name);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.tv_head).setOnClickListener(this);
        findViewById(R.id.tv_nick_name).setOnClickListener(this);
        findViewById(R.id.tv_user_info).setOnClickListener(this);
        view_recycler = (RecyclerView) findViewById(R.id.view_recycler);
        // The adapter and this activity share mList, so later changes only need a notify call.
        mAdapter = new TypeAdapter(this, mList);
        mAdapter.addOnItemClickListener(itemClick);
        view_recycler.setAdapter(mAdapter);
        // Without a layout manager the RecyclerView lays out no rows.
        view_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getData() {
        // No parameters are posted, so every user gets the same type list.
        OkHttpUtils.post()
                .url("http://app.example/shua/index.php/App/Zan/typeList")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure leaves the list as it was and only shows a toast.
                L.e("任务类型error:" + e.toString());
                ToastUtils.show("连接服务器失败");
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("任务类型：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 4000 marks success. The body is read twice: once as JSONObject for the
                    // code and message, then by Gson into DataTypeNew for the list.
                    if (json.optInt("code") == 4000) {
                        // Clearing first stops a repeated fetch from appending duplicate rows.
                        mList.clear();
                        mList.addAll(new Gson().fromJson(response, DataTypeNew.class).getData());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's msg and keeps the current rows.
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and the list keeps its old
                    // contents.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, because all four share this one listener.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.tv_head:
                startActivity(new Intent(this, HeadActivity.class));
                break;
            case R.id.tv_nick_name:
                startActivity(new Intent(this, NickNameActivity.class));
                break;
            case R.id.tv_user_info:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
        }
    }
}

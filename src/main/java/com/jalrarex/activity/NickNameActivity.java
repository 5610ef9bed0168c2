/*
 * Shows a vertical list of nicknames loaded page by page from a server and copies a tapped
 * nickname to the clipboard. getNickName posts the current page, and its callbacks stop the
 * spinner and clear isLoding, replacing the list on page 1 and appending on later pages. The
 * scroll listener raises page to load more, and pull-to-refresh resets it to 1. The list object is
 * shared with NickNameAdapter and changed in place before notifyDataSetChanged.
 */
package com.jalrarex.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.NickNameAdapter;
import com.jalrarex.model.NickName;
import com.jalrarex.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 昵称列表
 */
public class NickNameActivity extends AppCompatActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private NickNameAdapter mAdapter = null;
    /**
     * Starts at 1. onError lowers it when a later page fails, so the same page is asked for again.
     */
    private int page = 1;
    private LinearLayoutManager mManager;
    private int lastVisibleItem;//已经滑过的寄存
    private List<NickName> list = new ArrayList<>();
    private SwipeRefreshLayout refresh_layout;
    private boolean isLoding = false;//是否走数据接口标示
    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Two-position threshold in a one-column list: with 10 items, lastVisibleItem 8 gives
            // 8 + 2 >= 10 and asks for the next page once scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mManager.getItemCount()){
                if (!isLoding) {
                    page++;
                    isLoding = true;
                    getNickName();
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = mManager.findLastVisibleItemPosition();
        }
    };
    private NickNameAdapter.OnItemClickListener itemClickListener = new NickNameAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, String nickName, int position) {
            // Copies first, then shows the quoted text and passes the clicked position to the
            // adapter.
            setCopy(nickName);
            ToastUtils.show("\"" + nickName + "\"已复制");
            mAdapter.setPosition(position);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_nick_name);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initTitle();
        initView();
        getNickName();
    }
    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("昵称");
        findViewById(R.id.left).setOnClickListener(this);
    }
    private void initView() {
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Posted so the spinner switches on once the layout runs; each reply or error switches it
        // off.
        refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setRefreshing(true);
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and isLoding blocks load-more until the reply
                // arrives.
                page = 1;
                isLoding = true;
                getNickName();
            }
        });
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new NickNameAdapter(this, list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mManager);
        recyclerView.addOnScrollListener(mListener);
        mAdapter.addOnItemClickListener(itemClickListener);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }
    /**
     * 获取数据
     */
    private void getNickName() {
        // Code 4000 means data holds the NickName array; otherwise msg is shown. A missing key
        // throws JSONException, and the list stays as it was.
        OkHttpUtils.post()
                .url("http://www.app-host.example/shua/index.php/App/Zan/nickname.html")
                .addParams("p", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refresh_layout.setRefreshing(false);
                isLoding = false;
                // Page 1 is never lowered, so page stays at least 1.
                if (page > 1) {
                    page--;//这一页没有加载到，下次滑动再加载
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("zone", "昵称列表");
                Log.e("zone", response);
                refresh_layout.setRefreshing(false);
                isLoding = false;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    if (obj.getInt("code") == 4000) {
                        List<NickName> xlist = new Gson().fromJson(obj.getString("data"),
                                new TypeToken<List<NickName>>(){}.getType());
                        // Page 1 replaces the contents; later pages append.
                        if (page == 1){
                            list.clear();
                        }
                        if (xlist != null) {
                            list.addAll(xlist);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.show(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * setText on this ClipboardManager is the deprecated plain-text call, hence the suppression.
     * It replaces whatever was on the clipboard.
     */
    @SuppressWarnings("deprecation")
    public void setCopy(String name) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(name);
    }
}

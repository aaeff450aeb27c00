/*
 * Shows the current user's pending greetings in a list and handles the presenter's results for
 * loading, deleting and agreeing to them. initData sets the title from the IM user cache and asks
 * GreetPresenter for the list; queryGreetSucc then builds a GreetAdapter that shares the same
 * presenter, so item actions come back through deleteGreet and agreeGreet. greetCount tracks how
 * many greetings are still pending, and both a delete and an agree lower it. When it reaches zero,
 * handleHindeUI swaps in the empty view and posts an EventBus refresh. Agreeing opens the chat
 * screen once the other user's display name is found locally or fetched from the IM server.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.recent.bean.RefreshGreeteDesBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.adapter.GreetAdapter;
import com.brileTra.together.bean.AgreeGreetBean;
import com.brileTra.together.bean.GreetBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GreetPresenter;
import com.brileTra.together.mvp.view.IGreetView;
import com.brileTra.together.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GreetActivity extends BaseActivity<IGreetView, GreetPresenter> implements IGreetView {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recyclerView; // 打招呼列表
    private GreetPresenter mPresenter;
    private RelativeLayout noneGreetRl;
    /**
     * Set from the loaded list size, then lowered by one on each successful delete and each agree;
     * only reaching exactly zero triggers the empty state, e.g. 2 greetings, one delete and one
     * agree gives 0.
     */
    private int greetCount = 0; // 当前打招呼条数
    private GreetAdapter mAdapter;
    /**
     * Display name of the last user whose chat was opened from an agree; each lookup overwrites
     * it.
     */
    String oppositehatCName = "";

    @Override
    protected int initLayout() {
        return R.layout.activity_greet;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noneGreetRl = (RelativeLayout) findViewById(R.id.noneGreetRl);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The title comes from the IM SDK's locally cached user info for the greeting session; if
        // that info is missing or has no name, the layout's own title stays.
        NimUserInfo nimUserInfo = (NimUserInfo) NIMClient.getService(UserService.class).getUserInfo(Constants.GREET_SESSIONID);
        if (nimUserInfo != null && !TextUtils.isEmpty(nimUserInfo.getName())) {
            tvTitle.setText(nimUserInfo.getName());
        }
        // The numeric user id becomes a String by concatenation; the result arrives in
        // queryGreetSucc or queryGreetFail.
        getPresenter().queryGreet(DemoCache.getDataBean().getId() + "", Preferences.getUserToken());
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @NonNull
    @Override
    public GreetPresenter createPresenter() {
        // Also kept in a field so queryGreetSucc can hand this same presenter to the adapter,
        // letting item actions report back to this view.
        mPresenter = new GreetPresenter();
        return mPresenter;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void queryGreetSucc(List<GreetBean.DataBean> dataBeans) {
        // An empty list takes the same path as a failed query: no adapter is created, so mAdapter
        // stays null.
        if (dataBeans.size() > 0) {
            handleHindeUI(true);
                greetCount = dataBeans.size();
                mAdapter = new GreetAdapter(this, mPresenter, dataBeans);
                recyclerView.setAdapter(mAdapter);
        } else {
            handleHindeUI(false);
        }
    }

    @Override
    public void queryGreetFail(String msg) {
        handleHindeUI(false);
    }

    /**
     * 删除打招呼成功
     */
    @Override
    public void deleteGreet(VerificationCodeBean baseBean) {
        if (baseBean.isSuccess()) { // 删除成功
            // The adapter supplies the position it recorded for the pending delete; this relies on
            // the list having loaded, since mAdapter is only created for a non-empty result.
            mAdapter.removeItem(mAdapter.getDeletePosition());
            greetCount--;
            if (greetCount == 0) {
                handleHindeUI(false);
            }
        }
    }

    /**
     * 同意打招呼，跳转到聊天界面
     */
    @Override
    public void agreeGreet(AgreeGreetBean.DataBean dataBean) {
        setP2PUserName(dataBean.getChatId());
    }

    /**
     * 设置P2P界面用户名
     */
    private void setP2PUserName(final String accid) {
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(accid);
        // The local cache is tried first so the chat can open at once; only a missing name falls
        // back to an asynchronous server fetch.
        NimUserInfo imposeAccomp = (NimUserInfo) NIMClient.getService(UserService.class).getUserInfo(accid);
        if (imposeAccomp != null && !TextUtils.isEmpty(imposeAccomp.getName())) {
            oppositehatCName = imposeAccomp.getName();
            BlackHouseActivity.starts(mContext, accid, oppositehatCName, new DefaultP2PSessionCustomization(), null);
        } else {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> nimUserInfos) {
                    // If the fetch succeeds but returns no user, no chat screen is opened.
                    if (nimUserInfos != null && nimUserInfos.size() > 0) {
                        oppositehatCName = nimUserInfos.get(0).getName();
                        BlackHouseActivity.starts(mContext, accid, oppositehatCName, new DefaultP2PSessionCustomization(), null);
                    }
                }

                @Override
                public void onFailed(int i) {
                    // On failure the chat still opens with no name; the chat screen asks the server for it.
                    BlackHouseActivity.starts(mContext, accid, null, new DefaultP2PSessionCustomization(), null);
                }

                @Override
                public void onException(Throwable throwable) {
                    BlackHouseActivity.starts(mContext, accid, null, new DefaultP2PSessionCustomization(), null);
                }
            });
        }
        // The count drops right away, before any asynchronous fetch finishes, so the empty state
        // can show while the chat is still being opened.
        greetCount--;
        if (greetCount == 0){
            handleHindeUI(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter exists only after a non-empty list was loaded, hence the null check before
        // pausing its media.
        if (mAdapter!=null){
            mAdapter.mediaUtilPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter!=null) {
            mAdapter.mediaUtilRelease();
        }
    }

    /**
     * 控制显示设置
     */
    private void handleHindeUI(boolean isShowGreetPerson) {
        if (isShowGreetPerson) {  // 打招呼列表不为零
            recyclerView.setVisibility(View.VISIBLE);
            noneGreetRl.setVisibility(View.GONE);
        } else {
            // Every switch to the empty state posts this event, including after an empty or failed
            // first query, so the message list can refresh its greeting entry.
            RefreshGreeteDesBean refreshGreeteDesBean = new RefreshGreeteDesBean();
            EventBus.getDefault().post(refreshGreeteDesBean);  // 向消息列表那刷新
            recyclerView.setVisibility(View.GONE);
            noneGreetRl.setVisibility(View.VISIBLE);
        }
    }

}

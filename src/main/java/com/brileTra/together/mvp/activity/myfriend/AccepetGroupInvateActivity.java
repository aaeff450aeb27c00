/*
 * Shows a group invitation passed as the intent extra "data" and lets the user join that group
 * through the NIM team service. The enter button checks the saved profile: without an available
 * voice a voice-tip popup appears, otherwise enterGroup looks the team up, opens the chat for an
 * existing member, and else checks the member limit before applying to join. A successful join
 * opens the chat, writes the user's voice into the member extension and asks the presenter to save
 * an enter record, whose reply finishes the activity. A GroupEnterVoiceEmptyBean event supplies a
 * voice that is saved to the profile and sent with the record.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.umeng.socialize.utils.DeviceConfig;
import com.brileTra.together.R;
import com.brileTra.together.adapter.AccepetGroupInvateNestRVAdapter;
import com.brileTra.together.bean.AccepetGroupInvateBean;
import com.brileTra.together.bean.GroupEnterVoiceEmptyBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.AccepetGroupInvatePresenter;
import com.brileTra.together.mvp.view.AccepetGroupInvateView;
import com.brileTra.together.utils.MessageJumpUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;
import com.brileTra.together.widget.popupwindow.GroupMemberBoundaryWindow;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccepetGroupInvateActivity extends BaseActivity<AccepetGroupInvateView, AccepetGroupInvatePresenter> implements AccepetGroupInvateView, View.OnClickListener {
    /**
     * Set from the invitation in handlDatas and used throughout the enter flow and the enter
     * record.
     */
    private String teamId;

    private ImageView grouThemeBg;
    private ImageView closeImg;
    private TextView enterGroupTv;
    private TextView groupThemeTv;
    private RecyclerView nestRV;
    private TextView locTv;
    private TextView grouDate;
    private TextView groupTime;
    private AccepetGroupInvateBean mAccepetGroupInvateBean;
    /**
     * Voice from the last GroupEnterVoiceEmptyBean event; null until one arrives, and sent as-is
     * with the enter record.
     */
    private String voiceUrl;

    @NonNull
    @Override
    public AccepetGroupInvatePresenter createPresenter() {
        return new AccepetGroupInvatePresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_accepet_group_invate;
    }

    @Override
    protected void initView() {
        grouThemeBg = (ImageView) findViewById(R.id.grouThemeBg);
        closeImg = (ImageView) findViewById(R.id.closeImg);
        enterGroupTv = (TextView) findViewById(R.id.enterGroupTv);
        groupThemeTv = (TextView) findViewById(R.id.groupThemeTv);
        nestRV = (RecyclerView) findViewById(R.id.nestRV);
        locTv = (TextView) findViewById(R.id.locTv);
        grouDate = (TextView) findViewById(R.id.grouDate);
        groupTime = (TextView) findViewById(R.id.groupTime);
        enterGroupTv.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // handlDatas calls getData on this bean directly, so the activity expects the "data" extra
        // to be set.
        mAccepetGroupInvateBean = (AccepetGroupInvateBean) getIntent().getSerializableExtra("data");
        handlDatas(mAccepetGroupInvateBean);

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {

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
    protected void onResume() {
        super.onResume();
        // EventBus rejects registering a subscriber twice, hence the check on every resume; the
        // only unregister is in onDestroy, so events still arrive while the activity is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAccepetGroupInvateInfo(AccepetGroupInvateBean accepetGroupInvateBean) {

    }

    @Override
    public void onUpdateUserInfos(LoginBeanV20 loginBean) {
        // Only a successful reply with data is stored: the token from UserCache is copied in
        // first, then the same data is saved to Preferences and DemoCache.
        if (loginBean.isSuccess() && loginBean.getData() != null) {
            Log.d("complete--info", loginBean.getData().toString());
            loginBean.getData().setToken(UserCache.getToken());
            Preferences.setObjectToShare(this, loginBean.getData());
            DemoCache.setDataBean(loginBean.getData());
        }
    }

    @Override
    public void onSaveEnterGroupInfos(SaveEnterGroupRecoderBean saveEnterGroupRecoderBean) {
        // Finishes whatever the reply contains, ending the join flow that handleEnterGroup
        // started.
        finish();
    }

    private void handlDatas(AccepetGroupInvateBean accepetGroupInvateBean) {

        AccepetGroupInvateBean.RecommendedThemeDataBean groubean = accepetGroupInvateBean.getData();

        teamId = groubean.getTid();
        AccepetGroupInvateNestRVAdapter nestRVAdapter = new AccepetGroupInvateNestRVAdapter(this, groubean.getMembers());
        nestRV.setAdapter(nestRVAdapter);
        // Members are laid out in a single horizontal row.
        nestRV.setLayoutManager(new LinearLayoutManager(DeviceConfig.context, LinearLayoutManager.HORIZONTAL, false));
        Glide.with(mContext).load(groubean.getPic()).into(grouThemeBg);

        groupThemeTv.setText(groubean.getThemeName());
        locTv.setText(groubean.getAddress());
        grouDate.setText(groubean.getOpenDay());
        groupTime.setText(groubean.getOpenTime());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Compared by reference against the views looked up in initView.
        if (v == enterGroupTv) {
            LoginBeanV20.DataBean mDataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
            // The gate reads getAvailableVoice from the saved profile; when it is empty the popup
            // replaces the join and nothing is retried here.
            if (TextUtils.isEmpty(mDataBean.getAvailableVoice())) {
                GroupEnterTipsVoicePopupWindow groupEnterTipsVoicePopupWindow = new GroupEnterTipsVoicePopupWindow(this);
                View rooView = getWindow().getDecorView();
                // A PopupWindow is shown through VdsAgent.showAtLocation, anything else directly;
                // both anchor at the bottom of the decor view.
                if (!(groupEnterTipsVoicePopupWindow instanceof PopupWindow)) {
                    groupEnterTipsVoicePopupWindow.showAtLocation(rooView, Gravity.BOTTOM, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) groupEnterTipsVoicePopupWindow, rooView, Gravity.BOTTOM, 0, 0);
                }

            } else {
                enterGroup(teamId);
            }
        } else if (v == closeImg) {
            finish();
        }
    }

    private void enterGroup(final String teamId) {
        // This lookup decides between opening the existing chat and running the join checks;
        // failure code 803 shows the dissolved-group popup, any other failure or an exception a
        // generic toast.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (team.isMyTeam()) {
                    MessageJumpUtils.startTeamSession(AccepetGroupInvateActivity.this, teamId,null);
                    finish();
                } else {
                    getGroupMembersAndMaxMember(teamId);
                }
            }

            @Override
            public void onFailed(int i) {
                if (803 == i) {
                    tipsDismissGroup();
                } else {
                    ToastUtils.showToast(AccepetGroupInvateActivity.this, "未知错误!");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(AccepetGroupInvateActivity.this, "未知错误!");
            }
        });
    }

    private void getGroupMembersAndMaxMember(final String teamId) {
        // Looks the team up again to read its member count and server extension.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                String extensionJson = team.getExtServer();
                // maxUsers comes from the team's server extension JSON. A missing extension,
                // absent key or non-numeric value makes parseInt throw, which is swallowed and
                // leaves maxUsers at 0, so the team counts as full. Example: "200" with 150
                // members goes on to join; with 200 members tipsMax is shown.
                String maxMembers = TextUtils.isEmpty(extensionJson) ? null : JSON.parseObject(extensionJson).getString("maxUsers");
                int maxUsers = 0;
                try {
                    maxUsers = Integer.parseInt(maxMembers);
                } catch (Exception e) {
                }

                if (team.getMemberCount() < maxUsers) {
                    handleEnterGroup(team.getId());
                } else {
                    tipsMax();
                }
            }

            @Override
            public void onFailed(int i) {
                ToastUtils.showToast(AccepetGroupInvateActivity.this, "未知错误!");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(AccepetGroupInvateActivity.this, "未知错误!");
            }


        });
    }

    private void tipsDismissGroup() {
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(this, "该群已解散\n暂不能加入");
        View rooView = getWindow().getDecorView();
        if (!(groupMemberBoundaryWindow instanceof PopupWindow)) {
            groupMemberBoundaryWindow.showAtLocation(rooView, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) groupMemberBoundaryWindow, rooView, Gravity.CENTER, 0, 0);
        }
    }

    private void handleEnterGroup(final String teamId) {

        // On success the chat for the returned team opens, then the member extension and enter
        // record are written; failure code 809 still opens the chat for teamId, and other failures
        // only show a join-failed toast.
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                MessageJumpUtils.startTeamSession(AccepetGroupInvateActivity.this, team.getId(),null);
                updateMemberInfo(teamId);
                saveEnterRecord();

            }

            @Override
            public void onFailed(int i) {
                if (809 == i) {
                    MessageJumpUtils.startTeamSession(AccepetGroupInvateActivity.this, teamId,null);
                } else {
                    ToastUtils.showToast(AccepetGroupInvateActivity.this, "加入失败！");
                }

            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(AccepetGroupInvateActivity.this, "加入失败！");
            }
        });


    }

    private void tipsMax() {
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(this, "该群人数到达上限\n暂不能加入");
        View rooView = getWindow().getDecorView();
        if (!(groupMemberBoundaryWindow instanceof PopupWindow)) {
            groupMemberBoundaryWindow.showAtLocation(rooView, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) groupMemberBoundaryWindow, rooView, Gravity.CENTER, 0, 0);
        }
    }

    private void updateMemberInfo(final String teamId) {

        LoginBeanV20.DataBean mDataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        Map<String, Object> extension = new HashMap<>();
        // Stores the profile's getVoice value under the teamVoice key of the user's own member
        // extension; the call's result is not observed.
        extension.put("teamVoice", mDataBean.getVoice());
        NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId, extension);
    }

    private void saveEnterRecord() {
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        // voiceUrl carries whatever the last voice event held, or null if none arrived while this
        // activity was registered.
        getPresenter().saveEnterGroupRecord(Preferences.getUserToken(), voiceUrl, dataBean.getNeteaseAccid(), teamId);
    }

    /**
     * Delivered on the main thread with priority 10, ahead of lower-priority subscribers of the
     * same event. Keeps the event's voice for the enter record and resubmits the saved profile
     * with the event's getVoice and getVoiceTrans; the reply lands in onUpdateUserInfos.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEnterGroupTipEvent(GroupEnterVoiceEmptyBean enterVoiceEmptyBean) {
        LoginBeanV20.DataBean mDataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        voiceUrl = enterVoiceEmptyBean.getVoice();

        getPresenter().updateUserInfos(mDataBean.getNickName(), mDataBean.getHeadPic(),
                mDataBean.getSex(), mDataBean.getBirthday(),
                enterVoiceEmptyBean.getVoice(), enterVoiceEmptyBean.getVoiceTrans(), mDataBean.getToken(), mDataBean.getRegionCode());
    }
}

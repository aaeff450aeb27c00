/*
 * Shows a chat group's information screen and lets the current user mute it, invite friends, play
 * members' voice clips, or leave. initData reads the group id from the intent. It then queries the
 * member list and fetches each member's profile to replace team nicknames with profile names,
 * before filling a five-column grid. It also reads the team's server extension, introduction and
 * mute flag. Leaving has three outcomes: a creator who is the only member dismisses the team, a
 * creator with other members transfers ownership, and anyone else quits. Each successful path
 * posts a sticky QuitGroupDeleteBean and closes related chat screens. Voice playback is driven by
 * GroupInfoItemPlayerBean events received while registered on EventBus.
 */
package com.brileTra.together.mvp.activity.group;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.recent.bean.QuitGroupDeleteBean;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.adapter.GroupInformationHeadAdapter;
import com.brileTra.together.bean.GroupInfoItemPlayerBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.NearGroupItemHeaderBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.myfriend.ChooseFriendActivity;
import com.brileTra.together.mvp.activity.myfriend.ContactUsersActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GroupInformationPresenter;
import com.brileTra.together.mvp.view.GroupInformationView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊信息
 */

public class GroupInformationActivity extends BaseActivity<GroupInformationView, GroupInformationPresenter> implements GroupInformationView, View.OnClickListener, DialogInterface.OnCancelListener, ActionSheet.OnActionSheetSelected {

    private ImageView iv_back;
    private TextView tv_align_ivback;
    private TextView group_info_tips_tv, themeDetailTv;
    private Button quit_group_btn;
    private android.support.v7.widget.RecyclerView group_header_rv;
    private GroupInformationHeadAdapter mGroupInformationHeadAdapter;
    /**
     * Member rows shown in the grid, appended once per member by handleTeamMembersInfo and later
     * renamed in place by handleTeamMembersName.
     */
    private ArrayList<NearGroupItemHeaderBean> datas = new ArrayList<>();
    private View invateFriend;
    private ImageView muteStatus;
    private boolean isMute = false;
    /**
     * Member accounts collected in the same order as datas and used as the input of the profile
     * fetch.
     */
    private ArrayList<String> accounts = new ArrayList<>();
    /**
     * Index into tmpBean's play list of the clip currently started; read later by the playback
     * completion listener.
     */
    int pos = 0;
    private boolean playFlag = true;
    /**
     * Last play event, kept so the completion listener can reach the item that was started.
     */
    GroupInfoItemPlayerBean tmpBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times per instance, so the isRegistered check keeps a single
        // registration; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    @Override
    public GroupInformationPresenter createPresenter() {
        return new GroupInformationPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_group_information;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_align_ivback = (TextView) findViewById(R.id.tv_align_ivback);
        tv_align_ivback.setVisibility(View.VISIBLE);
        tv_align_ivback.setText("聊天信息");
        group_info_tips_tv = (TextView) findViewById(R.id.group_info_tips_tv);
        themeDetailTv = (TextView) findViewById(R.id.themeDetailTv);

        quit_group_btn = (Button) findViewById(R.id.quit_group_btn);
        quit_group_btn.setOnClickListener(this);
        muteStatus = (ImageView) findViewById(R.id.avoid_msg_disturb__tv);
        muteStatus.setOnClickListener(this);
        invateFriend = findViewById(R.id.invite_friend_layout);
        invateFriend.setOnClickListener(this);


        group_header_rv = (RecyclerView) findViewById(R.id.group_header_rv);
        // Five avatars per row; handleGroupInfoMaiton sizes the grid with this column count in
        // mind.
        group_header_rv.setLayoutManager(new GridLayoutManager(this, 5));
        mGroupInformationHeadAdapter = new GroupInformationHeadAdapter(this);
        group_header_rv.setAdapter(mGroupInformationHeadAdapter);
    }

    String teamId;

    @Override
    protected void initData() {
        // teamId must be set before handleTeamMembersInfo and the team lookups, since they read
        // this field rather than a parameter.
        teamId = getIntent().getStringExtra("teamId");
        handleTeamMembersInfo();

        // Fetches the team only for its display text; the mute flag is read by a separate lookup
        // in initMuteStatus.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                String ext = team.getExtServer();
                JSONObject jsonObject = JSON.parseObject(ext);
                // The extension is parsed as JSON; when parsing yields null the tips text keeps
                // its layout value.
                if (jsonObject != null) {
                    group_info_tips_tv.setText("" + jsonObject.getString("disbandInfo"));
                }
                themeDetailTv.setText(team.getIntroduce());
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

        initMuteStatus(teamId);
    }


    private void handleTeamMembersInfo() {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                for (TeamMember member : teamMembers) {
                    NearGroupItemHeaderBean tmpHeaderBean = new NearGroupItemHeaderBean();
                    // A member with no extension map gets an empty voice URL; otherwise the
                    // "teamVoice" entry is turned into a string by concatenation.
                    tmpHeaderBean.setVoiceURL(member.getExtension() == null ? "" : member.getExtension().get("teamVoice") + "");
                    tmpHeaderBean.setAccount(member.getAccount());
                    // The team nickname is a placeholder that handleTeamMembersName overwrites
                    // when a profile is found.
                    tmpHeaderBean.setHeaderName(member.getTeamNick());
                    datas.add(tmpHeaderBean);
                    accounts.add(member.getAccount());
                }
                // Profiles are fetched only after every member row exists, so each returned name
                // has a row to land on.
                handleTeamMembersName(accounts);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }


    private void handleTeamMembersName(ArrayList<String> accounts) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                // Each profile is matched to the first row with the same account; rows without a
                // returned profile keep their team nickname.
                for (NimUserInfo info : nimUserInfos) {
                    for (NearGroupItemHeaderBean bean : datas) {


                        if (bean.getAccount().equals(info.getAccount())) {
                            bean.setHeaderName(info.getName());
                            break;
                        }

                    }
                }
                // All three callbacks size and fill the grid, so a failed profile fetch still
                // shows members under their team nicknames.
                handleGroupInfoMaiton(datas);
                mGroupInformationHeadAdapter.setDatas(datas);
                mGroupInformationHeadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i) {
                handleGroupInfoMaiton(datas);
                mGroupInformationHeadAdapter.setDatas(datas);
                mGroupInformationHeadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable throwable) {
                handleGroupInfoMaiton(datas);
                mGroupInformationHeadAdapter.setDatas(datas);
                mGroupInformationHeadAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Up to 15 members fit in three rows of five, so the grid wraps its content; 16 members need
     * four rows, so the height is capped at 260dp and the grid scrolls. A null list also takes the
     * capped branch.
     */
    private void handleGroupInfoMaiton(ArrayList<NearGroupItemHeaderBean> datas) {
        ViewGroup.LayoutParams lp = group_header_rv.getLayoutParams();
        if (datas != null && datas.size() <= 15) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = ScreenUtil.dip2px(260);
        }
        group_header_rv.setLayoutParams(lp);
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
    protected void initAction() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void getGroupInformationData(ArrayList<NearGroupItemHeaderBean> datas) {


    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.invite_friend_layout:
                ChooseFriendActivity.start(this, teamId);
                break;
            case R.id.avoid_msg_disturb__tv:
                // The inverted mute state is passed on, then handleMsgImg swaps the icon and flips
                // isMute locally without waiting for any result.
                setMuteStatus(teamId, !isMute);
                handleMsgImg();
                break;
            case R.id.quit_group_btn:
                // The activity is both the cancel listener and the selection listener, so choosing
                // the quit button arrives in onClick(int) below.
                ActionSheet.showSheet(this, this, this, "确认退出群聊？", "确认", "取消", R.id.cancel, R.id.quit, true);
                break;
        }
    }

    private void setMuteStatus(String teamId, final boolean flaged) {
    }

    private void initMuteStatus(String teamId) {
        // Sets the initial icon and isMute from the team's mute flag; until this returns, isMute
        // stays false.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                isMute = team.mute();
                if (team.mute()) {
                    muteStatus.setImageResource(R.drawable.ignor_msg_on);
                    isMute = true;
                } else {
                    muteStatus.setImageResource(R.drawable.ignor_msg_off);
                    isMute = false;
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Purely local toggle: mute on shows ignor_msg_off and sets isMute false, and the reverse.
     */
    private void handleMsgImg() {
        if (isMute) {
            muteStatus.setImageResource(R.drawable.ignor_msg_off);
            isMute = false;
        } else {
            muteStatus.setImageResource(R.drawable.ignor_msg_on);
            isMute = true;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    private void checkUserInfo() {
        // queryTeamBlock returns the team synchronously from the SDK's local store, so the creator
        // and member count come from local data.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        LoginBeanV20.DataBean bean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        // The quit record is sent before the branch below, so it goes out whether or not the later
        // SDK call succeeds.
        getPresenter().saveQuitGroupRecoder(Preferences.getUserToken(), bean.getNeteaseAccid(), teamId);
        // Creator alone (count 1) dismisses the team, creator with others hands ownership over
        // first, and a non-creator simply quits.
        if (bean.getNeteaseAccid().equals(team.getCreator())) {
            if (team.getMemberCount() == 1) {
                dismissTeam();
            } else {
                chekcTeam(team, team.getCreator());
            }
        } else {
            quiteGroup();
        }
    }

    private void chekcTeam(Team team, String createor) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // Picks the first member, in list order, whose account differs from the creator's;
                // if none is found, nothing further happens.
                for (TeamMember member : teamMembers) {
                    if (!member.getAccount().equals(createor)) {
                        transferTeam(member.getAccount());
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private void transferTeam(String account) {
        // Ownership goes to the chosen account with the third argument set to true, and success is
        // handled the same way as a dismissal.
        NIMClient.getService(TeamService.class).transferTeam(teamId, account, true).setCallback(new RequestCallback<List<TeamMember>>() {

            @Override
            public void onSuccess(List<TeamMember> members) {
                QuitGroupDeleteBean bean = new QuitGroupDeleteBean();
                bean.setTeamId(teamId);
                // Posted sticky so subscribers registered after this point still receive the
                // removed group's id.
                EventBus.getDefault().postSticky(bean);
                // Closes every open screen tied to the group before finishing this one, so back
                // navigation does not return into the group.
                AppManager.getAppManager().finishActivitySafely(TeamMessageImplActivity.class);
                AppManager.getAppManager().finishActivitySafely(GroupChatItemActivity.class);
                AppManager.getAppManager().finishActivitySafely(ContactUsersActivity.class);
                AppManager.getAppManager().finishActivitySafely(RecommendMatchGroupActivity.class);
                GroupInformationActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }
        });
    }

    private void dismissTeam() {
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                QuitGroupDeleteBean bean = new QuitGroupDeleteBean();
                bean.setTeamId(teamId);
                EventBus.getDefault().postSticky(bean);
                AppManager.getAppManager().finishActivitySafely(TeamMessageImplActivity.class);
                AppManager.getAppManager().finishActivitySafely(GroupChatItemActivity.class);
                AppManager.getAppManager().finishActivitySafely(ContactUsersActivity.class);
                AppManager.getAppManager().finishActivitySafely(RecommendMatchGroupActivity.class);
                GroupInformationActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }
        });
    }

    private void quiteGroup() {

        // Unlike the creator paths, this one closes the related screens before posting the event
        // and also shows a success toast.
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                //退出成功后关闭群聊相关页面
                AppManager.getAppManager().finishActivitySafely(TeamMessageImplActivity.class);
                AppManager.getAppManager().finishActivitySafely(GroupChatItemActivity.class);
                AppManager.getAppManager().finishActivitySafely(ContactUsersActivity.class);
                AppManager.getAppManager().finishActivitySafely(RecommendMatchGroupActivity.class);
                //通知界面刷新
                QuitGroupDeleteBean bean = new QuitGroupDeleteBean();
                bean.setTeamId(teamId);
                EventBus.getDefault().postSticky(bean);
                ToastUtils.showToast(GroupInformationActivity.this, "退群成功");
                GroupInformationActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(GroupInformationActivity.this, "退群失败,请稍后再试");
            }
        });
    }

    /**
     * Runs on the main thread with priority 10. It clears the visible and playing flags on every
     * grid row, then marks only the clicked item visible.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onHandlGroupInfoItemPlayEvent(GroupInfoItemPlayerBean bean) {
        for (NearGroupItemHeaderBean item : datas) {
            item.setVisiable(false);
            item.setPlayIng(false);
        }
        bean.getClickedItem().setVisiable(true);

        if (bean != null) {

            // A pause tag stops the shared player and clears the item's playing flag; any other
            // tag starts the item's clip.
            if (GroupInfoItemPlayerBean.PAUSETAG.equals(bean.getTag())) {
                MediaPlayerUtil.pause();
                bean.getClickedItem().setPlayIng(false);
                playFlag = false;
                mGroupInformationHeadAdapter.notifyDataSetChanged();

            } else {
                playFlag = true;
                bean.getClickedItem().setPlayIng(true);
                handleVoiceDatas(bean);
            }

        }
    }

    /**
     * The bean and index are stored in fields because the completion listener runs later and needs
     * them.
     */
    void handleVoiceDatas(GroupInfoItemPlayerBean bean) {
        tmpBean = bean;
        pos = bean.getPos();
        handlPlay(bean.getPlayDatas().get(pos).getVoiceURL());

    }

    public void handlPlay(String voice) {
        // Hides the indicator on every entry of the event's play list, then shows and marks
        // playing only the entry at pos before refreshing the grid.
        for (NearGroupItemHeaderBean bean1 : tmpBean.getPlayDatas()) {
            bean1.setVisiable(false);
        }
        tmpBean.getPlayDatas().get(pos).setVisiable(true);
        tmpBean.getPlayDatas().get(pos).setPlayIng(true);
        mGroupInformationHeadAdapter.notifyDataSetChanged();
        MediaPlayerUtil.playSound(voice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The listener reads tmpBean and pos when it fires, not when it was set, so it
                // clears whichever entry is current at that moment.
                tmpBean.getPlayDatas().get(pos).setPlayIng(false);
                mGroupInformationHeadAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(int whichButton) {

        switch (whichButton) {
            // Only the quit button acts; other buttons in the sheet fall through with no effect.
            case R.id.quit:
                checkUserInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared media player and drops the EventBus registration made in onResume,
        // so no play events reach a destroyed activity.
        MediaPlayerUtil.realese();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}

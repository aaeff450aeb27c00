/*
 * Hosts a team chat screen: it builds a TeamMessageFragment from the launch intent, then on every
 * resume looks the team up through the NIM TeamService. When that search returns no team it falls
 * back to TeamDataCache, and closes the screen if that also fails. The loaded Team drives the
 * title, the owner flag and a tip view for non-members, and cache observers registered in onCreate
 * and released in onDestroy keep it current. Party-location custom notifications are stored in
 * ACache under the group id and re-posted on EventBus; the fragment reads the same cache entry,
 * and DeletePartyLocBean events clear it. A per-group boolean in Preferences tracks a say-hello
 * prompt, which EventBus events clear and which the fragment receives as an argument.
 */
package com.brileTra.together.mvp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.session.bean.DeletePartyLocBean;
import com.netease.nim.uikit.session.bean.DismissSayHelloBean;
import com.netease.nim.uikit.session.bean.PartyLocCustomNotificationBean;
import com.netease.nim.uikit.session.bean.SayHelloBean;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.fragment.TeamMessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.ACache;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.widget.popupwindow.TeamSayHelloPopupWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamMessageImplActivity extends BaseMessageActivity implements View.OnClickListener{



    /**
     * Set only in fragment(); updateTeamInfo and every observer below dereference it, so
     * fragment() must have run before any team data arrives.
     */
    private TeamMessageFragment fragment;
    /**
     * Stays null until the first successful team lookup; onUpdateTeams ignores cache updates until
     * then.
     */
    private Team team;
    private String tid;
    /**
     * Screen to relaunch on back press, taken from the launch intent; null means plain back
     * behaviour.
     */
    private Class<? extends Activity> backToClass;

    private ImageView iv_back;
    private ImageView groupInfoImg;
    private TextView contentTv;
    private View invalidTeamTipView;
    private TextView invalidTeamTipText;
    /**
     * Set to true when the searched team's creator is the logged-in account and never reset, so it
     * lasts for the life of this instance.
     */
    private boolean isOwner;
    /**
     * Initialised when the instance is constructed and read again in onCreate once tid is assigned.
     */
    boolean flag = Preferences.getBoolean(tid);
    private TeamSayHelloPopupWindow teamSayHelloPopupWindow;
    /**
     * ****************************************启动聊天**********************************************
     */

    public static void start(Context context, String tid, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        // CLEAR_TOP together with SINGLE_TOP makes Android reuse an instance already in the task,
        // clearing the activities above it and delivering the intent to it instead of stacking a
        // second chat screen.
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, TeamMessageImplActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Both header views get this activity as their click listener; the invalid-team tip views are
     * only looked up here and shown or hidden later by updateTeamInfo.
     */
    protected void findViews() {
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        contentTv = (TextView) findView(R.id.titleTv);
        iv_back.setVisibility(View.VISIBLE);
        contentTv.setVisibility(View.VISIBLE);

        groupInfoImg = (ImageView) findView(R.id.groupInfoImg);
        groupInfoImg.setVisibility(View.VISIBLE);
        groupInfoImg.setOnClickListener(this);

        invalidTeamTipView = findView(R.id.invalid_team_tip);
        invalidTeamTipText = (TextView) findView(R.id.invalid_team_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        backToClass = (Class) getIntent().getSerializableExtra("backToClass");

        findViews();
        // tid must be assigned before flag is re-read, since the field initialiser ran before any
        // intent was available.
        tid = getIntent().getStringExtra("account");
        flag = Preferences.getBoolean(tid);


        // 注册群信息、群成员更新监听
        registerTeamUpdateObserver(true);

        // The listener is held by NimUIKit rather than by this activity, so onDestroy clears it.
        // Avatar clicks open the sender's friend page only when the message belongs to this
        // session, and the target is named by class-name string.
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                if (message.getSessionId().equals(sessionId)) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.brileTra.together.mvp.activity.myfriend.FriendPageActivity");
                    intent.putExtra("accid", message.getFromAccount());
                    context.startActivity(intent);// 打开个人详情
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

        });
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onSayHelloEvent(SayHelloBean bean) {
        Log.e("popsay", "onSayHelloEvent");
        if (flag) {
            Preferences.saveBoolean(tid, false);
        }
        LoginBeanV20.DataBean bean1 = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        String nickName = bean1.getNickName();
        teamSayHelloPopupWindow = new TeamSayHelloPopupWindow(this, nickName);
        View decorView = this.getWindow().getDecorView();
        if (!(teamSayHelloPopupWindow instanceof PopupWindow)) {
            teamSayHelloPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) teamSayHelloPopupWindow, decorView, Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onSetSayHelloFlag(DismissSayHelloBean bean) {
        if (flag) {
            Preferences.saveBoolean(tid, false);
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEventDeletePartyLoc(DeletePartyLocBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getSessionId())) {
            ACache.get(this).remove(bean.getSessionId());
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and onResume. The isRegistered guard matters
        // because EventBus tracks each subscriber once.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        registerCustomNotificationObserver(false);
        registerTeamUpdateObserver(false);
        NimUIKit.setSessionListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; EventBus rejects registering the same
        // subscriber twice, hence the guard. The team lookup is also repeated each time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        registerCustomNotificationObserver(true);
        requestTeamInfo();
    }

    private void requestTeamInfo() {
        // A non-null result updates both the cache and the UI. A null result triggers a second
        // attempt through TeamDataCache, and only that second failure closes the screen.
        NIMClient.getService(TeamService.class).searchTeam(sessionId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team param) {
                Log.e("searchTeamInfo", String.valueOf(param));
                // Ownership is decided from the creator account, so for the team's creator the
                // invalid-team tip stays hidden and group info always opens.
                if (param != null && param.getCreator().equals(NimUIKit.getAccount())) {
                    isOwner = true;
                }
                if (param != null) {
                    TeamDataCache.getInstance().addOrUpdateTeam(param);
                    updateTeamInfo(param);
                } else {
                    TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                        @Override
                        public void onResult(boolean success, Team result) {
                            if (success && result != null) {
                                updateTeamInfo(result);
                            } else {
                                onRequestTeamInfoFailed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Shows a short failure message and closes the chat, because the screen needs a Team to
     * populate the title and fragment.
     */
    private void onRequestTeamInfoFailed() {
        Toast toast = Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
        finish();
    }

    /**
     * Pushes the owner flag and team into the fragment, then sets the title to name plus member
     * count. For example, a team named Hiking with 5 members shows "Hiking(5人)". The tip wording
     * depends on whether the team type is Normal. The tip is hidden for owners; for others it is
     * visible only when isMyTeam is false.
     */
    private void updateTeamInfo(final Team d) {
        if (d != null) {
            this.team = d;
            fragment.setOwer(isOwner);
            fragment.setTeam(team);
            // 更新标题
            contentTv.setText(team == null ? sessionId : team.getName() + "(" + team.getMemberCount() + "人)");
            // 更新UI
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal
                    ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);

            if (isOwner) {
                invalidTeamTipView.setVisibility(View.GONE);
            } else {
                invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The same observer field instances are used for register and unregister, so the cache can
     * match and remove them. The friend cache takes a boolean instead of separate calls.
     */
    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Cache updates before the first lookup have no team to compare against, so they are
            // skipped; only the first entry with a matching id is applied.
            if (team == null) {
                return;
            }

            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null) {
                return;
            }

            // The parameter shadows the field, so the field is reached through the outer-class
            // reference. updateTeamInfo then re-evaluates the title and tip from the removed
            // team's state.
            if (TeamMessageImplActivity.this.team != null && team.getId().equals(TeamMessageImplActivity.this.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Member changes can alter how senders are shown, so the whole message list is
            // redrawn.
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {
        }
    };


    /**
     * Every friend or blacklist change redraws the message list.
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };


    @Override
    protected MessageFragment fragment() {
        // Called to build the fragment, so tid is read here directly from the intent rather than
        // relying on onCreate.
        tid = getIntent().getStringExtra("account");
        Bundle arguments = getIntent().getExtras();
        // getPartyLoc always returns a bean, empty when no party-location JSON is cached for this
        // group.
        PartyLocCustomNotificationBean bean = getPartyLoc(tid);
        if (bean != null)
            arguments.putSerializable("partloc", bean);// 存在则传递数据实体
        arguments.putSerializable("type", SessionTypeEnum.Team);
        arguments.putSerializable("account", tid);
        // Passes the current say-hello preference so the fragment can decide on the prompt when it
        // is created.
        arguments.putBoolean("say_hello_t", Preferences.getBoolean(tid));
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);

        return fragment;
    }

    /**
     * Rebuilds a notification bean from the JSON that the custom-notification observer cached
     * under this group id. fastjson's getIntValue yields 0 when contentType is absent.
     */
    private PartyLocCustomNotificationBean getPartyLoc(String tid) {
        PartyLocCustomNotificationBean notificationBean = new PartyLocCustomNotificationBean();
        String asString = ACache.get(this).getAsString(tid);
        if (!TextUtils.isEmpty(asString)) {
            JSONObject jsonObject = JSON.parseObject(asString);
            notificationBean.setTitle(jsonObject.getString("title"));
            notificationBean.setReceivedGroup(jsonObject.getString("receivedGroup"));
            notificationBean.setContent(jsonObject.getString("content"));
            notificationBean.setContentType(jsonObject.getIntValue("contentType"));
        }

        return notificationBean;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_team_message_impl;
    }

    @Override
    protected void initToolBar() {
        // Logo id 0 is passed to ToolBarOptions instead of an image resource.
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = "群聊";
        options.setLogoId(0);
        setToolBar(R.id.toolbar, options);
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, a configured backToClass is brought to the front,
        // reusing an existing instance through CLEAR_TOP and SINGLE_TOP, and this screen is
        // finished.
        super.onBackPressed();
        if (backToClass != null) {
            Intent ts = new Intent();
            ts.setClass(this, backToClass);
            ts.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(ts);
            this.finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == iv_back) {
            finish();
        }

        // The team is read from the local cache by tid. Owners always reach the team info screen;
        // other users reach it only while the cached team reports isMyTeam, and otherwise get the
        // invalid-team message.
        if (view == groupInfoImg) {
            Team team = TeamDataCache.getInstance().getTeamById(tid);
            // 如果是自己创建的群
            if (isOwner) {
                NimUIKit.startTeamInfoImpl(this, tid);
            } else {
                // 如果已经在群里，则打开群详情界面
                if (team != null && team.isMyTeam()) {
                    NimUIKit.startTeamInfoImpl(this, tid);
                } else {
                    Toast toast = Toast.makeText(this, R.string.team_invalid_tip, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
        }
    }

    // 同一个实例用于注册和注销，注销才能生效
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // The notification content is JSON whose PARTYLOCTID field names the group that
            // published the party location. That group may differ from this chat. The raw content
            // replaces any cached entry under that id, and the bean built from it is re-posted on
            // EventBus.
            String content = customNotification.getContent();
            JSONObject contentObj = JSON.parseObject(content);
            String tid = contentObj.getString(Constants.PARTYLOCTID);//获取到发布聚会定位的群的id
            if (!TextUtils.isEmpty(tid)) {
                ACache.get(TeamMessageImplActivity.this).remove(tid);
                ACache.get(TeamMessageImplActivity.this).put(tid, content);
                sendPartyLocNotification(tid);
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onDestroy, always with the same observer
     * instance.
     */
    private void registerCustomNotificationObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).
                observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * Reads back the JSON just cached for the group and posts it as a
     * PartyLocCustomNotificationBean. Nothing is posted when the cache has no entry.
     */
    private void sendPartyLocNotification(String tid) {
        PartyLocCustomNotificationBean notificationBean = new PartyLocCustomNotificationBean();
        String asString = ACache.get(this).getAsString(tid);
        if (!TextUtils.isEmpty(asString)) {
            JSONObject jsonObject = JSON.parseObject(asString);
            notificationBean.setTitle(jsonObject.getString("title"));
            notificationBean.setReceivedGroup(jsonObject.getString("receivedGroup"));
            notificationBean.setContent(jsonObject.getString("content"));
            notificationBean.setContentType(jsonObject.getIntValue("contentType"));
            EventBus.getDefault().post(notificationBean);
        }
    }



}

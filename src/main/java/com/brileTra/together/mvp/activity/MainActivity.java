/*
 * Builds the tab bar in code from a list of tab kinds and shows one page at a time through
 * selectTab. selectTab is the one place that hides, adds or shows fragments, tells pages whether
 * they are visible and recolours the tabs. Tab clicks, the first selection in initData, radio
 * pushes, EventBus jumps, the unfinished-match reply and showHuntDogTab all go through it, and
 * mCurrentKind is the state they share. The presenter's replies refresh the cached user and city
 * code, and team lookups build the group-invitation card.
 */
package com.brileTra.together.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.bean.InviteFriendBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.MyApplicationLike;
import com.brileTra.together.R;
import com.brileTra.together.bean.AccepetGroupInvateBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.JumpToFMBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.ShowRadiaoBean;
import com.brileTra.together.bean.StopBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.injection.component.DaggerActivityComponent;
import com.brileTra.together.injection.module.ActivityModule;
import com.brileTra.together.mvp.activity.myfriend.AccepetGroupInvateActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.fragment.HeartFeelAndLimiteSpecialFragment;
import com.brileTra.together.mvp.fragment.MyFriendFragment;
import com.brileTra.together.mvp.fragment.MyPageFragment;
import com.brileTra.together.mvp.fragment.SearchGroupFragment;
import com.brileTra.together.mvp.fragment.SingleFragment;
import com.brileTra.together.mvp.fragment.stackcards.SoundRadioStackCardsFragment;
import com.brileTra.together.mvp.presenter.MainPresenter;
import com.brileTra.together.mvp.view.IMainView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: a tab bar over the app's main pages. Tabs are 1:1 voice match (with the limited-time
 * specials, HeartFeelAndLimiteSpecialFragment), voice radio, group
 * match, the hunt-dog campaign (its text comes from the splash data), messages and "me". When the
 * splash data asks for reversed tabs ("1"), the radio comes first and the match second.
 * A push about the radio ("frompush_key") or a campaign dialog (JumpToFMBean) switches tabs, an
 * unfinished match opens the match tab, and a tapped group invitation opens the invitation card.
 */
public class MainActivity extends BaseActivity<IMainView, MainPresenter> implements IMainView {
    /**
     * Tab kinds are ids, not positions. mTabKinds maps each display position to a kind, and
     * fragments are tagged by kind, so reversing the order does not change any tag.
     */
    private static final int TAB_MATCH = 0;
    private static final int TAB_RADIO = 1;
    private static final int TAB_GROUP = 2;
    private static final int TAB_SINGLE = 3;
    private static final int TAB_FRIEND = 4;
    private static final int TAB_ME = 5;
    /**
     * Each kind gets its own fragment tag, for example kind 1 (radio) gets main_tab_1, so
     * findFragmentByTag finds a page again after it was added.
     */
    private static final String TAG_PREFIX = "main_tab_";

    private LinearLayout mTabBar;
    /** Tab kinds in display order. */
    private final List<Integer> mTabKinds = new ArrayList<>();
    /**
     * Runs parallel to mTabKinds: index i holds the view of the tab whose kind is
     * mTabKinds.get(i).
     */
    private final List<TextView> mTabViews = new ArrayList<>();
    /**
     * -1 matches no kind, so the first selectTab call always goes through.
     */
    private int mCurrentKind = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate. inject does nothing for this activity, but build still
        // checks that both parts are given.
        DaggerActivityComponent.builder()
                .applicationComponent(MyApplicationLike.getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        super.onCreate(savedInstanceState);
        // Registering lets onJumpToEvent and onInviteFriendEvent receive posts while the activity
        // exists. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTabBar = (LinearLayout) findViewById(R.id.ll_main_tabs);
        // Only the exact string "1" reverses the tabs; null or any other value keeps the match tab
        // first.
        boolean reverse = "1".equals(AcacheUtil.getInstance().getReverseTabs(this));
        // With reverse the first two kinds swap, giving [1,0,2,3,4,5] instead of [0,1,2,3,4,5].
        // The rest keep their places.
        mTabKinds.add(reverse ? TAB_RADIO : TAB_MATCH);
        mTabKinds.add(reverse ? TAB_MATCH : TAB_RADIO);
        mTabKinds.add(TAB_GROUP);
        mTabKinds.add(TAB_SINGLE);
        mTabKinds.add(TAB_FRIEND);
        mTabKinds.add(TAB_ME);
        for (final Integer kind : mTabKinds) {
            TextView tab = new TextView(this);
            tab.setText(tabText(kind));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(kind);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, so each of the six tabs gets a sixth.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabViews.add(tab);
        }
    }

    @Override
    protected void initData() {
        // The cached user gives the city at once; getUserInfo refreshes it.
        LoginBeanV20.DataBean user = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        // Set before selectTab creates the first page. A null cache or a missing region leaves
        // cityCode as it was.
        if (user != null && user.getRegionCode() != null) {
            HeartFeelAndLimiteSpecialFragment.cityCode = user.getRegionCode();
        }
        // The first display position, which is the radio when the tabs are reversed.
        selectTab(mTabKinds.get(0));
        // Runs after the first tab is shown, so a push can switch straight to the radio.
        handlePushIntent(getIntent());
        getPresenter().getUserInfo(Preferences.getUserToken(), Preferences.getUserId());
        // The replies come back through getUserInfo and hasNotEndMatch below. An unfinished match
        // then selects the match tab, even if a push had chosen the radio.
        getPresenter().hasNotEndMatch(Preferences.getUserId(), Preferences.getUserToken());
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads. The new intent's push flag is then
        // checked the same way as the launch intent's.
        setIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the hunt-dog campaign tab.
     */
    public void showHuntDogTab() {
        selectTab(TAB_SINGLE);
    }

    /**
     * A "someone liked you" or "new voices" push opens the radio.
     */
    private void handlePushIntent(Intent intent) {
        // A missing extra counts as false, so ordinary launches stay on the first tab.
        if (intent != null && intent.getBooleanExtra(Constants.FROMPUSH_KEY, false)) {
            selectTab(TAB_RADIO);
            // By the time this posts, selectTab has committed the radio page synchronously.
            EventBus.getDefault().post(new ShowRadiaoBean());
        }
    }

    private String tabText(int kind) {
        switch (kind) {
            case TAB_MATCH:
                return "心动";
            case TAB_RADIO:
                return "电台";
            case TAB_GROUP:
                return "组队";
            case TAB_SINGLE:
                // An empty or missing cached text falls back to the home_single string resource.
                String text = AcacheUtil.getInstance().getHuntDogTabText(this, KeyUtil.getInstance().getHuntDogTabTextKey());
                return TextUtils.isEmpty(text) ? getString(R.string.home_single) : text;
            case TAB_FRIEND:
                return "消息";
            default:
                return "我的";
        }
    }

    /**
     * Called only when no fragment with the kind's tag exists yet. Any unknown kind falls to the
     * "me" page, as it does in tabText.
     */
    private Fragment newTabFragment(int kind) {
        switch (kind) {
            case TAB_MATCH:
                return new HeartFeelAndLimiteSpecialFragment();
            case TAB_RADIO:
                return new SoundRadioStackCardsFragment();
            case TAB_GROUP:
                return new SearchGroupFragment();
            case TAB_SINGLE:
                return new SingleFragment();
            case TAB_FRIEND:
                return new MyFriendFragment();
            default:
                return new MyPageFragment();
        }
    }

    /**
     * Shows one tab's page and hides the others. Pages are created on first use and kept. Playback
     * is stopped first (StopBean); then the pages are told who is visible, which lets the radio
     * start its top card and the group page reload.
     */
    private void selectTab(int kind) {
        // This guard stops repeated taps from posting StopBean and resetting the visibility hints.
        if (kind == mCurrentKind) {
            return;
        }
        // Posted before anything changes, including when the first tab is shown at start.
        EventBus.getDefault().post(new StopBean());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> hidden = new ArrayList<>();
        for (Integer other : mTabKinds) {
            Fragment fragment = fm.findFragmentByTag(TAG_PREFIX + other);
            // Only visible pages are hidden and collected, so only those get a false hint below.
            if (other != kind && fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
                hidden.add(fragment);
            }
        }
        Fragment next = fm.findFragmentByTag(TAG_PREFIX + kind);
        if (next == null) {
            next = newTabFragment(kind);
            // The page is added into fl_main_content under its tag. Pages are never removed, so
            // each tab keeps its state across switches.
            transaction.add(R.id.fl_main_content, next, TAG_PREFIX + kind);
        } else {
            transaction.show(next);
        }
        // Committed at once so the hints below act on pages already added or shown.
        // AllowingStateLoss lets a switch triggered by an event after onSaveInstanceState go
        // through instead of throwing.
        transaction.commitNowAllowingStateLoss();
        for (Fragment fragment : hidden) {
            // Hidden pages are told first and the shown page last, so a page stops before the next
            // one starts.
            fragment.setUserVisibleHint(false);
        }
        next.setUserVisibleHint(true);
        mCurrentKind = kind;
        for (int i = 0; i < mTabViews.size(); i++) {
            // Comparing the Integer with an int unboxes it, so values are compared, not
            // references.
            boolean selected = mTabKinds.get(i) == kind;
            // The selected tab gets the first colour and every other tab the second.
            mTabViews.get(i).setTextColor(selected ? 0xFFFF4E6A : 0xFF999999);
            mTabViews.get(i).setSelected(selected);
        }
    }

    /**
     * From a campaign dialog: "jumptofm" opens the radio, "jumptomatch" the 1:1 match.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onJumpToEvent(JumpToFMBean bean) {
        // Any other jump value leaves the tab unchanged.
        if (Constants.JUMPTO_FM.equals(bean.getJumpTo())) {
            selectTab(TAB_RADIO);
        } else if (Constants.JUMPTO_MATCH.equals(bean.getJumpTo())) {
            selectTab(TAB_MATCH);
        }
    }

    /**
     * A tapped group invitation in a chat. The invitation card is filled from the team and its
     * members (avatar and entry voice), then opened.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onInviteFriendEvent(InviteFriendBean bean) {
        final String teamId = bean.getTeamId();
        // Without a team id there is nothing to look up, so no card opens.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        // Two chained lookups, the team first and then its members. If the team lookup fails, no
        // card opens; if only the member list fails, the card still opens with no members.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(final Team team) {
                NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        onAccepetGroupInvateInfo(invitation(team, teamMembers));
                    }

                    @Override
                    public void onFailed(int i) {
                        onAccepetGroupInvateInfo(invitation(team, new ArrayList<TeamMember>()));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        onAccepetGroupInvateInfo(invitation(team, new ArrayList<TeamMember>()));
                    }
                });
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private AccepetGroupInvateBean invitation(Team team, List<TeamMember> teamMembers) {
        AccepetGroupInvateBean invateBean = new AccepetGroupInvateBean();
        invateBean.setSuccess(true);
        AccepetGroupInvateBean.RecommendedThemeDataBean data = invateBean.new RecommendedThemeDataBean();
        data.setTid(team.getId());
        data.setThemeName(team.getName());
        data.setPic(team.getIcon());
        data.setTownerAccid(team.getCreator());
        data.setMemberCount(team.getMemberCount());
        ArrayList<AccepetGroupInvateBean.ThemeMemberBean> members = new ArrayList<>();
        // One member entry per team member, in list order. An empty list gives a card with no
        // members.
        for (TeamMember teamMember : teamMembers) {
            AccepetGroupInvateBean.ThemeMemberBean member = invateBean.new ThemeMemberBean();
            member.setAccid(teamMember.getAccount());
            // The voice is kept only when the member's extension map has an entry under
            // EXTEND_VOICE, and it is turned into a string with "" + value.
            if (teamMember.getExtension() != null && teamMember.getExtension().get(Constants.EXTEND_VOICE) != null) {
                member.setVoice("" + teamMember.getExtension().get(Constants.EXTEND_VOICE));
            }
            // When the service returns no user info, the member gets no picture.
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(teamMember.getAccount());
            if (userInfo != null) {
                member.setPic(userInfo.getAvatar());
            }
            members.add(member);
        }
        data.setMembers(members);
        invateBean.setData(data);
        return invateBean;
    }

    @Override
    public void getUserInfo(LoginBeanV20 loginBeanV20) {
        // The reply carries no token, so the current one is kept before the user is cached.
        if (loginBeanV20 != null && loginBeanV20.isSuccess() && loginBeanV20.getData() != null) {
            LoginBeanV20.DataBean data = loginBeanV20.getData();
            data.setToken(Preferences.getUserToken());
            // The shared-preferences cache and DemoCache both get the same object, with the token
            // restored.
            Preferences.setObjectToShare(this, data);
            DemoCache.setDataBean(data);
            // A missing region keeps the previous city code.
            if (data.getRegionCode() != null) {
                HeartFeelAndLimiteSpecialFragment.cityCode = data.getRegionCode();
            }
        }
    }

    /**
     * The update offer is shown by the match tab, which runs its own update check.
     */
    @Override
    public void onUpdateApp(UpdateBean updateBean) {

    }

    @Override
    public void hasNotEndMatch(HasNotEndMatchBean hasNotEndMatchBean) {
        // Only a non-empty match account counts as unfinished. Null data or an empty account
        // leaves the tab as it is.
        if (hasNotEndMatchBean.getData() != null && !TextUtils.isEmpty(hasNotEndMatchBean.getData().getMatchUserAccid())) {
            selectTab(TAB_MATCH);
        }
    }

    @Override
    public void onAccepetGroupInvateInfo(AccepetGroupInvateBean bean) {
        // A late callback that arrives after the activity began finishing opens nothing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, AccepetGroupInvateActivity.class);
        // The bean is passed whole as the "data" extra. putExtra accepts it only because the bean
        // is Serializable or Parcelable.
        intent.putExtra("data", bean);
        startActivity(intent);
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
}

/*
 * Friends screen inside MainActivity that embeds a RecentContactsFragment as a child and routes
 * taps on its rows to chats. addRecentContactsFragment reuses the child stored under the tag
 * "fragment", or adds a new one into messages_fragment. It then installs a callback that opens
 * BlackHouseActivity for one-to-one sessions and a team session for groups, and takes tip-message
 * digests from the message's remote extension. The child's scroll offset shrinks the title text,
 * and onResume and each un-hide ask it to refresh the friend list.
 */
package com.brileTra.together.mvp.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.myfriend.ContactUsersActivity;
import com.brileTra.together.mvp.presenter.MyFriendPresenter;
import com.brileTra.together.utils.MessageJumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 我的朋友
 * </pre>
 */

public class MyFriendFragment extends com.brileTra.together.mvp.base.BaseFragment {
    private RecentContactsFragment fragment;
    private ImageView ivNav;
    private MainActivity mMainActivity;
    private TextView tvTitle;

    /**
     * Title size bounds in pixels, read from dimension resources in initUI and used by the scroll
     * listener.
     */
    private int mMinTitleSizeInPixel;
    private int mMaxTitleSizeInPixel;

    @Override
    public MvpPresenter createPresenter() {
        return new MyFriendPresenter();
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_my_friend;
    }

    @Override
    public void initUI() {
        // Must run first, because the scroll listener set below dereferences fragment.
        addRecentContactsFragment();
        mMinTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.min_title_size);
        mMaxTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.max_title_size);
        // The cast means only MainActivity can host this fragment.
        mMainActivity = (MainActivity) getActivity();
        ivNav = (ImageView) getRootView().findViewById(R.id.iv_nav);
        tvTitle = (TextView) getRootView().findViewById(R.id.tv_title);
        fragment.setOnListScrollOffsetChanged(new RecentContactsFragment.OnListScrollOffsetChanged() {
            @Override
            public void onListScrollOffsetChanged(int scrollOffset, double listItemHeight) {
                // The font size falls linearly from max to min over one list item height. With max
                // 30 px, min 20 px and item height 100, an offset of 50 gives 25 px. Offsets
                // beyond one item height keep the minimum size.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Math.max(mMinTitleSizeInPixel, mMaxTitleSizeInPixel
                        - scrollOffset * 1.0 / listItemHeight * (mMaxTitleSizeInPixel - mMinTitleSizeInPixel)));

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ivNav.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mMainActivity, ContactUsersActivity.class);
                mMainActivity.startActivity(intent);
            }
        });
    }

    private void addRecentContactsFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager restores an earlier child under this tag after recreation, so
        // this lookup keeps a second copy from being added.
        fragment = (RecentContactsFragment) fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) { // 最近联系人列表
            // The arguments come from the cached user data: its id, the stored user token and its
            // NIM account id.
            fragment = RecentContactsFragment.newInstance(DemoCache.getDataBean().getId(), Preferences.getUserToken(), DemoCache.getDataBean().getNeteaseAccid());
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commit is applied later rather than immediately, but setCallback below acts on the
            // instance directly, so the callback is set either way.
            fragmentTransaction.add(R.id.messages_fragment, fragment, "fragment").commit();
        }
        // Set outside the null check so that a reused child also gets this fragment's callback.
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Session types other than P2P and Team do nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        ArrayList<String> accouts = new ArrayList<String>();
                        accouts.add(recent.getContactId());
                        // Queries the NIM user service for this one contact. If no entry or a null
                        // entry comes back, the chat opens with an empty nickname.
                        List<NimUserInfo> tmp = NIMClient.getService(UserService.class).getUserInfoList(accouts);
                        if (tmp != null && tmp.size() >0){
                            NimUserInfo info = tmp.get(0);
                            String nickName = "";
                            if (info !=null){
                                nickName = info.getName();
                            }
                            // context is the activity captured by the base class in onCreateView.
                            BlackHouseActivity.starts(context, recent.getContactId(), nickName,
                                    new DefaultP2PSessionCustomization(), null);
                        }else {
                            BlackHouseActivity.starts(context, recent.getContactId(), "",
                                    new DefaultP2PSessionCustomization(), null);
                        }
                        break;
                    case Team:
                        MessageJumpUtils.startTeamSession(getActivity(), recent.getContactId(), null);
                        break;
                }

            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment msgAttachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Loads the contact's latest message by uuid through the blocking query and
                // returns the "content" entry of its remote extension. It returns null when the
                // message or extension is missing or empty.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragment is assigned in initUI, which runs from onActivityCreated before onResume.
        fragment.getRefreshFriendList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dddd",hidden+ " onHiddenChanged ");
        // Showing a hidden fragment does not call onResume, so the list is refreshed here as well.
        if (!hidden){
            Log.d("dddd",""+hidden);
            fragment.getRefreshFriendList();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the activity reference taken in initUI once the fragment is destroyed.
        if (mMainActivity != null){
            mMainActivity = null;
        }
    }
}

/*
 * Shows the user's friend-request history. initData pulls stored system messages from the NIM
 * SystemMessageService in pages and filters them into the items list. refresh then turns items
 * into the adapter's mList of ContactUserSortBean rows at the same indices and fetches display
 * names. A system-message observer, registered in onResume and removed in onDestroy, pushes new
 * messages onto the top of the same list. Tapping a row sends an accept through FriendService, and
 * the shared callback marks both the stored message and the row as agreed; scrolling the list
 * shrinks the title text over the height of one row.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.adapter.FriendApplyAdapter;
import com.brileTra.together.bean.ContactUserSortBean;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.FriendApplyManagerPresenter;
import com.brileTra.together.mvp.view.IFriendApplyManagerView;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:好友申请管理
 */
public class FriendApplyManagerActivity extends BaseActivity<IFriendApplyManagerView, FriendApplyManagerPresenter>
        implements IFriendApplyManagerView, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    protected View defaulLayout;
    RecyclerView mListView;
    /**
     * Height of the first visible row in pixels, measured lazily during scrolling; zero means not
     * yet measured and disables title scaling.
     */
    private double mHeightForSingleItem = 0;
    private int mMaxTitleSizeInPixel; // 最大的title字体pixel
    private int mMinTitleSizeInPixel; //最小的title字体pixel
    FriendApplyAdapter mAdapter;

    //全部好友申请的数据源
    private ArrayList<ContactUserSortBean> mList = new ArrayList<>();
    //好友申请的account信息
    private ArrayList<String> mAccountList = new ArrayList<>();
    List<NimUserInfo> faUsers;
    private static final int FA_LOAD_MESSAGE_COUNT = 150;
    //每次加载消息条数
    private static final int LOAD_MESSAGE_COUNT = 10;
    private static final boolean MERGE_ADD_FRIEND_VERIFY = true;
    @NonNull
    @Override
    public FriendApplyManagerPresenter createPresenter() {
        return new FriendApplyManagerPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_friend_apply_manager;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        defaulLayout = findViewById(R.id.defaulLayout);
        mListView = (RecyclerView) findViewById(R.id.friend_apply_list);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // Lower and upper bounds for the title size interpolation done in the scroll listener.
        mMinTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.min_title_size);
        mMaxTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.max_title_size);
    }

    /**
     * 系统消息观察者
     */

    Observer<SystemMessage> sysMsgNotify = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            //收到新的系统消息   实时更新
            onIncomingMessage(message);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume; the matching unregistration happens only in onDestroy.
        registerSystemObserver(true);
    }

    @Override
    protected void initData() {
        mAdapter = new FriendApplyAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // The adapter is attached before loading because loadMessages ends in refresh, which can
        // notify it.
        loadMessages();
    }
    /**
     * Passes the flag straight to the SDK: true adds sysMsgNotify as a receiver of incoming system
     * messages, false removes it.
     */
    private void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class)
                .observeReceiveSystemMsg(sysMsgNotify, register);
    }
    //加载历史好友申请消息
    public void loadMessages() {
        // offLine counts messages kept across all pages of this call; reaching LOAD_MESSAGE_COUNT
        // (10) stops the loop.
        int offLine = 0;
        List<String> fromAccounts = new ArrayList<>(LOAD_MESSAGE_COUNT);
        // Only items is cleared; itemIds, addFriendVerifyRequestAccounts and loadOffset keep their
        // values, so a second call continues from the previous offset and still drops ids and
        // senders already seen.
        items.clear();
        boolean remainCount = false;
        do {
            // Blocking query of up to 10 stored system messages starting at loadOffset, run on the
            // calling thread.
            List<SystemMessage> tempItems = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);
            loadOffset += tempItems.size();
            // A short page means storage is exhausted, which ends the loop after this page is
            // processed.
            remainCount = (tempItems.size() < LOAD_MESSAGE_COUNT);
            // 过滤和添加标记
            int i = 0;
            for (SystemMessage item : tempItems) {
                // Both filters record what they see, so order matters: duplicateFilter records the
                // id first, and addFriendVerifyFilter only runs for ids not seen before.
                if (duplicateFilter(item) || addFriendVerifyFilter(item)) {
                    // 去除重复通知及被过滤的消息
                    continue;
                }
                items.add(item);
                i++;
                if (!fromAccounts.contains(item.getFromAccount())) {
                    fromAccounts.add(item.getFromAccount());
                }
                // Once 10 messages are kept, loadOffset is moved back by the page size and forward
                // by the number kept from this page; for example offset 20 after a 10-message page
                // in which 6 were kept becomes 20 - 10 + 6 = 16.
                if (++offLine >= LOAD_MESSAGE_COUNT) {
                    remainCount = true;
                    loadOffset -= tempItems.size();
                    loadOffset += i;
                    break;
                }
            }
        } while (!remainCount);
        refresh();
    }
    /**
     * 好友验证消息去重
     */
    private Set<String> addFriendVerifyRequestAccounts = new HashSet<>();
    /**
     * Returns false (keep) only for an AddFriend message with a non-null attachment whose event is
     * not RECV_AGREE_ADD_FRIEND and whose sender has not been kept before; that sender is then
     * recorded. Every other message, including every non-AddFriend type, returns true and is
     * dropped.
     */
    private boolean addFriendVerifyFilter(SystemMessage message) {
        if (message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
            if (attachData != null && attachData.getEvent() != AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {//还没处理的好友请求
                if (!addFriendVerifyRequestAccounts.contains(message.getFromAccount())) {
                    addFriendVerifyRequestAccounts.add(message.getFromAccount());
                    return false;
                }

                return true;
            }
        }

        return true;
    }
    //收到新的系统消息   实时更新
    private void onIncomingMessage(SystemMessage message) {
        // 被过滤的消息，移除同一账号已有的同意好友通知
        if (addFriendVerifyFilter(message)) {
            // When the new message is filtered, the first earlier AddFriend item from the same
            // sender whose event is RECV_AGREE_ADD_FRIEND is looked for and removed.
            SystemMessage deleteMessage = null;
            for (SystemMessage m : items) {
                if (m.getFromAccount().equals(message.getFromAccount()) && (m.getType() == SystemMessageType.AddFriend)) {
                    AddFriendNotify attachData = (AddFriendNotify) m.getAttachObject();
                    if (attachData != null) {
                        if (attachData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                            deleteMessage = m;
                            break;
                        }
                    }
                }
            }
            if (deleteMessage != null) {
                items.remove(deleteMessage);
            }
        }
        // The message is inserted at index 0 whether or not it was filtered, and without a
        // duplicate-id check; loadOffset is advanced by one alongside it.
        ++loadOffset;
        items.add(0, message);
        refresh();
    }


    /**
     * Storage offset for the next query in loadMessages; also bumped by each incoming message.
     */
    private int loadOffset = 0;// 每次加载更多偏移

    /**
     * Message ids seen by duplicateFilter; never cleared.
     */
    private Set<Long> itemIds = new HashSet<>();   // id排重队列

    /**
     * Messages behind the rows, in the same order as mList after refresh; incoming messages go to
     * index 0.
     */
    private List<SystemMessage> items = new ArrayList<>(); // 系统通知列表

    /**
     * Returns true for an id already seen; otherwise records the id and returns false.
     */
    private boolean duplicateFilter(SystemMessage message) {
        if (itemIds.contains(message.getMessageId())) {
            return true;
        } else {
            itemIds.add(message.getMessageId());
            return false;
        }
    }

    /**
     * Rebuilds mList and mAccountList from items so index n in all three lists refers to the same
     * message; agree and the accept callback rely on this alignment.
     */
    private void refresh() {
        mList.clear();
        mAccountList.clear();
        for (SystemMessage item : items) {
            ContactUserSortBean bean = new ContactUserSortBean();
            bean.setAccount(item.getFromAccount());
            handleStatus(bean, item);
            bean.setContent(item.getContent());
            mList.add(bean);
            mAccountList.add(item.getFromAccount());
        }
        // An empty list goes straight to the empty view; otherwise names are fetched and the list
        // is shown from that request's callback.
        if (mAccountList.size() == 0) {
            setDefault();
        } else {
            //获取好友申请用户的信息，用于更新UI
            getFriendName(mAccountList);
        }
    }

    /**
     * Checks run in priority order: a passed status or a direct-add event marks the row agreed, an
     * init status marks it pending, and any other status leaves the bean's flag untouched.
     */
    private void handleStatus(ContactUserSortBean bean, SystemMessage item) {
        AddFriendNotify attachData = (AddFriendNotify) item.getAttachObject();
        if (item.getStatus() == SystemMessageStatus.passed) {
            bean.setAgreeAddFriend(true);
        } else if (attachData != null
                && attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
            bean.setAgreeAddFriend(true);
        } else if (item.getStatus() == SystemMessageStatus.init) {//还没处理的好友请求
            bean.setAgreeAddFriend(false);
        }
    }

    private void getFriendName(List<String> mAccountList) {//返回多个accid的昵称。
        // 获取对方name
        getFirendInfos(mAccountList);
    }

    //多个用户信息获取
    private void getFirendInfos(List<String> mAccountList) {
        // Asynchronous fetch of profiles for every sender; each outcome ends in refreshUI, so the
        // list is shown even when names could not be loaded.
        NIMClient.getService(UserService.class).fetchUserInfo(mAccountList).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                for (int i = 0; i < nimUserInfos.size(); i++) {
                    if (nimUserInfos != null && nimUserInfos.size() > 0) {
                        // Each profile names only the first row with a matching account, so a
                        // sender appearing in several rows gets the name on one of them.
                        for (int x = 0; x < mList.size(); x++) {//设置昵称给对应位置的list
                            if (mList.get(x).getAccount().equals(nimUserInfos.get(i).getAccount())) {
                                mList.get(x).setName(nimUserInfos.get(i).getName());
                                break;
                            }
                        }
                    }
                }
                refreshUI();
            }

            @Override
            public void onFailed(int i) {
                refreshUI();
            }

            @Override
            public void onException(Throwable throwable) {
                refreshUI();
            }
        });
    }

    private void setDefault() {
        // Reached only with an empty account list, which means mList is empty too, so the empty
        // layout is shown.
        if (mList != null && mList.size() == 0) {//mList  已获取的所有好友申请数据
            mListView.setVisibility(View.GONE);
            defaulLayout.setVisibility(View.VISIBLE);
        } else {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void refreshUI() {
        if (mList != null && mList.size() == 0) {
            mListView.setVisibility(View.GONE);
            defaulLayout.setVisibility(View.VISIBLE);
        } else {
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }
            // The adapter notification is posted to the UI thread because refreshUI is reached
            // from SDK request callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        //同意好友
        mAdapter.setOnItemClickLitener(new FriendApplyAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The progress popup is shown before the request and dismissed by the shared
                // callback on every outcome.
                showProgressPop();
                agree(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // title字体大小渐变
                int scrollOffset = recyclerView.computeVerticalScrollOffset();//相对于顶部的偏移
                // Row height is captured once, from the first attached child.
                if (mHeightForSingleItem == 0
                        && recyclerView.getChildCount() > 0) {//加载列表item的高度
                    mHeightForSingleItem = recyclerView.getChildAt(0).getHeight();
                }
                // Title size falls linearly from max to min over one row of scroll; with max 60px,
                // min 40px, a 100px row and offset 50, size is 60 - 50 / 100 * 20 = 50px. Past one
                // row the size is no longer updated.
                if (mHeightForSingleItem > 0 && scrollOffset <= mHeightForSingleItem) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) (mMaxTitleSizeInPixel - scrollOffset * 1.0
                                    / mHeightForSingleItem
                                    * (mMaxTitleSizeInPixel - mMinTitleSizeInPixel)));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    GroupTaskTipPopWindow popWindow;
    private void showProgressPop() {
        // Created on the first tap and reused for later ones.
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(this, "");
        }
        if (popWindow != null) {
            if (!popWindow.isShowing()) {
                View decorView = getWindow().getDecorView();
                // A PopupWindow instance is shown through VdsAgent.showAtLocation; anything else
                // is shown directly.
                if (!(popWindow instanceof PopupWindow)) {
                    popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) popWindow, decorView, Gravity.CENTER, 0, 0);
                }
            }
        }

    }
    private void dismissProgressPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Row index of the request being accepted, read by callback; a newer tap overwrites it before
     * an earlier request completes.
     */
    int tmp = 0;//同意的position
    RequestCallback callback = new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            dismissProgressPop();
            // The update is skipped when items has fewer entries than tmp needs.
            if (items.size() - 1 >= tmp) {
                onProcessSuccess(true, items.get(tmp));
                mList.get(tmp).setAgreeAddFriend(true);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int i) {
            dismissProgressPop();
            ToastUtils.showToast(FriendApplyManagerActivity.this, "处理出错,请稍后再试");
        }

        @Override
        public void onException(Throwable throwable) {
            dismissProgressPop();
            ToastUtils.showToast(FriendApplyManagerActivity.this, "处理出错,请稍后再试");
        }
    };


    private void agree(final int position) {
        // 调用SDK发送同意添加好友请求
        tmp = position;
        // Accepts the request from the row's account; the inner callback re-sets tmp to this
        // call's position before delegating, so callback.onSuccess updates the tapped row.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(mList.get(position).getAccount(), true)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        tmp = position;
                        callback.onSuccess(aVoid);
                    }

                    @Override
                    public void onFailed(int i) {
                        callback.onFailed(i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        callback.onException(throwable);
                    }
                });
    }

    private void onProcessSuccess(boolean pass, SystemMessage message) {
        SystemMessageStatus status = pass ? SystemMessageStatus.passed : SystemMessageStatus.declined;
        // Persists the status in the SDK's local message store by id and mirrors it on the
        // in-memory message, so handleStatus sees passed on the next refresh.
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that onResume added.
        registerSystemObserver(false);
    }
}

/*
 * Lets the user invite people to a team: the list starts with two share rows, followed by friends
 * from the locally stored friend list, minus the blacklist and the Constants.LITTLEASSISTANT
 * account. Tapping a share row asks the presenter for invitation data, which comes back through
 * getTeamInvitation or getTeamQQInvitation and is then shared with ShareAction. Tapping a friend
 * row stores that single account in the accounts field, and the send button adds it to the team
 * through TeamService. It then sends that friend a P2P text carrying an invitation marker and
 * JSON. The positions in datas match the list positions, so the first two rows are always the
 * share entries.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brileTra.together.R;
import com.brileTra.together.adapter.ChooseFriendAdapter;
import com.brileTra.together.bean.ContactUserSortBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.TeamInvitationBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.ChooseFriendPresenter;
import com.brileTra.together.mvp.view.IChooseFriendView;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseFriendActivity extends BaseActivity<IChooseFriendView, ChooseFriendPresenter> implements IChooseFriendView, View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSend;
    /**
     * Height of one list row in pixels, measured once on the first scroll that has a visible
     * child; zero means not measured yet, which blocks title resizing.
     */
    private double mHeightForSingleItem = 0;
    private int mMaxTitleSizeInPixel;
    private int mMinTitleSizeInPixel;
    ListView mListView;
    ChooseFriendAdapter mAdapter;
    private RelativeLayout rlNoFriendWrap;
    /**
     * Backing list for the adapter; indices 0 and 1 hold the share rows and the rest hold friends.
     */
    private ArrayList<ContactUserSortBean> datas = new ArrayList<>();
    private String teamId;
    /**
     * Placeholder account values that mark the two share rows, so they can be told apart from real
     * friend accounts.
     */
    private String weChatShare = "weChatShare";
    private String qqShare = "qqShare";
    private ContactUserSortBean toInvateBean;
    /**
     * Accounts picked for the team; it holds at most one entry, because each friend tap clears it
     * first.
     */
    private ArrayList<String> accounts = new ArrayList<>();

    /**
     * Callers must pass the team id; initData reads it back from the "teamId" extra.
     */
    public static void start(Context mContext, String teamId) {
        Intent intent = new Intent(mContext, ChooseFriendActivity.class);
        intent.putExtra("teamId", teamId);
        mContext.startActivity(intent);
    }

    private List<Friend> mFriendList;

    @NonNull
    @Override
    public ChooseFriendPresenter createPresenter() {
        return new ChooseFriendPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSend = (TextView) findViewById(R.id.tv_send);
        mListView = (ListView) findViewById(R.id.selecte_friend_lv);
        rlNoFriendWrap = (RelativeLayout) findViewById(R.id.rl_nofriend_wrap);
        tvSend.setOnClickListener(this);
        // The min and max pixel sizes set the range that the scroll listener scales the title
        // within.
        mMinTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.min_title_size);
        mMaxTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.max_title_size);
    }

    @Override
    protected void initData() {
        // A null or non-numeric value is still stored here; the item click handler later catches
        // the failed parse.
        teamId = getIntent().getStringExtra("teamId");
        for (int i = 0; i < 2; i++) {
            ContactUserSortBean mContactUserSortBean = new ContactUserSortBean();
            if (i == 0) {
                mContactUserSortBean.setAccount(weChatShare);
                mContactUserSortBean.setRemarkName("邀请微信好友");
            }

            if (i == 1) {
                mContactUserSortBean.setAccount(qqShare);
                mContactUserSortBean.setRemarkName("邀请QQ好友");
            }
            // False marks a share row; friend rows built below don't call this setter.
            mContactUserSortBean.setNormalOrShare(false);
            datas.add(mContactUserSortBean);


        }
        // Must run before the loop below, because it fills users, which that loop reads.
        getAllFriends();
        //获取本地存储的好友列表
        mFriendList = NIMClient.getService(FriendService.class).getFriends();
        for (NimUserInfo friend : users) {

            // Friend rows are built from the user-info records that getAllFriends loaded, so only
            // accounts that return user info appear.
            if (!Constants.LITTLEASSISTANT.equals(friend.getAccount())) {
                ContactUserSortBean model = new ContactUserSortBean();
                model.setAccount(friend.getAccount());
                model.setRemarkName(friend.getName());
                model.setSelected(false);
                datas.add(model);
            }
        }
        //获取黑名单列表
        List<String> accounts =  NIMClient.getService(FriendService.class).getBlackList();
        //从好友列表里面去掉黑名单列表中的好友
        if (datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                if (accounts != null && accounts.size() > 0){
                    for (int j = 0; j < accounts.size(); j++) {
                        if (!TextUtils.isEmpty(accounts.get(j)) && accounts.get(j).equals(datas.get(i).getAccount())){
                            // After a removal, i is stepped back so the element that shifts into
                            // slot i is checked too; break stops after the first blacklist match
                            // for that row.
                            datas.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }

        mAdapter = new ChooseFriendAdapter(this);
        mAdapter.setDatas(datas);
        mListView.setAdapter(mAdapter);
        // The two share rows are always present, so a size above 2 means at least one friend
        // remains and the empty-state view is hidden.
        if (datas.size() > 2) {
            rlNoFriendWrap.setVisibility(View.INVISIBLE);
        }
    }

    //    用于记录每次联系人访问的起始位置
    private int loadOffset = 0;
    List<NimUserInfo> users = new ArrayList<>();
    /**
     * 每次加载的数量
     */
    private final static int LOAD_MESSAGE_COUNT = 150;
    /**
     * 分批保存的联系人账号列表
     */
    private ArrayList<List<String>> accuntsLists = new ArrayList<>();

    //加载用户信息
    private void getAllFriends() {
        //本地存储的好友账号
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // Splits the friend accounts into batches of LOAD_MESSAGE_COUNT, starting from loadOffset;
        // the loop stops at the first batch shorter than 150. For 320 accounts this gives 150, 150
        // and 20. For exactly 300 it adds a third, empty batch. For none it adds one empty batch.
        while (true) {
            List<String> tmp = accounts.subList(loadOffset, accounts.size()).size() > LOAD_MESSAGE_COUNT ? accounts.subList(loadOffset, loadOffset + LOAD_MESSAGE_COUNT) :  accounts.subList(loadOffset, accounts.size());
            loadOffset += tmp.size();
            boolean loadCompleted = tmp.size() < LOAD_MESSAGE_COUNT;
            accuntsLists.add(tmp);
            if (loadCompleted) {
                break;
            }
        }
        // Each batch gets its user info in one call; null or empty results are skipped, so users
        // may hold fewer entries than there are accounts.
        for (int i = 0; i < accuntsLists.size(); i++) {
            if (accuntsLists.get(i) != null) {
                List<NimUserInfo> tmp = NIMClient.getService(UserService.class).getUserInfoList(accuntsLists.get(i));
                if(tmp != null && tmp.size() > 0){
                    users.addAll(tmp);
                }
            }
        }
    }

    @Override
    protected void initAction() {


    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        if (mListView != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //选中之后的位置
                    int selectedPos = mListView.getCheckedItemPosition();

                    int tmpTid = -1;
                    try {
                        // If teamId is null or not an integer, the exception is swallowed and
                        // tmpTid stays -1, which makes both share branches show the failure toast.
                        tmpTid = Integer.parseInt(teamId);

                    } catch (Exception e) {

                    }
                    if (position == 0) {//微信邀请
                        if (tmpTid != -1) {
                            // The literals 1 and 2 passed here and in the QQ branch are the only
                            // difference between the two presenter requests made from this
                            // activity.
                            getPresenter().getTeamInvitation(Preferences.getUserToken(), tmpTid, 1);
                        } else {
                            ToastUtils.showToast(ChooseFriendActivity.this, "邀请失败请稍后再试");
                        }
                    } else if (position == 1) {//QQ邀请
                        if (tmpTid != -1) {
                            getPresenter().getTeamQQInvitation(Preferences.getUserToken(), tmpTid, 2);
                        } else {
                            ToastUtils.showToast(ChooseFriendActivity.this, "邀请失败请稍后再试");
                        }

                    } else {
                        //当前的JavaBean
                        toInvateBean = datas.get(selectedPos);
                        // Clearing first keeps the selection to a single friend, which
                        // createTextMessage relies on when it uses index 0.
                        accounts.clear();
                        accounts.add(toInvateBean.getAccount());
                        //遍历设置选中状态
                        for (ContactUserSortBean bean : datas) {
                            // Clears every flag, then marks only the tapped row, so the adapter
                            // shows a single highlighted friend.
                            bean.setSelected(false);
                        }
                        datas.get(position).setSelected(true);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The title shrinks linearly as the list scrolls through the first row's
                    // height. For example, with max 60, min 40, a row height of 100 and an offset
                    // of 50, the size is 60 - 0.5 * 20 = 50 px.
                    double scrollOffset = getScrollY();
                    if (mHeightForSingleItem == 0 && view.getChildCount() > 0) {
                        mHeightForSingleItem = view.getChildAt(0).getHeight();
                    }

                    // Past one row height the size is no longer updated, so it keeps the last
                    // value set.
                    if (mHeightForSingleItem > 0 && scrollOffset <= mHeightForSingleItem) {
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mMaxTitleSizeInPixel - ((1.0 * scrollOffset / mHeightForSingleItem) * (mMaxTitleSizeInPixel - mMinTitleSizeInPixel))));
                    }
                }
            });

        }
    }

    /**
     * 方法描述：滚动y轴，字体放大缩小；此方法是记录ListView的滚动高度，即滚动的距离y
     *
     * @return y
     */
    public int getScrollY() {
        // Returns 0 when the list has no children.
        int y = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();
            // This assumes every row is as tall as the first visible one. For example, if the
            // first visible position is 2, the height is 100 and the top is -30, then y = 30 + 200
            // = 230.
            y = -top + firstVisiblePosition * c.getHeight();
        }
        return y;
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
    public void getTeamInvitation(TeamInvitationBean mTeamInvitationBean) {
        // A failed response or missing data is dropped silently; no toast is shown.
        if (mTeamInvitationBean.isSuccess() && mTeamInvitationBean.getData() != null) {
            //微信
            invateWeChat(mTeamInvitationBean.getData());
        }
    }

    @Override
    public void getTeamQQInvitation(TeamInvitationBean mTeamInvitationBean) {
        if (mTeamInvitationBean.isSuccess() && mTeamInvitationBean.getData() != null) {
            //QQ
            invateQQ(mTeamInvitationBean.getData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                //把选中的好友拉进群
                invateInGroup(accounts);
                break;
            default:
                break;
        }
    }

    private void invateWeChat(TeamInvitationBean.DataBean data) {
        if (data != null) {
            UMImage thumb;
            // Falls back to the bundled app icon when the server gives no image. invateQQ builds
            // the same web card and differs only in the platform.
            if (data.getImage() == null) {
                thumb = new UMImage(ChooseFriendActivity.this, R.drawable.start_icon_radius);
            } else {
                thumb = new UMImage(ChooseFriendActivity.this, data.getImage());
            }
            UMWeb web = new UMWeb(data.getShareUrl());
            web.setThumb(thumb);  //缩略图
            web.setDescription(data.getSubtitle());
            web.setTitle(data.getTitle());
            new ShareAction(this)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .share();
        }
    }

    private void invateQQ(TeamInvitationBean.DataBean data) {
        if (data != null) {
            UMImage thumb;
            if (data.getImage() == null) {
                thumb = new UMImage(ChooseFriendActivity.this, R.drawable.start_icon_radius);
            } else {
                thumb = new UMImage(ChooseFriendActivity.this, data.getImage());
            }
            UMWeb web = new UMWeb(data.getShareUrl());
            web.setThumb(thumb);  //缩略图
            web.setDescription(data.getSubtitle());
            web.setTitle(data.getTitle());
            new ShareAction(this)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Shared by both share flows. Success shows a toast and closes the activity; an error or
     * cancel shows a toast and keeps the screen open so the user can try again.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ChooseFriendActivity.this, "邀请成功", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("teamInvitationfail", String.valueOf(t.getMessage()));
            Toast.makeText(ChooseFriendActivity.this, "邀请失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ChooseFriendActivity.this, "邀请取消", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK can deliver its callbacks to
        // shareListener after the external app returns.
        UMShareAPI.get(ChooseFriendActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void invateInGroup(List<String> accounts) {
        if (accounts != null && accounts.size() > 0) {
            // Runs asynchronously; the invitation message is sent only from the callback, after
            // the add request completes.
            NIMClient.getService(TeamService.class).addMembers(teamId, accounts).
                    setCallback(new RequestCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> failedAccounts) {
                            // Only a fully successful add, with no failed accounts, goes on to the
                            // message; a partial failure shows the error toast instead.
                            if (failedAccounts == null || failedAccounts.isEmpty()) {
                                sendMessageToFriends();
                            } else {
                                Toast.makeText(ChooseFriendActivity.this, "处理出错，请稍候再试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            // Failure code 810 is handled the same as success and still sends the
                            // invitation message; every other code shows the error toast.
                            if (810 == code) {
                                sendMessageToFriends();
                            } else {
                                Toast.makeText(ChooseFriendActivity.this, "处理出错，请稍候再试!", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onException(Throwable exception) {
                            Toast.makeText(ChooseFriendActivity.this, "处理出错，请稍候再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            ToastUtils.showToast(ChooseFriendActivity.this, "请选择要邀请的好友");
        }

    }

    private void sendMessageToFriends() {
        if (accounts != null && accounts.size() > 0) {
            JSONObject object = new JSONObject();
            // Reads the logged-in user's profile from preferences; the avatar and nickname go into
            // the JSON payload.
            LoginBeanV20.DataBean userBean = ((LoginBeanV20.DataBean) Preferences.getObjectFromShare(ChooseFriendActivity.this));
            object.put("avatar", userBean.getHeadPic());
            object.put("nickName", userBean.getNickName());
            object.put("teamId", teamId);

            StringBuilder sb = new StringBuilder();
            // The receiving side gets a plain text message: the "[[invitation]]" marker followed
            // at once by the JSON object holding avatar, nickName and teamId.
            sb.append("[[invitation]]");
            sb.append(object.toJSONString());
            IMMessage textMessage = createTextMessage(
                    sb.toString()
            );
            // This push text can be overwritten by appendPushConfig inside sendMessage when
            // NimUIKit has a custom push provider.
            textMessage.setPushContent("[群邀请]");
            // sendMessage already calls finish, so the toast after it is shown while the activity
            // is closing.
            sendMessage(textMessage);
            Toast.makeText(ChooseFriendActivity.this, "邀请成功", Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showToast(ChooseFriendActivity.this, "请选择要邀请的好友");
        }

    }

    private void sendMessage(IMMessage message) {
        appendPushConfig(message);
        // The second argument is false; after sending, the activity closes without waiting for a
        // delivery result.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        finish();
    }

    /**
     * 设置推送透传字段
     */
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        // With no provider set, the message keeps the push content set earlier and gets no
        // payload.
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    protected IMMessage createTextMessage(
         String text) {
        // The recipient is always the first selected account, as a P2P session; callers check that
        // accounts is non-empty before building the message.
        return MessageBuilder.createTextMessage(accounts.get(0), SessionTypeEnum.P2P, text);
    }
}

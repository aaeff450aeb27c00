/*
 * Shows the signed-in user's friends as an alphabetically sorted list with a letter side bar, plus
 * a leading group-chat row when the user belongs to any team. initData starts a team query, and
 * its callback, whichever way it ends, runs getAllFriends, handleAllDatas and refreshUI in that
 * order. Each step reads the field the previous one filled: users, then demoList, then
 * mUserSortList. filledData gives each row a pinyin initial and passes the collected initials to
 * the side bar. The adapter built in refreshUI is what side-bar touches and item clicks later
 * index into, and scrolling shrinks the title font over the height of the first row.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.adapter.ContactUserSortAdapter;
import com.brileTra.together.bean.ContactUserSortBean;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.group.GroupChatItemActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.ContactUserPresenter;
import com.brileTra.together.mvp.view.IContactView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.widget.contactuser.PinYinKit;
import com.brileTra.together.widget.contactuser.PinyinComparator;
import com.brileTra.together.widget.contactuser.SideBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 联系人信息
 */
public class ContactUsersActivity extends BaseActivity<IContactView, ContactUserPresenter> implements IContactView, View.OnClickListener {
    //field
    private SideBar mSideBar;
    private TextView tvDialog;
    private ListView mSortListView;
    private ContactUserSortAdapter mAdapter;
    /**
     * Shared ordering used by both refreshUI and changeDatas.
     */
    private PinyinComparator comparator = new PinyinComparator();
    /**
     * Rows bound to the adapter; the item-click handler reads it by list position, so it must stay
     * the same list the adapter shows.
     */
    private List<ContactUserSortBean> mUserSortList;
    /**
     * Teams from a successful query; it is not set on failure, so it stays null on a first failed
     * query and no group row is added.
     */
    private List<Team> allTeams;
    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout rlNoFriend;
    private FrameLayout rl_nav;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    @NonNull
    public ContactUserPresenter createPresenter() {
        return new ContactUserPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_contact_users;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        mSideBar = findViewById(R.id.slide_bar);
        tvDialog = findViewById(R.id.tv_dialog);
        mSortListView = findViewById(R.id.member_list);
        rlNoFriend = findViewById(R.id.rl_nofriend_wrap);
        rl_nav = findViewById(R.id.contentFl);
        // Read before any scroll event can arrive, since onScroll interpolates the title size
        // between these two pixel values.
        mMinTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.min_title_size);
        mMaxTitleSizeInPixel = getResources().getDimensionPixelSize(R.dimen.max_title_size);
    }

    @Override
    protected void initData() {
        // The list is filled only once the team query answers, so mAdapter and mUserSortList stay
        // null until then.
        getAllGroupsAndFriends();
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        try {
            // The first row is the group row only when handleAllDatas added it. In that case
            // filledData gets num 1, treats index 0 as the group entry and starts the letter pass
            // at index 1.
            if (null!=demoList&&demoList.size()>0&& demoList.get(0).getName()=="群聊"){
                mUserSortList = filledData(demoList,1);
            }else{
                mUserSortList = filledData(demoList,0);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // 根据字母对数据进行排序
        Collections.sort(mUserSortList, comparator);
        //构建适配器
        mAdapter = new ContactUserSortAdapter(getApplicationContext(), mUserSortList);
        // A new adapter is built on every refresh, replacing any earlier one.
        mSortListView.setAdapter(mAdapter);
        //侧边栏选中字母时的提示框
        mSideBar.setmTextDialog(tvDialog);
        //去除item的黑色背景
        mSortListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     *  处理所有用户信息
     */
    private void handleAllDatas() {
        // The group row gets only a name and no account, so the blacklist pass below never matches
        // it.
        if (allTeams != null && allTeams.size() > 0) {
            ContactUserSortBean groupBean = new ContactUserSortBean();
            groupBean.setName("群聊");
            demoList.add(groupBean);
        }
        if(users !=null && users.size()>0){
            for(int i = 0;i<users.size();i++){
                // Skips the account equal to Constants.LITTLEASSISTANT, so it never appears as a
                // friend row.
                if(!Constants.LITTLEASSISTANT.equals(users.get(i).getAccount())){
                    ContactUserSortBean userBean = new ContactUserSortBean();
                    userBean.setName(users.get(i).getName());
                    userBean.setAccount(users.get(i).getAccount());
                    userBean.setAvatar(users.get(i).getAvatar());
                    userBean.setAge(users.get(i).getBirthday());
                    userBean.setGender(users.get(i).getGenderEnum());
                    demoList.add(userBean);
                }
            }
            //获取黑名单列表
            List<String> accounts = NIMClient.getService(FriendService.class).getBlackList();
            if(null!=demoList&&demoList.size()>0){
                for (int i = 0; i < demoList.size(); i++) {
                    if(null!=accounts&&accounts.size()>0){
                        for (int i1 = 0; i1 < accounts.size(); i1++) {
                            if(!TextUtils.isEmpty(accounts.get(i1))&&accounts.get(i1).equals(demoList.get(i).getAccount())){
                                demoList.remove(i);
                                // 移除后重新检查当前位置的下一个元素
                                i--;
                                // break ends the inner scan because the compared row is gone;
                                // after i-- and the loop's i++ the outer loop looks at the same
                                // index again, now holding the next row.
                                break;
                            }
                        }
                    }
                }
                // rl_nav is only ever hidden here, never shown again. When there are no friends at
                // all, the outer else shows the empty view even if a group row was added.
                if(demoList.size()>0){
                    rlNoFriend.setVisibility(View.INVISIBLE);
                }else{
                    rlNoFriend.setVisibility(View.VISIBLE);
                    rl_nav.setVisibility(View.GONE);
                }
            }else{
                rlNoFriend.setVisibility(View.VISIBLE);
                rl_nav.setVisibility(View.GONE);
            }
        }else{
            rlNoFriend.setVisibility(View.VISIBLE);
            rl_nav.setVisibility(View.GONE);
        }
    }


    /**
     * Collects info for every friend across calls to getAllFriends; nothing in this class clears
     * it.
     */
    private List<NimUserInfo> users = new ArrayList<>();
    /**
     * Start index into the friend-account list for the next batch, advanced by each batch's size
     * and kept as a field.
     */
    private int loadOffset = 0;
    private static final int LOAD_MESSAGE_COUNT = 150;
    /**
     * Account batches, each a subList view of the list returned by getFriendAccounts.
     */
    private ArrayList<List<String>> accuntsLists = new ArrayList<>();
    /**
     *  分批获取好友的用户信息
     */
    private void getAllFriends() {
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        boolean loadCompleted = false;
        do {
            List<String> subAccounts;
            // Example with 320 friends: batches cover 0–150, 150–300 and 300–320, and the 20-entry
            // batch, being under 150, ends the loop. With exactly 300 friends the third batch is
            // empty, and with no friends the only batch is empty.
            if(accounts.subList(loadOffset,accounts.size()).size()>LOAD_MESSAGE_COUNT){
                subAccounts = accounts.subList(loadOffset,loadOffset + LOAD_MESSAGE_COUNT);
            }else{
                subAccounts = accounts.subList(loadOffset,accounts.size());
            }
            loadOffset +=subAccounts.size();
            if (subAccounts.size() < LOAD_MESSAGE_COUNT) {
                loadCompleted = true;
            }
            accuntsLists.add(subAccounts);
        } while (!loadCompleted);
        for (int i = 0; i < accuntsLists.size(); i++) {
            if(accuntsLists.get(i)!=null){
                // Looks up each batch with one call to UserService; a null or empty result adds
                // nothing to users.
                List<NimUserInfo> userInfoList = NIMClient.getService(UserService.class).getUserInfoList(accuntsLists.get(i));
                if(null !=userInfoList&&userInfoList.size()>0){
                    users.addAll(userInfoList);
                }
            }
        }
    }

    /**
     *  获取所有联系人，群聊
     */
    private void getAllGroupsAndFriends() {
        // The team query answers through a callback. On success it runs the load, process and
        // refresh steps (a "群聊" row first when there are teams); on failure the same steps run
        // without the group row.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teams) {
                // Stored before the steps below because handleAllDatas reads allTeams to decide
                // whether to add the group row.
                allTeams = teams;
                //加载所有联系人
                getAllFriends();
                //处理对象
                handleAllDatas();
                //刷新界面
                refreshUI();
            }

            @Override
            public void onFailed(int i) {
                // allTeams is left as it was, so after a failed first query the same steps run
                // without a group row.
                getAllFriends();
                handleAllDatas();
                refreshUI();
            }

            @Override
            public void onException(Throwable throwable) {
                // Same fallback as onFailed.
                getAllFriends();
                handleAllDatas();
                refreshUI();
            }
        });
    }

    @Override
    protected void initAction() {
    }
    //field
    private double mHeightForSingleItem = 0;
    private int mMaxTitleSizeInPixel;
    private int mMinTitleSizeInPixel;
    /**
     * Side-bar letters gathered by filledData; each letter is added once and kept across calls.
     */
    private List<String> showLetterList=new ArrayList<>();
    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mSortListView.setSelection(position);
                }
            }
        });

        mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Position 0 opens the group-chat screen only when that row carries the group
                // flag. Every other position opens a one-to-one session with that row's account
                // and name.
                if (i==0&&mUserSortList.get(0).getGroup()){
                    //群聊的点击事件
                    startActivity(new Intent(ContactUsersActivity.this, GroupChatItemActivity.class));
                }else{
                    BlackHouseActivity.starts(ContactUsersActivity.this, mUserSortList.get(i).getAccount(),mUserSortList.get(i).getName(), new DefaultP2PSessionCustomization(), null);
                }
            }
        });

        //动画效果
        mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                //根据滑动距离在最大和最小字号之间缩放标题
                double scrollY = getScrollY();
                // Measured once, but the first child may not exist until the adapter has rows, so
                // the check repeats until one does.
                if (mHeightForSingleItem == 0 && absListView.getChildCount() > 0) {
                    mHeightForSingleItem = absListView.getChildAt(0).getHeight();
                }
                // Once the list has scrolled past one row's height, the title keeps the size last
                // set.
                if (mHeightForSingleItem == 0 || scrollY > mHeightForSingleItem) {
                    // 如果已经滑过了一个单个的view的高度，就不在继续改变
                    return;
                }
                // Example: with a 100px row, a 60px maximum and a 40px minimum, a 50px scroll
                // gives factor 0.5 and size 60 − 0.5 × 20 = 50px. At 0px the title is 60px, and at
                // 100px it is 40px.
                double factor = 1.0 * scrollY / mHeightForSingleItem;
                float size = (float) (mMaxTitleSizeInPixel - factor * (mMaxTitleSizeInPixel - mMinTitleSizeInPixel));
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    /**
     * 获取滑动距离
     */
    public int getScrollY() {
        // Estimates the scroll offset by treating every row as tall as the first visible child.
        // Example: first visible position 2, row height 100 and top −30 give 30 + 200 = 230.
        View c = mSortListView.getChildAt(0);
        if (c == null) {
            return 0;
        } else {
            int firstVisiblePosition = mSortListView.getFirstVisiblePosition();
            int top = c.getTop();
            return -top + firstVisiblePosition * c.getHeight();
        }
    }

    @Override
    public void showProgress() {
    }


    /**
     * 为ListView填充数据
     * @param date
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private ArrayList<ContactUserSortBean>  filledData(ArrayList<ContactUserSortBean> date, int num) throws BadHanyuPinyinOutputFormatCombination {
        // With num 1, date[0] is copied as the group row with sort letter "A" and the group flag
        // set, and the letter loop starts at index 1. With num 0, every row is marked as not a
        // group.
        ArrayList<ContactUserSortBean> mSortList = new ArrayList<>();
        if(num==1){
            ContactUserSortBean sortModel = new ContactUserSortBean();
            sortModel.setName(date.get(0).getName());
            sortModel.setAvatar(date.get(0).getAvatar());
            sortModel.setAccount(date.get(0).getAccount());
            sortModel.setSortLetters("A");
            sortModel.setGroup(true);
            mSortList.add(sortModel);
        }
        for (int i = num; i < date.size(); i++) {
            ContactUserSortBean sortModel = new ContactUserSortBean();
            sortModel.setName(date.get(i).getName());
            sortModel.setWarn(date.get(i).getWarn());
            sortModel.setAvatar(date.get(i).getAvatar());
            sortModel.setAccount(date.get(i).getAccount());
            // With num 1 the user rows' group flag is not set and keeps the bean's default.
            if(num!=1){
                sortModel.setGroup(false);
            }
            //汉字转换成拼音
            String name = date.get(i).getName();
            // An empty name, or a conversion that yields an empty string, falls to "#". Otherwise
            // the first pinyin character is upper-cased and becomes the candidate letter.
            String pinyin = TextUtils.isEmpty(name) ? "" : PinYinKit.getPingYin(name);
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if(!showLetterList.contains(sortString)){
                    showLetterList.add(sortString);
                }
            } else {
                sortModel.setSortLetters("#");
                if(!showLetterList.contains("#")){
                    showLetterList.add("#");
                }
            }
            mSortList.add(sortModel);
        }
        //进行排序
        Collections.sort(showLetterList, Collator.getInstance(Locale.CHINA));
        if(showLetterList.contains("#")){
            showLetterList.remove(0);
            showLetterList.add("#");
        }
        // The side bar is redrawn with every letter gathered so far, including those from earlier
        // calls.
        mSideBar.updateDraw(showLetterList);
        return mSortList;
    }

    /**
     * 对数据排序并更新ListView
     */
    public void changeDatas(List<ContactUserSortBean> mSortList,String key) {

        // 根据a-z进行排序源数据
        Collections.sort(mSortList, comparator);
        // Sorts the given list in place and hands it to the existing adapter, so refreshUI must
        // have run first.
        mAdapter.updateListView(mSortList);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // initListener registers this listener only on ivBack; the group-chat case runs only for a
        // view that has also been given this listener.
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
                //进入群聊
            case R.id.iv_group_enterTeamChat:
                Intent intent = new Intent(getApplicationContext(), GroupChatItemActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    /**
     * Source rows built by handleAllDatas, with the optional group row first and then the friends
     * left after blacklist removal; filledData turns them into mUserSortList.
     */
    private ArrayList<ContactUserSortBean> demoList= new ArrayList<>();
}

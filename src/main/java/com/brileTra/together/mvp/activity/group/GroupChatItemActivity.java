/*
 * Shows the user's teams as a list sorted by initial letter, with a letter side bar and a title
 * whose text shrinks as the list scrolls. initData starts an asynchronous team query; its success
 * callback copies each team into demoList, then refreshUI turns those beans into sorted, lettered
 * entries through filledData, which also redraws the side bar, and installs a new adapter. The
 * side bar and item click listeners set in initListener read mAdapter and mUserSortList, so they
 * only work once that callback has run. The query's failure callbacks and the view methods at the
 * end are empty.
 */
package com.brileTra.together.mvp.activity.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GroupChatItemPresenter;
import com.brileTra.together.mvp.view.IGroupChatItemView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.MessageJumpUtils;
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
 * 文件描述：群聊列表界面
 */

public class GroupChatItemActivity  
		extends
		BaseActivity<IGroupChatItemView, GroupChatItemPresenter>
		implements IGroupChatItemView,
		View.OnClickListener {
	/**
	 * Batch size for splitting friend accounts before each user info lookup in getAllFriends.
	 */
	private static final int LOAD_MESSAGE_COUNT = 150;
	private ImageView ivBack;
	private TextView tvTitle;
	private SideBar mSideBar;
	private TextView tvDialog;
	private ListView mSortListView;
	private ContactUserSortAdapter mAdapter;
	private List<ContactUserSortBean> mUserSortList;
	private int mMinTitleSizeInPixel;
	private int mMaxTitleSizeInPixel;
	private PinyinComparator comparator = new PinyinComparator();
	/**
	 * Height of the first visible row, measured once in onScroll; 0 means not yet measured and
	 * blocks the title resize.
	 */
	private double mHeightForSingleItem = 0;
	/**
	 * Side bar letters collected by filledData; each letter is added only once and the list lives
	 * across calls.
	 */
	private List<String> showLetterList = new ArrayList<>();

	private ArrayList<ContactUserSortBean> demoList =
			new ArrayList<ContactUserSortBean>();

	/**
	 * Start index of the next account batch; it is a field, so it keeps its value after
	 * getAllFriends returns.
	 */
	private int loadOffset = 0;

	//好友
	List<NimUserInfo> users = new ArrayList<NimUserInfo>();

	/**
	 * Account batches of at most LOAD_MESSAGE_COUNT entries built by getAllFriends.
	 */
	private ArrayList<List<String>> accuntsLists = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//把当前activity加入到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	@NonNull
	public GroupChatItemPresenter createPresenter() {
		return new GroupChatItemPresenter();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_group_chat_item;
	}

	@Override
	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mSideBar = (SideBar) findViewById(R.id.slide_bar);
		tvDialog = (TextView) findViewById(R.id.tv_dialog);
		mSortListView = (ListView) findViewById(R.id.member_list);
		mMinTitleSizeInPixel = getResources()
				.getDimensionPixelSize(R.dimen.min_title_size);
		mMaxTitleSizeInPixel = getResources()
				.getDimensionPixelSize(R.dimen.max_title_size);

	}

	@Override
	protected void initData() {
		getAllGroupsAndFriends();

	}

	private void refreshUI()  {

		try {
			// Passing 0 gives every team a sort letter and adds no group header entry.
			mUserSortList = filledData(demoList,0);
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
		}

		// Sorting before the adapter is built keeps adapter positions equal to mUserSortList
		// indices, which the click listener relies on.
		Collections.sort(mUserSortList, comparator);

		mAdapter = new ContactUserSortAdapter(getApplicationContext(),
				mUserSortList);
		mSortListView.setAdapter(mAdapter);
		// Lets the side bar show the touched letter in tvDialog.
		mSideBar.setmTextDialog(tvDialog);
		// Color 0 is fully transparent, so a pressed row shows no highlight.
		mSortListView.setSelector(new ColorDrawable(0));

	}


	private void handleAllDatas() {
		//处理群组
		if (allTeams != null && allTeams.size() > 0) {
			for (Team team : allTeams) {
				ContactUserSortBean groupBean = new ContactUserSortBean();
				groupBean.setName(team.getName());
				groupBean.setAvatar(team.getIcon());
				// The team id is stored as the account; the click listener later passes it to open
				// the team session.
				groupBean.setAccount(team.getId());
				demoList.add(groupBean);
			}
		}

	}

	private void getAllFriends() {
		List<String> accounts = NIMClient.getService
				(FriendService.class).getFriendAccounts();

		// 按每批LOAD_MESSAGE_COUNT个账号分批
		while (true) {
			List<String> tmp;
			if(accounts.subList(loadOffset,accounts.size()).size() > LOAD_MESSAGE_COUNT){
				tmp = accounts.subList(loadOffset,loadOffset + LOAD_MESSAGE_COUNT);
			}else{
				tmp =accounts.subList(loadOffset,accounts.size());
			}
			loadOffset += tmp.size();
			boolean loadCompleted;
			// The loop stops at the first batch shorter than LOAD_MESSAGE_COUNT.
			if (tmp.size() < LOAD_MESSAGE_COUNT) {
				loadCompleted = true;
			} else {
				loadCompleted = false;
			}
			accuntsLists.add(tmp);
			if (loadCompleted) {
				break;
			}
		}

		//处理好友
		for (int i = 0; i < accuntsLists.size(); i++) {
			if (accuntsLists.get(i) !=null){
				List<NimUserInfo> tmp =
						NIMClient.getService(UserService.class)
								.getUserInfoList(accuntsLists.get(i));
				if(tmp !=null && tmp.size() >0) users.addAll(tmp);


			}
		}
	}


	private List<Team> allTeams;
	//从服务器获取所有群组
	private void getAllGroupsAndFriends() {

		NIMClient.getService(TeamService.class)
				.queryTeamList()
				.setCallback(new RequestCallback<List<Team>>() {
					@Override
					public void onSuccess(List<Team> teams) {
						// Runs only on success; teams are stored first because handleAllDatas
						// reads allTeams before refreshUI builds the list.
						allTeams = teams;
						handleAllDatas();
						refreshUI();
					}

					@Override
					public void onFailed(int i) {

					}

					@Override
					public void onException(Throwable throwable) {

					}
				});

	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initListener() {
		ivBack.setOnClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(new SideBar
				.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// Maps the touched letter to the first row in that section; -1 means no row has
				// it, so the list stays put.
				int position = mAdapter.getPositionForSection(letter.charAt
						(0));
				if (position != -1) {
					mSortListView.setSelection(position);
				}
			}
		});


		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				VdsAgent.onItemClick(this, adapterView, view, position, l);
				Log.e("position",position+"");

				ContactUserSortBean demo = demoList.get(position);
				ContactUserSortBean sortModel = mUserSortList.get(position);

				// Opens the team session using the account of the clicked sorted entry, which
				// holds the team id.
				MessageJumpUtils.startTeamSession(GroupChatItemActivity.this,
						mUserSortList.get(position).getAccount(),
						null);

			}
		});

		mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int
					visibleItemCount, int totalItemCount) {
				double scrollOffset = getScrollY();

				// Measured lazily because rows have no height until the list has laid out a child.
				if (mHeightForSingleItem == 0 && view.getChildCount() > 0)
					mHeightForSingleItem = view.getChildAt(0).getHeight();
				// Nothing to resize until a row height is known, which also avoids dividing by
				// zero below.
				if (mHeightForSingleItem == 0) {
					return;
				}
				// Past the first row the size is held at its minimum.
				if (scrollOffset > mHeightForSingleItem) { //位置处于列表中
					tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTitleSizeInPixel);
					return;
				}
				// Linear shrink over the first row: with max 30 px, min 20 px, row height 100 and
				// offset 50, the size is 30 - 50/100 * 10 = 25 px.
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(float) (mMaxTitleSizeInPixel - 1.0 * scrollOffset /
								mHeightForSingleItem * (mMaxTitleSizeInPixel -
								mMinTitleSizeInPixel))
				);


			}
		});
	}

	public int getScrollY() {
		// Estimates the list's scroll distance from the first visible row, assuming all rows share
		// its height.
		View c = mSortListView.getChildAt(0); //this is the first visible row
		if(c == null) {
			return 0;
		}

		int firstVisiblePosition = mSortListView.getFirstVisiblePosition();
		int top = c.getTop();
		// With first visible position 3, row height 100 and top -40, the offset is 40 + 300 = 340.
		return -top + firstVisiblePosition *
				c.getHeight() ;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;
			// Starts a fresh instance of this same list screen.
			case R.id.iv_group_enterTeamChat:
				Intent intent = new Intent(getApplicationContext(),GroupChatItemActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param date 数据源
	 * @param num 起始下标，为1时首项作为群组项
	 * @return 填充了排序字母的列表
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	private ArrayList<ContactUserSortBean> filledData(ArrayList<ContactUserSortBean> date,int num) throws
			BadHanyuPinyinOutputFormatCombination {
		ArrayList<ContactUserSortBean> mSortList = new ArrayList<ContactUserSortBean>();
		// With num 1 the first source item becomes a group header pinned to letter "A" and is
		// skipped by the loop below.
		if(num ==1) {
			ContactUserSortBean sortModel = new ContactUserSortBean();
			sortModel.setName(date.get(0).getName());
			sortModel.setAvatar(date.get(0).getAvatar());
			sortModel.setSortLetters("A");
			sortModel.setGroup(true);
			mSortList.add(sortModel);
		}

		// Copies name, warning, avatar and account into a new bean rather than reusing the source
		// bean.
		for (int i = num; i < date.size(); i++) {
			ContactUserSortBean sortModel = new ContactUserSortBean();
			sortModel.setName(date.get(i).getName());
			sortModel.setWarn(date.get(i).getWarn());
			sortModel.setAvatar(date.get(i).getAvatar());
			sortModel.setAccount(date.get(i).getAccount());
			if(num !=1) {
				sortModel.setGroup(false);
			}

			String pinyin = PinYinKit.getPingYin(date.get(i).getName());
			// An empty pinyin string gives "#", as does any first character outside A-Z after
			// upper-casing.
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				if (!showLetterList.contains(sortString)) {
					showLetterList.add(sortString);
				}
			} else {
				sortModel.setSortLetters("#");
				if (!showLetterList.contains("#")) {
					showLetterList.add("#");
				}
			}
			mSortList.add(sortModel);
		}
		// Orders the letters with the Chinese-locale collator before "#" is moved.
		Collections.sort(showLetterList, Collator.getInstance(Locale
				.CHINA)); //按照A-Z排序showLetterList
		// Removes the first entry and appends "#", so the side bar ends with "#".
		if(showLetterList.contains("#")) {
			showLetterList.remove(0);
			showLetterList.add("#"); //保持#始终在最后
		}
		// Redraws the side bar with only the letters present in the data.
		mSideBar.updateDraw(showLetterList);
		return mSortList;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param mSortList, str
	 */
	 public void changeDatas(List<ContactUserSortBean> mSortList,String str) {
		// Sorts the caller's list in place, then hands it to the existing adapter, so refreshUI
		// must have created mAdapter first.
		Collections.sort(mSortList, comparator);
		mAdapter.updateListView(mSortList);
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

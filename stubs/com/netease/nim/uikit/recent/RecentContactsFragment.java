// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The recent chats, newest first: avatar, name, last message, time and unread count. A tap goes
 * to the callback; changes from the IM service show as they come.
 */
public class RecentContactsFragment extends Fragment {

    public interface OnListScrollOffsetChanged {
        void onListScrollOffsetChanged(int scrollOffset, double listItemHeight);
    }

    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private OnListScrollOffsetChanged scrollListener;
    private RecyclerView recyclerView;

    private final Observer<List<RecentContact>> changeObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact c : changed) {
                for (Iterator<RecentContact> it = items.iterator(); it.hasNext(); ) {
                    RecentContact old = it.next();
                    if (old.getContactId().equals(c.getContactId()) && old.getSessionType() == c.getSessionType()) {
                        it.remove();
                    }
                }
                items.add(c);
            }
            showItems();
        }
    };

    /** The current user's id, token and IM account, kept as the fragment's arguments. */
    public static RecentContactsFragment newInstance(int userId, String token, String accid) {
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putString("token", token);
        args.putString("accid", accid);
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setOnListScrollOffsetChanged(OnListScrollOffsetChanged listener) {
        this.scrollListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new Adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                View first = rv.getChildAt(0);
                if (scrollListener != null && first != null) {
                    scrollListener.onListScrollOffsetChanged(rv.computeVerticalScrollOffset(), first.getHeight());
                }
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changeObserver, true);
        getRefreshFriendList();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changeObserver, false);
        recyclerView = null;
    }

    /** Reads the recent chats again from the IM service. */
    public void getRefreshFriendList() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result == null) {
                    return;
                }
                items.clear();
                items.addAll(result);
                showItems();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    private void showItems() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        int unread = 0;
        for (RecentContact c : items) {
            unread += c.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    /**
     * Apart from tips, this stub shows the stored content of the last message. The kit's fragment
     * also asks the callback's getDigestOfAttachment for custom messages, which this stub never
     * calls.
     */
    private String digest(RecentContact c) {
        if (c.getMsgType() == MsgTypeEnum.tip && callback != null) {
            String tip = callback.getDigestOfTipMsg(c);
            if (tip != null) {
                return tip;
            }
        }
        return c.getContent();
    }

    private class Adapter extends RecyclerView.Adapter<Row> {

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(new LinearLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            final RecentContact c = items.get(position);
            if (c.getSessionType() == SessionTypeEnum.Team) {
                Team team = TeamDataCache.getInstance().getTeamById(c.getContactId());
                row.name.setText(team != null ? team.getName() : c.getContactId());
                int def = NimUIKit.getUserInfoProvider().getDefaultIconResId();
                Glide.with(getActivity()).load(team != null ? team.getIcon() : null).placeholder(def).error(def).dontAnimate().into(row.avatar);
            } else {
                UserInfoProvider.UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(c.getContactId());
                row.name.setText(info != null ? info.getName() : c.getContactId());
                row.avatar.loadBuddyAvatar(c.getContactId());
            }
            row.digest.setText(digest(c));
            row.time.setText(TimeUtil.getTimeShowString(c.getTime(), true));
            row.unread.setVisibility(c.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            row.unread.setText(c.getUnreadCount() > 99 ? "99+" : String.valueOf(c.getUnreadCount()));
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(c);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class Row extends RecyclerView.ViewHolder {
        final HeadImageView avatar;
        final TextView name;
        final TextView digest;
        final TextView time;
        final TextView unread;

        Row(LinearLayout root) {
            super(root);
            int pad = ScreenUtil.dip2px(12);
            root.setPadding(pad, pad, pad, pad);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new HeadImageView(root.getContext());
            root.addView(avatar, new LinearLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48)));

            LinearLayout middle = new LinearLayout(root.getContext());
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(pad, 0, pad, 0);
            name = new TextView(root.getContext());
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            middle.addView(name);
            digest = new TextView(root.getContext());
            digest.setSingleLine(true);
            middle.addView(digest);
            root.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(root.getContext());
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.RIGHT);
            time = new TextView(root.getContext());
            time.setTextSize(12);
            right.addView(time);
            unread = new TextView(root.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            right.addView(unread);
            root.addView(right);
        }
    }
}

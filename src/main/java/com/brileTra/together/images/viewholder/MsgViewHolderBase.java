/*
 * Builds a chat row in code and fills it for each message. create() lays out a vertical root with
 * a time line over a horizontal row: left avatar, a weighted centre column holding the content
 * frame, and right avatar. convert() stores the message, inflates the subclass layout into the
 * frame, and sets the time, avatar, alignment and bubble from the message direction, then runs the
 * subclass steps. create must run before convert, because convert uses the views and context that
 * create sets.
 */
package com.brileTra.together.images.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * One row of the black-house chat: time, the sender's avatar, and the content a subclass
 * inflates from its layout and fills. Received messages sit on the left, sent ones on the right,
 * "middle" items (tips, cards) centred without avatar. The content is inflated on the first
 * convert, when message is already set (a subclass may read it in getContentResId()).
 */
public abstract class MsgViewHolderBase {

    /**
     * The base class only stores the adapter and never reads it.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;
    /**
     * context and view are set by create, and message by each convert. They are null before those
     * calls.
     */
    protected Context context;
    protected View view;
    protected IMMessage message;

    private TextView timeText;
    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;
    private LinearLayout column;
    private FrameLayout contentContainer;

    /** Long press on the text copies it. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // This reads the message last passed to convert, so it copies what the row shows at
            // press time, not when the listener was made.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
            VdsAgent.showToast(Toast.makeText(context, "已复制", Toast.LENGTH_SHORT));
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    /** Finds the content's views; called before each bindContentView, with message set. */
    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isMiddleItem() {
        return false;
    }

    /** Bubble drawable of received content; 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    /** Bubble drawable of sent content; 0 for none. */
    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /** Places the view inside its parent (a FrameLayout or LinearLayout). */
    protected void setGravity(View view, int gravity) {
        // Only these two parent types carry a gravity. Any other params are set back unchanged.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        }
        view.setLayoutParams(params);
    }

    /**
     * Resizes each view in place. Each view must already have layout params, otherwise params is
     * null.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    /** Builds the empty row; the content goes in on the first convert. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        // 8 dp of padding and 40 dp avatars, converted to pixels for this screen.
        int pad = ScreenUtil.dip2px(8);
        int avatarSize = ScreenUtil.dip2px(40);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Half padding above and below: with 8 dp that is 4 dp each, so neighbouring rows sit 8 dp
        // apart.
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(12);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(timeText, timeParams);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarLeft = new HeadImageView(context);
        row.addView(avatarLeft, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 gives the column all the width the two avatars leave, so the
        // column gravity can push the content to either side.
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        contentContainer = new FrameLayout(context);
        column.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarRight = new HeadImageView(context);
        row.addView(avatarRight, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        view = root;
        return root;
    }

    /** Shows message in the row. */
    public void convert(IMMessage message, boolean showTime) {
        this.message = message;
        // The frame is empty only on this holder's first convert, so the subclass layout is
        // inflated once. The layout chosen then stays for the holder's whole life.
        if (contentContainer.getChildCount() == 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeText.setText(TimeUtil.getTimeShowString(message.getTime(), false));

        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        // A normal message shows exactly one avatar, left for received and right for sent. Middle
        // items hide both.
        avatarLeft.setVisibility(!middle && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!middle && !received ? View.VISIBLE : View.GONE);
        if (!middle) {
            (received ? avatarLeft : avatarRight).loadBuddyAvatar(message.getFromAccount());
        }
        // Middle items are centred, received content is pushed left and sent content right.
        column.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.LEFT : Gravity.RIGHT);

        // Middle items never get a bubble. A received message whose leftBackground() returns 0
        // gets none either.
        int bubble = middle ? 0 : received ? leftBackground() : rightBackground();
        if (bubble != 0) {
            contentContainer.setBackgroundResource(bubble);
        } else {
            // Holders are recycled, so without this a bubble set for an earlier message would stay
            // on the row.
            contentContainer.setBackground(null);
        }

        // The subclass steps run last, after the shared parts are set, and on every convert, not
        // just the first.
        inflateContentView();
        bindContentView();
    }
}

/*
 * Builds a transparent popup menu, sized to its content, with up to five stacked buttons. Their
 * labels and visibility depend on whether the peer is a friend and whether the friend-page layout
 * is requested. The constructor inflates the layout and fills the buttons for one of three cases.
 * Every button's click goes to onClick, which dismisses the popup and then passes the clicked
 * Button to the registered OnItemClickListener. Callers tell the actions apart by that view (its
 * id or text), and a click does nothing beyond dismissal until a listener is set.
 */
package com.netease.nim.uikit.session.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;

public class ChatSettingPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Five button slots, each followed by a divider line except the fifth. In every layout the
     * divider under the last visible button is hidden, so no line trails the menu.
     */
    private Button firstBtn;
    private View firstLine;
    private Button secondBtn;
    private View secondLine;
    private Button thirdBtn;
    private View thirdLine;
    private Button fourthBtn;
    private View fourthLine;
    private Button fifthBtn;

    private View mView;
    private int popType = -1;
    private boolean isFriendPage = false;
    private String sessionId;

    /**
     * isOpen is shown verbatim as the first button's label in two of the three layouts. The
     * isFriendPage argument only selects a layout and is not written to the field of the same
     * name.
     */
    public ChatSettingPopupWindow(final Activity context, String sessionId, String isOpen, boolean isFriend, boolean isFriendPage) {
        super(context);
        this.sessionId = sessionId;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_chat, null);
        firstBtn = (Button) mView.findViewById(R.id.firstSetPopBtn);
        firstLine = (View) mView.findViewById(R.id.firstSetPopLine);
        secondBtn = (Button) mView.findViewById(R.id.secondSetPopBtn);
        secondLine = (View) mView.findViewById(R.id.secondSetPopLine);
        thirdBtn = (Button) mView.findViewById(R.id.thirdSetPopBtn);
        thirdLine = (View) mView.findViewById(R.id.thirdSetPopLine);
        fourthBtn = (Button) mView.findViewById(R.id.fourthSetPopBtn);
        fourthLine = (View) mView.findViewById(R.id.fourthSetPopLine);
        fifthBtn = (Button) mView.findViewById(R.id.f05SetPopBtn);

        // Three layouts. A friend on the friend page gets two buttons (anonymous report, block). A
        // friend elsewhere gets all five (isOpen, anonymous report, block, clear chat history,
        // unmatch). A non-friend gets four (isOpen, exit chat, anonymous report, block).
        if (isFriend) {
            if (isFriendPage) {
                firstBtn.setText("匿名举报");
                firstBtn.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.VISIBLE);
                secondBtn.setText("拉黑");
                secondBtn.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                thirdBtn.setText("");
                thirdBtn.setVisibility(View.GONE);
                thirdLine.setVisibility(View.GONE);
                fourthBtn.setText("");
                fourthBtn.setVisibility(View.GONE);
                fourthLine.setVisibility(View.GONE);
                fifthBtn.setText("");
                fifthBtn.setVisibility(View.GONE);
            } else {
                firstBtn.setText(isOpen);
                firstBtn.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.VISIBLE);
                secondBtn.setText("匿名举报");
                secondBtn.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.VISIBLE);
                thirdBtn.setText("拉黑");
                thirdBtn.setVisibility(View.VISIBLE);
                thirdLine.setVisibility(View.VISIBLE);
                fourthBtn.setText("清空聊天记录");
                fourthBtn.setVisibility(View.VISIBLE);
                fourthLine.setVisibility(View.VISIBLE);
                fifthBtn.setText("解除匹配");
                fifthBtn.setVisibility(View.VISIBLE);
            }
        } else {
            firstBtn.setText(isOpen);
            firstBtn.setVisibility(View.VISIBLE);
            firstLine.setVisibility(View.VISIBLE);
            secondBtn.setText("退出聊天");
            secondBtn.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.VISIBLE);
            thirdBtn.setText("匿名举报");
            thirdBtn.setVisibility(View.VISIBLE);
            thirdLine.setVisibility(View.VISIBLE);
            fourthBtn.setText("拉黑");
            fourthBtn.setVisibility(View.VISIBLE);
            fourthLine.setVisibility(View.GONE);
            fifthBtn.setText("");
            fifthBtn.setVisibility(View.GONE);
        }

        // All five buttons share this listener, including hidden ones. GONE views take no touches,
        // so only the visible buttons can fire.
        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        thirdBtn.setOnClickListener(this);
        fourthBtn.setOnClickListener(this);
        fifthBtn.setOnClickListener(this);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable means a tap outside the popup or the back key dismisses
        // it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // A fully transparent background keeps the popup from drawing a frame of its own. On older
        // platform versions PopupWindow also needs a background for outside touches to dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }


    /**
     * Adds no behavior beyond the superclass call.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The click is reported to VdsAgent, then the popup is dismissed before the listener is
     * notified, so the listener always runs with the popup already closed.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setOnItemClick(view);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked Button itself; one method serves all five slots.
     */
    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    /**
     * Reflects only what setFriendPage stored. Changing it does not re-lay out the buttons, which
     * were fixed in the constructor.
     */
    public boolean isFriendPage() {
        return isFriendPage;
    }

    public void setFriendPage(boolean friendPage) {
        isFriendPage = friendPage;
    }
}

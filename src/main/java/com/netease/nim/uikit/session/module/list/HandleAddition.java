/*
 * Drives two overlays inside a chat session's root view: a say-hello prompt and a party-location
 * banner. The constructor looks up the views and sets their first visibility from the hello flag
 * and the notification bean. One shared click listener tells the views apart by reference. Tapping
 * the hello button hides the prompt and posts a SayHelloBean on the default EventBus. Closing the
 * banner hides it and posts a DeletePartyLocBean carrying this session's id. Tapping the banner
 * text opens a web activity. showPartyLoc can later swap in a new bean and reveal the banner.
 */
package com.netease.nim.uikit.session.module.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.bean.DeletePartyLocBean;
import com.netease.nim.uikit.session.bean.PartyLocCustomNotificationBean;
import com.netease.nim.uikit.session.bean.SayHelloBean;

import org.greenrobot.eventbus.EventBus;

public class HandleAddition {
    protected Activity mActivity;
    private View rootView;
    View sayHello;
    Button jump;
    protected ImageView partyCloseImg;
    protected TextView patryLocTv;
    protected RelativeLayout partyLocLayout;
    protected String sessionId;
    boolean isShowHello;
    PartyLocCustomNotificationBean locCustomNotificationBean;

    /**
     * initViews runs inside the constructor, so rootView must already contain the hello and banner
     * layouts. The bean may be null.
     */
    public HandleAddition(Activity mActivity, View rootView, String sessionId,boolean isShowHello,PartyLocCustomNotificationBean locCustomNotificationBean) {
        this.mActivity = mActivity;
        this.rootView = rootView;
        this.sessionId = sessionId;
        this.isShowHello = isShowHello;
        this.locCustomNotificationBean =locCustomNotificationBean;
        initViews();
    }


    private void initViews() {
        Log.e("popsay","initViews()");
        sayHello = (View) rootView.findViewById(R.id.say_hello_layout);
        if (isShowHello) {
            sayHello.setVisibility(View.VISIBLE);
        } else {
            sayHello.setVisibility(View.GONE);
        }
        // The button is looked up inside sayHello, not rootView, so say_hello_layout must exist
        // even when hidden. Otherwise this call runs on null and throws.
        jump = (Button) sayHello.findViewById(R.id.say_hello);
        jump.setOnClickListener(mOnClickListener);

        partyLocLayout = (RelativeLayout)rootView. findViewById(R.id.partyLocLayout);
        patryLocTv = (TextView)rootView. findViewById(R.id.patryLocTv);
        partyCloseImg = (ImageView)rootView. findViewById(R.id.partyCloseImg);

        // The banner appears only when a bean is present and its content is non-empty. A bean with
        // a title but empty content leaves the banner gone, and the click listeners are never
        // attached.
        if (locCustomNotificationBean != null&&!TextUtils.isEmpty(locCustomNotificationBean.getContent())) {
            partyLocLayout.setVisibility(View.VISIBLE);
            initPartLoc(locCustomNotificationBean);
        }else {
            partyLocLayout.setVisibility(View.GONE);
        }


    }

    private void initPartLoc(PartyLocCustomNotificationBean locCustomNotificationBean) {
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        patryLocTv.setText(""+locCustomNotificationBean.getTitle());
        partyCloseImg.setOnClickListener(mOnClickListener);
        patryLocTv.setOnClickListener(mOnClickListener);
    }

    /**
     * The null check lets this be called even when the hello layout was not found.
     */
    public void setLayoutGone() {
        if(sayHello!=null) {
            sayHello.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch compares the clicked view by identity against the stored fields. A view not listed
     * here falls through and only logs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Log.e("popsay", "mOnClickListener()");

            if (v == jump) {
                Log.e("popsay", "v == sayHello");
                sayHello.setVisibility(View.GONE);
                handleSayHello();
            } else if (v == partyCloseImg) {
                partyLocLayout.setVisibility(View.GONE);
                DeletePartyLocBean deletePartyLocBean = new DeletePartyLocBean();
                deletePartyLocBean.setSessionId(sessionId);
                EventBus.getDefault().post(deletePartyLocBean);
            }else if (v== patryLocTv){
                Intent in = new Intent();
               // The bean is read at click time, so it reflects the latest showPartyLoc call. When
               // the bean is null the activity still starts, just without the extras.
               if (locCustomNotificationBean!=null) {
                   in.putExtra("weburl", locCustomNotificationBean.getContent());
                   in.putExtra("type", locCustomNotificationBean.getContentType());
               }
                // setFlags replaces any earlier flags and addFlags then adds to them, so NEW_TASK,
                // CLEAR_TOP and SINGLE_TOP all apply. Swapping the two calls would drop the ones
                // added first.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target is named by a string, so a renamed activity fails only at runtime.
                in.setClassName(mActivity, "com.brileTra.together.mvp.activity.assistant.WebViewActivity");
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(in);
            }
        }

    };

    /**
     * Unlike initViews, this does not check for empty content, so the banner shows for any
     * non-null bean. A null argument is ignored and the previous bean stays.
     */
    public void showPartyLoc(PartyLocCustomNotificationBean locCustomNotificationBean){
        if (locCustomNotificationBean!=null){
            this.locCustomNotificationBean = locCustomNotificationBean;
            partyLocLayout.setVisibility(View.VISIBLE);
            initPartLoc(locCustomNotificationBean);
        }
    }

    /**
     * The posted bean is empty, so a subscriber learns only that the prompt was tapped, not which
     * session it came from.
     */
    private void handleSayHello() {
        SayHelloBean say = new SayHelloBean();
        EventBus.getDefault().post(say);
        Log.e("popsay", "sendhandleSayHello");
    }

}

/*
 * Shows a bottom-anchored dialog that fetches a list of prepared phrases from the server, pages
 * through them in a banner, and sends the chosen one as a one-to-one text reply to the sender of a
 * given chat message. Each resume posts the user token, replaces the phrase list and rebuilds the
 * pager. The arrows move the pager, and commit sends the phrase on the pager's current item.
 * Sending builds the reply from the original message's content, sends it, marks the original
 * message locally, reports the chosen phrase to the server and posts an event carrying that
 * message. The message and its sender must be set before commit.
 */
package com.brileTra.together.widget.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.R;
import com.brileTra.together.bean.ModifyPrivilegeChooseUIBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ToastUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lint is suppressed because the Activity and message come in through non-default constructors
 * rather than fragment arguments.
 */
@SuppressLint("ValidFragment")
public class PrivilegeChooseDialog extends DialogFragment implements View.OnClickListener{
    MZBannerView contentVp;
    ImageView rightArrowImg;
    ImageView leftArrowImg;
    ImageView closeImg;
    Button commitBtn;

    /**
     * Replaced wholesale by each successful fetch, and indexed by the pager's current item when
     * sending and reporting.
     */
    protected List<TextTipBean.DataBean> contentList = new ArrayList<>();

    protected IMMessage message;

    /**
     * Sent with the phrase report; it stays 0 when the one-argument constructor is used.
     */
    int maleId = 0;
    /**
     * Account that sent the message; every reply built here is addressed to it.
     */
    String posNimId;
    Activity mContext;
    /**
     * Leaves the message and recipient null, so setMessage must be called before commit.
     */
    public PrivilegeChooseDialog(Activity mContext){
        this.mContext = mContext;
    }
    public PrivilegeChooseDialog(Activity mContext, IMMessage message, int maleId){
        this.mContext = mContext;
        this.maleId = maleId;
        this.posNimId = message.getFromAccount();
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
        // A null message also clears the recipient, so no stale target survives.
        this.posNimId = message != null ? message.getFromAccount() : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        // Back-button dismissal is disabled; onViewCreated applies the same flag again.
        setCancelable(false);
        View view = inflater.inflate(R.layout.choose_privilege,container);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Run after the view exists, before the dialog is first shown.
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(isCancelable());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the dialog to the bottom edge at full width, with a transparent window background
        // so only the inflated layout is drawn. Behind it the screen is dimmed at 0.6.
        Window window=getDialog().getWindow();
        if (window!=null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width= WindowManager.LayoutParams.MATCH_PARENT;//宽度为屏幕全宽
            params.height=WindowManager.LayoutParams.WRAP_CONTENT;//高度为包裹内容
            params.dimAmount = 0.6f;//灰度深浅
            params.gravity= Gravity.BOTTOM;//显示位置在最下面
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the pager is rebuilt each time the dialog returns to the
        // foreground.
        getPrivielgeContent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initViews(View view){
        contentVp = (MZBannerView) view.findViewById(R.id.contentVp);
        rightArrowImg = (ImageView) view.findViewById(R.id.rightArrowImg);
        leftArrowImg = (ImageView) view.findViewById(R.id.leftArrowImg);
        closeImg = (ImageView) view.findViewById(R.id.closeImg);
        commitBtn = (Button) view.findViewById(R.id.commitBtn);
        rightArrowImg.setOnClickListener(this);
        leftArrowImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    /**
     * Called only from a successful fetch, so the banner always shows the latest list.
     */
    private void initVp(){
        contentVp.setPages(contentList,new MZHolderCreator<ViewPagerHolder>() {
            @Override
            public ViewPagerHolder createViewHolder() {
                return new ViewPagerHolder();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.closeImg:
                dismiss();
                break;
            case R.id.leftArrowImg:
                // Stops at the first page; on page 0 the index is -1 and nothing moves.
                int leftIndex = contentVp.getViewPager().getCurrentItem() - 1;
                if(leftIndex >= 0){
                    contentVp.getViewPager().setCurrentItem(leftIndex);
                }
                break;
            case R.id.rightArrowImg:
                try {
                    // Advances one page; any exception the pager throws is printed and ignored.
                    int rightIndex = contentVp.getViewPager().getCurrentItem() + 1;
                    contentVp.getViewPager().setCurrentItem(rightIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.commitBtn:
                // Sends before dismissing, because sending reads the pager's current item.
                sendPrivilegeContent();
                dismiss();
                break;
        }
    }

    private void sendPrivilegeContent(){
        // Empty defaults mean a failed lookup or parse leaves sendContent empty, and then nothing
        // is sent or reported.
        String sendContent = "";
        String extContent = "";
        try {
            sendContent = contentList.get(contentVp.getViewPager().getCurrentItem()).getContent();
            // The text after the original content's first six characters is treated as a JSON
            // object.
            extContent = message.getContent().substring(6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(sendContent)){
            // For example, if extContent is {"a":1}, the sent text is the prefix followed by that
            // object with the phrase added under WORD_KEY.
            JSONObject extObj = JSONObject.parseObject(extContent);
            extObj.put(Constants.WORD_KEY,sendContent);
            StringBuilder sb = new StringBuilder();
            IMMessage textMessage = createTextMessage(sb.append(Constants.FEMALE_SEND_PRI_CONTENT_PRE).append(extObj.toJSONString()).toString());
            String label = mContext.getString(R.string.female_privilege_label);
            // A registered push provider overrides this label inside sendMessage.
            textMessage.setPushContent(label);
            sendMessage(textMessage);
            // Marks the original only after the reply is queued, then reports the phrase, then
            // notifies subscribers with the same message object.
            updateLocMsg();
            sendWfVoiceRecord();
            ModifyPrivilegeChooseUIBean modifyPrivilegeChooseUIBean = new ModifyPrivilegeChooseUIBean();
            modifyPrivilegeChooseUIBean.setMessage(message);
            EventBus.getDefault().post(modifyPrivilegeChooseUIBean);
        }
    }

    private void sendMessage(IMMessage textMessage){
        appendPushConfig(textMessage);
        // The false flag sends the message as new rather than as a resend.
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
    }

    private void updateLocMsg(){
        Map<String,Object> extMap = new HashMap<>();
        // Replaces the whole local extension with this single entry instead of merging it into
        // existing keys.
        extMap.put(Constants.CHAT_PRIVILEGE_EXTKEY,Constants.CHAT_PRIVILEGE_EXTVALUE);
        message.setLocalExtension(extMap);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
    }

    private void appendPushConfig(IMMessage message) {
        // Without a provider, the push content already set on the message is kept.
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    protected IMMessage createTextMessage(String text) {
        // Always a one-to-one session, addressed to the original sender.
        return MessageBuilder.createTextMessage(posNimId, SessionTypeEnum.P2P, text);
    }

    private void getPrivielgeContent(){
        Map<String,Object> map = new HashMap<>();
        // A successful response replaces the list and rebuilds the pager, a failed one shows the
        // server's error text, and a null response is ignored.
        map.put("token", UserCache.getToken());
        HttpUtils.doPost(mContext, ConstantUrl.PRIVILEGE_CHOOSE_CONTENT, new HttpCallbackModelListener<TextTipBean>() {
            @Override
            public void onFinish(TextTipBean response) {
                if(null != response){
                    if(response.isSuccess()){
                        contentList = response.getData();
                        initVp();
                    }else{
                        ToastUtils.showToast(mContext,response.getErrorInfo());
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // Turns the exception into display text before it is shown.
                ToastUtils.showToast(mContext, HttpExceptionUtils.FilterHttpException(error));
            }
        },map, TextTipBean.class);
    }


    private void sendWfVoiceRecord(){
        Map<String,Object> map = new HashMap<>();
        map.put("token", UserCache.getToken());
        // Falls back to 0 if the current item cannot be read from the list.
        int wordId = 0;
        try {
            wordId = contentList.get(contentVp.getViewPager().getCurrentItem()).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("wordId",wordId);
        map.put("maleId",maleId);
        // Runs without any user feedback, since both callbacks are empty.
        HttpUtils.doPost(mContext, ConstantUrl.SENDWFWORD_URL, new HttpCallbackModelListener<VerificationCodeBean>() {
            @Override
            public void onFinish(VerificationCodeBean response) {
            }

            @Override
            public void onError(Exception error) {
            }
        },map, VerificationCodeBean.class);
    }

    /**
     * Inflates one phrase card for the banner and fills its two text views from a list item.
     */
    public final class ViewPagerHolder implements MZViewHolder<TextTipBean.DataBean> {
        private TextView contentTv,sourceTv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.privilege_content_item, null);
            contentTv = (TextView)view.findViewById(R.id.contentTv);
            sourceTv = (TextView)view.findViewById(R.id.sourceTv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, TextTipBean.DataBean data) {
            if(null != data && !TextUtils.isEmpty(data.getContent())){
                // The content holds the phrase and its source separated by "||". For example,
                // "Hello||Song" shows "Hello" as the phrase and "Song" as the source.
                String[] arr = data.getContent().split("\\|\\|");
                contentTv.setText(""+arr[0]);
                sourceTv.setText(""+arr[1]);
            }
        }
    }
}

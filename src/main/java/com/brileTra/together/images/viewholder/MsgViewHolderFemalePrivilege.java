/*
 * Renders a private-invitation row whose content, after a six-character prefix, is JSON carrying
 * "maleId". It shows either the invite area or the sent state, chosen by whether the local
 * extension holds CHAT_PRIVILEGE_EXTVALUE under CHAT_PRIVILEGE_EXTKEY. Tapping the content posts a
 * ShowPrivilegeChooseBean with the message and male id on EventBus, unless the row is already
 * marked as sent.
 */
package com.brileTra.together.images.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.ShowPrivilegeChooseBean;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.brileTra.together.utils.Constants;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 女生私聊受邀 私信礼
 */
public class MsgViewHolderFemalePrivilege extends MsgViewHolderBase {
    private TextView openprivilegeTv;
    private RelativeLayout privilegeRl;
    private RelativeLayout privilegeSendCompleteRl;//已发送
    private RelativeLayout privilegeContentRl;

    public MsgViewHolderFemalePrivilege(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_femaleprivilege;
    }

    @Override
    protected void inflateContentView() {
        openprivilegeTv = (TextView) findViewById(R.id.openprivilegeTv);
        privilegeRl = (RelativeLayout) findViewById(R.id.privilegeRl);
        privilegeSendCompleteRl = (RelativeLayout) findViewById(R.id.privilegeSendCompleteRl);
        privilegeContentRl = (RelativeLayout) findViewById(R.id.privilegeContentRl);
    }

    @Override
    protected void bindContentView() {
        final Map extMap = message.getLocalExtension();
        String msg = message.getContent();
        if (!TextUtils.isEmpty(msg)) {
            msg = msg.substring(6);
        }
        JSONObject jsonObject = JSON.parseObject(msg);
        // getInteger returns an Integer that is unboxed here, so a missing "maleId" throws out of
        // the bind.
        final int maleId = jsonObject.getInteger("maleId");
        // Both views are reset before the check because the holder is reused; only a matching mark
        // switches to the sent state.
        privilegeRl.setVisibility(View.VISIBLE);
        privilegeSendCompleteRl.setVisibility(View.GONE);
        if (extMap == null) {
        } else {
            // The key is the plain constant, not a per-message key from KeyUtil, and "" + makes a
            // missing entry compare as "null".
            if (Constants.CHAT_PRIVILEGE_EXTVALUE.equalsIgnoreCase("" + extMap.get(Constants.CHAT_PRIVILEGE_EXTKEY))) {
                privilegeRl.setVisibility(View.GONE);
                privilegeSendCompleteRl.setVisibility(View.VISIBLE);
            }
        }
        privilegeContentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses the same condition as the bind: the choose event is posted when there is no
                // map or the stored value is not the sent mark.
                if (extMap==null){
                    //打开dialog
                    ShowPrivilegeChooseBean showPrivilegeChooseBean = new ShowPrivilegeChooseBean();
                    showPrivilegeChooseBean.setMessage(message);
                    showPrivilegeChooseBean.setMaleId(maleId);
                    EventBus.getDefault().post(showPrivilegeChooseBean);
                }else {
                    if (!Constants.CHAT_PRIVILEGE_EXTVALUE.equalsIgnoreCase("" + extMap.get(Constants.CHAT_PRIVILEGE_EXTKEY))) {
                        //打开dialog
                        ShowPrivilegeChooseBean showPrivilegeChooseBean = new ShowPrivilegeChooseBean();
                        showPrivilegeChooseBean.setMessage(message);
                        showPrivilegeChooseBean.setMaleId(maleId);
                        EventBus.getDefault().post(showPrivilegeChooseBean);
                    }
                }

            }
        });
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}

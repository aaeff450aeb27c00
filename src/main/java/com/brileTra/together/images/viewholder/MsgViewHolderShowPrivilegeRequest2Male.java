/*
 * Shows a centred card announcing that the sender is using a privilege. Tapping it posts a
 * ShowCompletePrivilegeBean on EventBus's default bus, unless the message's local extension map
 * already marks the request as done. The posted bean carries this message.
 */
package com.brileTra.together.images.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.ShowCompletePrivilegeBean;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.brileTra.together.utils.Constants;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @package com.brileTra.together.images.viewholder
 */
public class MsgViewHolderShowPrivilegeRequest2Male extends MsgViewHolderBase {
    private TextView privilegeTitleTv;
    private TextView openprivilegeTv;
    private RelativeLayout privilegeContentRl;

    public MsgViewHolderShowPrivilegeRequest2Male(
            BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_show_privilege_to_male;
    }

    @Override
    protected void inflateContentView() {
        privilegeTitleTv= (TextView) findViewById(R.id.privilegeTitleTv);
        openprivilegeTv= (TextView) findViewById(R.id.openprivilegeTv);
        privilegeContentRl= (RelativeLayout) findViewById(R.id.privilegeContentRl);
    }

    @Override
    protected void bindContentView() {
    // The map is fetched once at bind time, and the click handler later reads this same reference.
    final Map extMap= message.getLocalExtension();
        String name=message.getFromNick();

        privilegeTitleTv.setText(name+"正在行使女生特权:");
        privilegeContentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null map counts as not done, and so does a missing key, which becomes the
                // string "null". Only a value equal to MALE_DONE_PRIVILEGE_EXTVALUE, ignoring
                // case, stops the event.
                if(extMap != null){
                    if(!Constants.MALE_DONE_PRIVILEGE_EXTVALUE.equalsIgnoreCase("" + extMap.get(
                            Constants.MALE_DONE_PRIVILEGE_EXTKEY))){
                        ShowCompletePrivilegeBean showPrivilegeChooseBean =new ShowCompletePrivilegeBean();
                        showPrivilegeChooseBean.setMessage(message);
                        EventBus.getDefault().post(showPrivilegeChooseBean);
                    }
                }else{
                    ShowCompletePrivilegeBean showPrivilegeChooseBean =new ShowCompletePrivilegeBean();
                    showPrivilegeChooseBean.setMessage(message);
                    EventBus.getDefault().post(showPrivilegeChooseBean);
                }

            }
        });

    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}

/*
 * Shows a dialog that cannot be cancelled, with two amounts passed in by the caller and a list of
 * past withdrawals fetched from the server. onCreateView inflates the layout. initViews wires the
 * views and the adapter, and getHistory posts the user token. The callback flattens the server's
 * per-day groups into dataList and hands it to the adapter. The isBefore flag gates both
 * callbacks, so results are applied or reported only between onResume and onDismiss.
 */
package com.brileTra.together.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.brileTra.together.R;
import com.brileTra.together.adapter.HistoryAdapterDelegate;
import com.brileTra.together.bean.WithDrawHistory;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.delegationadapter.DelegationAdapter;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.drawable.CenterDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithdrawHistoryDialog extends AbsDialogFragment implements View.OnClickListener{

    TextView totalCountTv;
    TextView withDrawedCountTv;
    RecyclerView historyRv;
    ImageView closeImg;
    ImageView dividerRl;
    RelativeLayout defaultRl;

    Activity mContext;
    DelegationAdapter delegationAdapter;
    HistoryAdapterDelegate adapterDelegate;
    CenterDrawable centerDrawable;
    String totalCount,withDrawedCount;

    /**
     * Set true in onResume and false in onDismiss; the network callbacks check it, so a response
     * that lands after the dialog closes touches no views and shows no toast.
     */
    boolean isBefore=false;

    /**
     * Flat list given to the adapter; it is cleared and rebuilt on each accepted response.
     */
    ArrayList<WithDrawHistory.DayApplyInfo> dataList=new ArrayList<>();


    /**
     * Used when the framework recreates the fragment; it leaves mContext and both amounts unset.
     */
    public WithdrawHistoryDialog() {
    }

    @SuppressLint("ValidFragment")
    public WithdrawHistoryDialog(Activity mContext, String totalCount, String withDrawedCount) {
        this.mContext = mContext;
        this.totalCount = totalCount;
        this.withDrawedCount=withDrawedCount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Neither back press nor an outside tap closes the dialog; the close image is the user's
        // way out.
        setCancelable(false);
        View view=inflater.inflate(R.layout.withdrawhistorydialog_layout,container);
        initViews(view);
        // The request starts before the view is returned, but its result is applied only once
        // onResume has set isBefore.
        getHistory();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isBefore=true;
    }

    private void initViews(View view) {
        totalCountTv=view.findViewById(R.id.totalCountTv);
        withDrawedCountTv=view.findViewById(R.id.withDrawedCountTv);
        historyRv=view.findViewById(R.id.historyRv);
        closeImg=view.findViewById(R.id.closeImg);
        dividerRl=view.findViewById(R.id.dividerRl);
        defaultRl=view.findViewById(R.id.defaultRl);

        closeImg.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        historyRv.setLayoutManager(layoutManager);

        delegationAdapter=new DelegationAdapter();
        adapterDelegate=new HistoryAdapterDelegate();
        delegationAdapter.addDelegate(adapterDelegate);
        historyRv.setAdapter(delegationAdapter);

        // The caller's amount strings are shown as given, with the 元 suffix appended.
        totalCountTv.setText(totalCount+"元");
        withDrawedCountTv.setText(withDrawedCount+"元");

        // The top_div bitmap is wrapped in a CenterDrawable and used as the divider's background.
        centerDrawable=new CenterDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.top_div));
        dividerRl.setBackground(centerDrawable);
    }

    private void getHistory() {
        Map<String,Object> map=new HashMap<>();
        map.put("token", Preferences.getUserToken());
        HttpUtils.doPost(mContext, ConstantUrl.WITHDRAWHISTORY_URL, new HttpCallbackModelListener<WithDrawHistory>() {
            @Override
            public void onFinish(WithDrawHistory response) {
                // All four conditions must hold; a failed response, one without data, or one that
                // arrives while isBefore is false leaves the current list as it was.
                if(response!=null&&response.isSuccess()&&response.getData()!=null&&isBefore){
                    dataList.clear();
                    if(response.getData().size()>0){
                        // Each group carries a date and its own item list, and only its first item
                        // gets that date and showDate=true. Example: groups A[a1,a2] and B[b1]
                        // flatten to [a1(date A, shown), a2, b1(date B, shown)], giving an
                        // allCount of 3.
                        for(int i=0;i<response.getData().size();i++){
                            WithDrawHistory.AllApplyInfo tmp=response.getData().get(i);
                            ArrayList<WithDrawHistory.DayApplyInfo> tmpList=tmp.getData();
                            for(int j=0;j<tmpList.size();j++){
                                if(j==0){
                                    WithDrawHistory.DayApplyInfo tmp1=tmpList.get(j);
                                    tmp1.setDate(tmp.getDate());
                                    tmp1.setShowDate(true);
                                }
                                dataList.add(tmpList.get(j));
                            }
                        }
                    }
                    if(dataList!=null&&adapterDelegate!=null){
                        // The delegate gets the flattened row count before the adapter receives
                        // the rows.
                        adapterDelegate.setAllCount(dataList.size());
                    }
                    if(dataList!=null){
                        // An empty result shows the defaultRl placeholder and hides the list; any
                        // rows reverse that.
                        if(dataList.size()==0){
                            defaultRl.setVisibility(View.VISIBLE);
                            historyRv.setVisibility(View.GONE);
                        }else{
                            defaultRl.setVisibility(View.GONE);
                            historyRv.setVisibility(View.VISIBLE);
                        }
                        delegationAdapter.setDataItems(dataList);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // The load failed: the user is told so; reopening the dialog asks again.
                if(isBefore){
                    ToastUtils.showToast(mContext, HttpExceptionUtils.FilterHttpException(e));
                }
            }
        },map, WithDrawHistory.class);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.closeImg:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag turns a request still in flight into a no-op when it returns.
        isBefore=false;
    }
}

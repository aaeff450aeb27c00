/*
 * Non-cancelable dialog fragment that shows one rule image loaded from ruleUrl and closes only
 * through its close icon. The two-argument constructor supplies the URL; onCreateView inflates the
 * layout, and initViews binds the close click and starts the Glide load.
 */
package com.brileTra.together.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;

import java.lang.ref.WeakReference;

public class HuntDogRuleIntroduceDialog extends AbsDialogFragment implements View.OnClickListener{

    private WeakReference<Context> mContext;
    private ImageView ivHuntRuleIntroduceDialogClose;
    private ImageView ivHuntRuleDetail;
    private String ruleUrl;

    public HuntDogRuleIntroduceDialog() {

    }

    @SuppressLint("ValidFragment")
    public HuntDogRuleIntroduceDialog(Context context, String ruleUrl) {
        // The context is held weakly so the fragment does not keep it alive.
        this.mContext = new WeakReference<Context>(context);
        this.ruleUrl = ruleUrl;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.huntdogruleintroduce_dialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        // The inherited dim amount is set before super.onStart(), giving 0.8 dimming behind the
        // dialog.
        dimAmount=0.8f;
        super.onStart();
    }

    private void initViews(View view) {
        ivHuntRuleIntroduceDialogClose = (ImageView) view.findViewById(R.id.ivHuntRuleIntroduceDialogClose);
        ivHuntRuleIntroduceDialogClose.setOnClickListener(this);

        ivHuntRuleDetail = (ImageView) view.findViewById(R.id.ivHuntRuleDetail);
        // Glide is bound to the host activity and loads the image as a center-cropped bitmap with
        // no animation.
        Glide.with(getActivity())
                .load(ruleUrl)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .into(ivHuntRuleDetail);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Matches by view identity, so only the close icon dismisses; setCancelable(false) blocks
        // the back key and outside taps.
        if (v == ivHuntRuleIntroduceDialogClose) {
            dismiss();
        }
    }
}

/*
 * Builds a placeholder card on the same layout as the voice cards, showing "loading" for the name
 * and region. Its like and dislike buttons report only the clicked view id to the listener. Unlike
 * ImageCardItem, it has no click throttling, bean data or playback.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.List;

public class LoadingCardItem extends BaseCardItem {

    private List<SoundRadioListBean.DataBean.VoiceListBean> mVoiceList;
    private String label;
    private static final String TAG = "ImageCardItem";
    private String avatarUrl;
    private SoundRadioListBean.DataBean.VoiceListBean mVoiceListBean;
    final OnDismissLisenter onDismissLisenter;

    public LoadingCardItem(Activity context, OnDismissLisenter onDismissLisenter) {
        super(context);
        this.onDismissLisenter = onDismissLisenter;
    }

    /**
     * Inflates a new view on each call and ignores convertView, so nothing is recycled.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.fragment_sound_radio_v240, null);
        ImageView imageView = (ImageView) Utils.findViewById(view, R.id.image);
        ImageView disLikeImg = (ImageView) Utils.findViewById(view, R.id.disLikeImg);
        ImageView likeImg = (ImageView) Utils.findViewById(view, R.id.likeImg);
        disLikeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks go through at once, with no throttle, as long as a listener was given.
                if (onDismissLisenter != null) {
                    onDismissLisenter.onDismissClicked(R.id.disLikeImg);
                }
            }
        });
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onDismissLisenter != null) {
                    onDismissLisenter.onDismissClicked(R.id.likeImg);
                }
            }
        });
        CircleImageView circleImageView = (CircleImageView) Utils.findViewById(view, R.id.riv);
        TextView personName = (TextView) Utils.findViewById(view, R.id.personName);
        TextView regionTv = (TextView) Utils.findViewById(view, R.id.regionTv);
        TextView peronalRadioTipTv = (TextView) Utils.findViewById(view, R.id.peronalRadioTipTv);
        Glide.with(mContext).load(avatarUrl)
                .asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.heard_default)
                .into(circleImageView);
        personName.setText("loading");
        regionTv.setText("loading");
        return view;
    }


    public static class ViewHolder {
        ImageView left;
        ImageView right;
        ImageView up;
        ImageView down;
    }

    /**
     * Gives the clicked view id only, either R.id.likeImg or R.id.disLikeImg.
     */
    public interface OnDismissLisenter {
        /**
         * @param viewId id of the clicked view
         */
        void onDismissClicked(int viewId);
    }
}

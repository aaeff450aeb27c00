/*
 * Binds a list of SingleDog entries into item_dog rows. Each row shows a price or detail view
 * chosen by the entry's stt value, an image picked by dogLevel, the nickname, and an avatar loaded
 * through Glide. Tapping a row's avatar area passes the dog's user id, an amount and a returned
 * flag to the OnDogAvatarClickListener set with setOnDogAvatarClickListener. The adapter holds the
 * caller's list by reference, so changes to that list show only after the caller notifies the
 * adapter.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

public class DogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list for every position. getItemCount treats null as an empty list.
     */
    private ArrayList<HuntedSingleDogBean.SingleDog> datas;
    private static String QUEMARK = "quemark";//问号
    private static String WAITRESCUE = "waitrescue";//等待解救
    private static String DRAWED = "drawed";//已解救
    private static String NORMALBALANCE = "normalbalance";//正常平衡
    private static String HANGINGBRANCH = "hangingbranch";//挂在树上
    private static String ACTIVATION = "activation";//激活

    public DogItemAdapter(Context context, ArrayList<HuntedSingleDogBean.SingleDog> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public ArrayList<HuntedSingleDogBean.SingleDog> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference. The caller must call one of the notify methods before the
     * RecyclerView redraws.
     */
    public void setDatas(ArrayList<HuntedSingleDogBean.SingleDog> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_dog, parent, false);
        // Every holder is a DogItemtViewHolder, because onBindViewHolder casts to that type
        // without checking.
        RecyclerView.ViewHolder holder = new DogItemtViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry skips all binding, so a recycled row keeps whatever it showed for its
        // previous item.
        final HuntedSingleDogBean.SingleDog dogBean = datas.get(position);
        if (dogBean != null) {
            DogItemtViewHolder dogItemtViewHolder = (DogItemtViewHolder) holder;
            // With stt value 1, only dogPriceTv is shown, holding the amount converted by
            // CommonUtils.fen2Yuan with "元" appended. With a null stt or any value other than 0 or
            // 1, none of the three views change visibility.
            if (dogBean.getStt() != null && 1 == dogBean.getStt().getVal()) {
                dogItemtViewHolder.selfPriceTv.setVisibility(View.GONE);
                dogItemtViewHolder.dogDetailTv.setVisibility(View.GONE);
                dogItemtViewHolder.dogPriceTv.setVisibility(View.VISIBLE);
                String price = "" + CommonUtils.fen2Yuan(dogBean.getAmount());
                dogItemtViewHolder.dogPriceTv.setText(price + "元");
            }else if (dogBean.getStt() != null && 0==dogBean.getStt().getVal()){
                String dogDetail = dogBean.getStt().getItemStatusTxt();
                // An empty status text leaves the old text in place, which on a recycled row
                // belongs to another item. The view is still set selected and shown.
                if (!TextUtils.isEmpty(dogDetail)) {
                    dogItemtViewHolder.dogDetailTv.setText(dogDetail);
                }
                // TextView uses the selected state to run a marquee when its layout asks for one.
                dogItemtViewHolder.dogDetailTv.setSelected(true);
                dogItemtViewHolder.selfPriceTv.setVisibility(View.VISIBLE);
                dogItemtViewHolder.dogDetailTv.setVisibility(View.VISIBLE);
                dogItemtViewHolder.dogPriceTv.setVisibility(View.GONE);
                dogItemtViewHolder.selfPriceTv.setText(CommonUtils.fen2Yuan(dogBean.getAmount())+ "元");
            }
            // Levels 0 to 9 map to dog_01 to dog_10, so level 4 shows dog_05. Any other level
            // leaves the image the row already had.
            if (0 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_01);
            } else if (1 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_02);
            } else if (2 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_03);
            } else if (3 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_04);
            } else if (4 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_05);
            } else if (5 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_06);
            } else if (6 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_07);
            } else if (7 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_08);
            } else if (8 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_09);
            } else if (9 == dogBean.getDogLevel()) {
                dogItemtViewHolder.dogAvatarImg.setImageResource(R.drawable.dog_10);
            }
            dogItemtViewHolder.dogNameTv.setText(dogBean.getNickname());
            // The image is loaded as a center-cropped bitmap with no fade, and avatar_icon shows
            // until it arrives.
            Glide.with(mContext).load(dogBean.getAvatar()).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.avatar_icon).into(dogItemtViewHolder.dogAvatar);
            ((DogItemtViewHolder) holder).dogAvatarRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // stt is read when the tap happens, not when the row is bound, so it reflects
                    // the bean's state at that moment.
                    VdsAgent.onClick(this, view);
                    // CommonUtils.isCanToClick(500) must return true before anything happens, and
                    // a null stt ignores the tap.
                    if (CommonUtils.isCanToClick(500) && dogBean.getStt() != null) {
                        if (1 == dogBean.getStt().getVal()) {
                            // With stt 1, the listener fires only when the logged-in user id
                            // equals the dog's userId. The amount sent is returnAmount when it is
                            // non-zero, otherwise amount, and the flag is true exactly when
                            // returnAmount is non-zero. For example, amount 300 with returnAmount
                            // 0 sends (userId, 300, false), and returnAmount 450 sends (userId,
                            // 450, true).
                            if (Preferences.getUserId() == dogBean.getUserId()) {//只有本人，才可以接回小狗
                                onDogAvatarClickListener.onDogAvatarClick(dogBean.getUserId(), (dogBean.getReturnAmount() == 0 ? dogBean.getAmount() : dogBean.getReturnAmount()), dogBean.getReturnAmount() == 0 ? false : true, dogBean);
                            }

                        } else if (0==dogBean.getStt().getVal()){
                            // With stt 0, the same arguments are sent with no user-id check.
                            onDogAvatarClickListener.onDogAvatarClick(dogBean.getUserId(), (dogBean.getReturnAmount()==0?dogBean.getAmount():dogBean.getReturnAmount()), dogBean.getReturnAmount()==0?false:true,dogBean);//点击救小狗
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holds the row's views. Only the seven views looked up in the constructor are set; etText,
     * tvContent, ivPrivate, rlFinishPrivate, itemLayout, rlText and rlSubmit stay null.
     */
    public static class DogItemtViewHolder extends RecyclerView.ViewHolder {
        public EditText etText;
        public TextView tvContent;
        public ImageView ivPrivate;
        public RelativeLayout rlFinishPrivate;
        public LinearLayout itemLayout;
        public ImageView dogAvatarImg;
        public RelativeLayout rlText, rlSubmit;
        public CircleImageView dogAvatar;
        public TextView dogNameTv;
        public TextView dogPriceTv;
        public TextView selfPriceTv;
        public RelativeLayout dogAvatarRl;
        public TextView dogDetailTv;

        public DogItemtViewHolder(View view) {
            super(view);
            dogDetailTv = (TextView) view.findViewById(R.id.dogDetailTv);
            dogAvatarRl = (RelativeLayout) view.findViewById(R.id.dogAvatarRl);
            selfPriceTv = (TextView) view.findViewById(R.id.selfPriceTv);
            dogAvatar = (CircleImageView) view.findViewById(R.id.dogAvatar);
            dogPriceTv = (TextView) view.findViewById(R.id.dogPriceTv);
            dogAvatarImg = (ImageView) view.findViewById(R.id.dogAvatarImg);
            dogNameTv = (TextView) view.findViewById(R.id.dogNameTv);

        }
    }

    /**
     * Must be set before any tap with stt 0 or 1 reaches the listener, because the click handler
     * calls it without a null check.
     */
    OnDogAvatarClickListener onDogAvatarClickListener;

    public OnDogAvatarClickListener getOnDogAvatarClickListener() {
        return onDogAvatarClickListener;
    }

    public void setOnDogAvatarClickListener(OnDogAvatarClickListener onDogAvatarClickListener) {
        this.onDogAvatarClickListener = onDogAvatarClickListener;
    }

    public interface OnDogAvatarClickListener {
        /**
         * amount is either returnAmount or amount, as picked in the click handler, and returned
         * tells which one was used.
         */
        void onDogAvatarClick(int userId, int amount, boolean returned, HuntedSingleDogBean.SingleDog dog);
    }
}

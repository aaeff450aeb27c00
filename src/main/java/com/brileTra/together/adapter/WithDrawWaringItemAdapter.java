/*
 * Lists rule tips, each a description text plus a status image chosen by the tip's state. State -1
 * hides the image and puts 40 dp margins on both sides of the text. Any other state shows the
 * image and puts back the text margins saved when the holder was created. States 1 and 0 each
 * select their own drawable.
 */
package com.brileTra.together.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileTra.together.R;
import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.utils.CommonUtils;

import java.util.ArrayList;

public class WithDrawWaringItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
private Activity mContext;
private ArrayList<HuntedSingleDogBean.RuleTip> taskList;

public WithDrawWaringItemAdapter(Activity context, ArrayList<HuntedSingleDogBean.RuleTip> datas) {
        this.mContext = context;
        this.taskList = datas;
        }
public WithDrawWaringItemAdapter(Activity context) {
        this.mContext = context;
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item_layout, parent, false);
        ContentViewHolder holder = new ContentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // A null tip or null state skips binding, so a recycled holder keeps whatever it showed
        // before.
        HuntedSingleDogBean.RuleTip ruleTip = taskList.get(position);
        if (ruleTip != null && ruleTip.getState() != null){
            viewHolder.contentTv.setText(ruleTip.getDesc());
            // getState can be null (checked above), so the null test must come first; here the
            // value is unboxed to compare with -1.
            if (-1 == ruleTip.getState()){
                viewHolder.tipImg.setVisibility(View.GONE);
                // This cast needs the text view's parent to be a LinearLayout; any other parent
                // would throw ClassCastException.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.contentTv.getLayoutParams();
                // Both side margins are 40 dp, converted to pixels by CommonUtils.dip2px; top and
                // bottom are zero.
                lp.setMargins(CommonUtils.dip2px(mContext, 40),0,CommonUtils.dip2px(mContext, 40),0);
                viewHolder.contentTv.setLayoutParams(lp);
            } else {
                viewHolder.tipImg.setVisibility(View.VISIBLE);
                // Restoring the saved margins is needed because holders are recycled. A holder
                // last bound to a -1 tip would otherwise keep its 40 dp margins.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.contentTv.getLayoutParams();
                ViewGroup.MarginLayoutParams def = viewHolder.defaultContentMargins;
                lp.setMargins(def.leftMargin, def.topMargin, def.rightMargin, def.bottomMargin);
                viewHolder.contentTv.setLayoutParams(lp);
            }
            // Other states besides 1 and 0 show the image but leave whatever drawable it already
            // had.
            if (1 == ruleTip.getState()){
                viewHolder.tipImg.setImageResource(R.drawable.history_normal);
            } else if(ruleTip.getState() == 0){
                viewHolder.tipImg.setImageResource(R.drawable.history_default);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return taskList == null ? 0 : taskList.size();
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView contentTv;
        public ImageView tipImg;
        private final ViewGroup.MarginLayoutParams defaultContentMargins;

        public ContentViewHolder(View view) {
            super(view);
            tipImg = (ImageView) view.findViewById(R.id.tipImg);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            // Copies the inflated layout's margins before any bind changes them. A copy is needed
            // because setMargins later changes the live params object in place.
            defaultContentMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) contentTv.getLayoutParams());
        }
    }

}

/*
 * A non-focusable popup showing a looping GIF over a 20-second countdown label, which dismisses
 * itself when the count ends. The timer is created with the instance and started in the
 * constructor, so the countdown runs from construction rather than from showAtLocation.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileTra.together.R;

/**
 * recordSecondPopupwindow
 */
public class RecordBgPopupWindow extends PopupWindow {


    private Activity mContext;
    private View mView;
    private TextView tv;
    private ImageView iv;
    /**
     * Ticks every 1000 ms over 20000 ms. Single-digit seconds get a leading zero: 9500 ms left
     * gives 9 and "00:09", while 15000 ms gives "00:15".
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 20L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            if ((millisUntilFinished / 1000) < 10) {

                tv.setText("00:0"+(millisUntilFinished / 1000));
            } else {
                tv.setText("00:"+(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {


            try {
                // Dismisses only if the popup is still showing; any exception from dismissing is
                // printed instead of propagated.
                if (RecordBgPopupWindow.this != null && RecordBgPopupWindow.this.isShowing()) {

                    RecordBgPopupWindow.this.dismiss();

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };


    public RecordBgPopupWindow(Activity context) {
        super(context);

        mContext = context;


        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_record_bg, null);
        //相当于 在 mView中定义的
        iv = mView.findViewById(R.id.iv);
        tv = mView.findViewById(R.id.tv);


        // Glide plays the drawable as an animated GIF and caches its source data on disk.
        Glide.with(context).load(R.drawable.read_second).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
        timer.start();

        // 设置PopupWindow的View
        this.setContentView(mView);

        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹出窗体不获取焦点，外部不可点击
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // 以下代码控制背景
        // 设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //设置PopupWindow显示的位置
        super.showAtLocation(parent, gravity, x, y);

    }

}

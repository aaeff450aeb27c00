/*
 * A small non-focusable popup with a tappable image and a close button, sized 140 by 130 dp over a
 * transparent background. Image taps go to the caller's listener. The close button sets a static
 * flag on HeartFeelAndLimiteSpecialFragment and then dismisses. The host activity's window alpha
 * is reset to fully opaque at construction and again on dismiss. Once shown, startShakeAnimation
 * can be called to pulse and wobble the image.
 */
package com.brileTra.together.widget.popupwindow;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brileTra.together.R;
import com.brileTra.together.mvp.fragment.HeartFeelAndLimiteSpecialFragment;

public class SingleDogPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept so the dismiss listener restores alpha on the same activity that created the popup.
     */
    private Activity mContext;
    private View mView;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    ImageView singleDogImg;

    ImageView closePopImg;
    /**
     * May be null, in which case image taps do nothing beyond the tracking call.
     */
    OnSingleDogClickListener onSingleDogClickListener;

    public SingleDogPopWindow(final Activity context, String content, final OnSingleDogClickListener singleDogClickListener) {
        super(context);
        this.mContext = context;
        this.onSingleDogClickListener = singleDogClickListener;
        // Inflating with a null parent drops the root's layout size attributes, so the popup's
        // size comes from setWidth and setHeight below.
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.single_dog_pop_layout, null);
        singleDogImg = mView.findViewById(R.id.singleDogImg);
        closePopImg = mView.findViewById(R.id.closePopImg);
        singleDogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onSingleDogClickListener!=null){
                    onSingleDogClickListener.onSingleDogClick();
                }
            }
        });
        closePopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Set before dismiss so the flag is already true when the dismiss listener runs.
                HeartFeelAndLimiteSpecialFragment.isCloseDogPop = true;
                dismiss();
            }
        });
        setContentView(mView);
        // dip2px converts density-independent units to pixels, so the popup keeps the same
        // physical size on every screen density.
        setWidth(ScreenUtil.dip2px(140));
        setHeight(ScreenUtil.dip2px(130));
        setTouchable(true);
        // With focus off and outside touches off, touches outside the popup reach the activity,
        // and the popup stays until close is tapped or dismiss is called.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.SingleDogAnimRight);
        // Colour 0x00 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        // An alpha of 1.0 leaves the host window opaque, so nothing behind the popup is dimmed.
        backgroundAlpha(mContext, 1.0f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    /**
     * Applies to the whole activity window, and the value should lie between 0 (invisible) and 1
     * (opaque).
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    /**
     * 开始 抖动动画
     * 波及到自带的： 放大 缩小的 动画 。
     */

    public void startShakeAnimation() {
        // Guards against running before the views are bound.
        if (singleDogImg != null) {
            // With these arguments, the image grows to 1.1 times its size and rocks plus or minus
            // 4 degrees over 1200 ms.
            startShakeByPropertyAnim(singleDogImg, 0.9f, 1.1f, 4, 1200);
        }
    }

    /**
     * 使用属性动画对view进行抖动
     */
    private void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {

        if (null != view) {
            // 第一世界
            PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0F, 1f),
                    Keyframe.ofFloat(0.25F, scaleLarge),
                    Keyframe.ofFloat(0.5F, scaleLarge),
                    Keyframe.ofFloat(0.75F, scaleLarge),
                    Keyframe.ofFloat(1F, 1f));
            // 第二世界
            PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0F, 1f),
                    Keyframe.ofFloat(0.25F, scaleLarge),
                    Keyframe.ofFloat(0.5F, scaleLarge),
                    Keyframe.ofFloat(0.75F, scaleLarge),
                    Keyframe.ofFloat(1F, 1f));
            //第三世界
            PropertyValuesHolder rotateValuesHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0F, 0F),
                    Keyframe.ofFloat(0.1F, -shakeDegrees),
                    Keyframe.ofFloat(0.2F, shakeDegrees),
                    Keyframe.ofFloat(0.3F, -shakeDegrees),
                    Keyframe.ofFloat(0.4F, shakeDegrees),
                    Keyframe.ofFloat(0.5F, -shakeDegrees),
                    Keyframe.ofFloat(0.6F, shakeDegrees),
                    Keyframe.ofFloat(0.7F, -shakeDegrees),
                    Keyframe.ofFloat(0.8F, shakeDegrees),
                    Keyframe.ofFloat(0.9F, -shakeDegrees),
                    Keyframe.ofFloat(1.0F, 0F)
            );
            // 将三个世界融合在一起来执行一个动画
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder, rotateValuesHolder);
            // The three holders share one animator, so they share this duration. Scale rises for
            // 300 ms, holds for 600 ms and falls for 300 ms, while the rotation reverses every 120
            // ms and ends at 0.
            objectAnimator.setDuration(duration);
            objectAnimator.start();
        }
    }

    /**
     * Called on the UI thread each time the image is tapped.
     */
    public interface OnSingleDogClickListener {
        void onSingleDogClick();
    }
}

package com.brileTra.together.mvp.fragment;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brileTra.together.bean.UpdateDeviceInfoBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.HeartFeelAndLimiteSpecialPresenter;
import com.brileTra.together.mvp.view.IHeartFeelAndLimiteSpecialView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.widget.popupwindow.SingleDogPopWindow;

/**
 * Holder of the match settings the match screens share (the user's city, whether the floating
 * hunt-dog entrance was closed). Shown as a page, it reports the device and its last known
 * location, and floats the hunt-dog entrance while the campaign runs and the user has not closed
 * it; tapping the entrance opens the campaign tab of the home screen.
 */
public class HeartFeelAndLimiteSpecialFragment extends BaseFragment<IHeartFeelAndLimiteSpecialView, HeartFeelAndLimiteSpecialPresenter>
        implements IHeartFeelAndLimiteSpecialView {
    /** The user's city code, sent with match and nearby-group requests; the home screen sets it. */
    public static int cityCode;
    /** Set once the user closes the floating hunt-dog entrance; it then stays closed. */
    public static boolean isCloseDogPop;

    private FrameLayout mRootView;
    private SingleDogPopWindow mSingleDogPopWindow;

    @NonNull
    @Override
    public HeartFeelAndLimiteSpecialPresenter createPresenter() {
        return new HeartFeelAndLimiteSpecialPresenter();
    }

    /**
     * No layout file: the page is built in onCreateView.
     */
    @Override
    public int initLayout() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new FrameLayout(inflater.getContext());
        return mRootView;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void initData() {
        // 1 stands for Android.
        getPresenter().updateDeviceInfo((byte) 1, Build.MODEL,
                Settings.Secure.getString(mCurrentActivity.getContentResolver(), Settings.Secure.ANDROID_ID),
                AppUtils.getVersionName(mCurrentActivity), Preferences.getUserToken(),
                AcacheUtil.getInstance().getLatitude(mCurrentActivity), AcacheUtil.getInstance().getLongitude(mCurrentActivity));
    }

    @Override
    public void initListener() {
        boolean started = AcacheUtil.getInstance().isHuntDogActivityStarted(mCurrentActivity, KeyUtil.getInstance().getHuntDogActivityStartedKey());
        if (!started || isCloseDogPop) {
            return;
        }
        mSingleDogPopWindow = new SingleDogPopWindow(mCurrentActivity,
                AcacheUtil.getInstance().getHuntDogTabText(mCurrentActivity, KeyUtil.getInstance().getHuntDogTabTextKey()),
                new SingleDogPopWindow.OnSingleDogClickListener() {
                    @Override
                    public void onSingleDogClick() {
                        if (mCurrentActivity instanceof MainActivity) {
                            ((MainActivity) mCurrentActivity).showHuntDogTab();
                        }
                    }
                });
        // The window can only be shown once the page is attached to a window.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (mSingleDogPopWindow != null && isAdded() && !isCloseDogPop) {
                    mSingleDogPopWindow.showAtLocation(mRootView, Gravity.END | Gravity.BOTTOM, 0, ScreenUtil.dip2px(80));
                    mSingleDogPopWindow.startShakeAnimation();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mSingleDogPopWindow != null && mSingleDogPopWindow.isShowing()) {
            mSingleDogPopWindow.dismiss();
        }
        mSingleDogPopWindow = null;
        super.onDestroyView();
    }

    @Override
    public void onUpdateDeviceInfo(UpdateDeviceInfoBean updateDeviceInfoBean) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}

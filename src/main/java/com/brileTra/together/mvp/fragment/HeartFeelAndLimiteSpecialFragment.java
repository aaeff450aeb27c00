package com.brileTra.together.mvp.fragment;

import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brileTra.together.R;
import com.brileTra.together.adapter.viewholder.LimiteSpecialsViewHolder;
import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.bean.LimiteSpecialsBean;
import com.brileTra.together.bean.SpecialListBean;
import com.brileTra.together.bean.UpdateDeviceInfoBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.HeartFeelAndLimiteSpecialPresenter;
import com.brileTra.together.mvp.presenter.LimiteSpecialPresenter;
import com.brileTra.together.mvp.view.IHeartFeelAndLimiteSpecialView;
import com.brileTra.together.mvp.view.ILimiteSpecialView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.EnterLimiteSpecialPopupWindow;
import com.brileTra.together.widget.popupwindow.SingleDogPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's "心动" page: the limited-time specials above the 1:1 voice match
 * (SearchPersonFragment, a child fragment). An open special is entered with its password
 * (EnterLimiteSpecialPopupWindow); one not yet open can be booked. It also holds the match settings
 * the match screens share (the user's city, whether the floating hunt-dog entrance was closed),
 * reports the device and its last known location, and floats the hunt-dog entrance while the
 * campaign runs and the user has not closed it; tapping the entrance opens the campaign tab.
 */
public class HeartFeelAndLimiteSpecialFragment extends BaseFragment<IHeartFeelAndLimiteSpecialView, HeartFeelAndLimiteSpecialPresenter>
        implements IHeartFeelAndLimiteSpecialView, ILimiteSpecialView {
    /** The user's city code, sent with match and nearby-group requests; the home screen sets it. */
    public static int cityCode;
    /** Set once the user closes the floating hunt-dog entrance; it then stays closed. */
    public static boolean isCloseDogPop;

    private SingleDogPopWindow mSingleDogPopWindow;
    private LimiteSpecialPresenter mLimiteSpecialPresenter;
    private EnterLimiteSpecialPopupWindow mEnterLimiteSpecialPopupWindow;
    private final List<SpecialListBean.DataBean> mSpecials = new ArrayList<>();
    private RecyclerView.Adapter<LimiteSpecialsViewHolder> mSpecialsAdapter;

    @NonNull
    @Override
    public HeartFeelAndLimiteSpecialPresenter createPresenter() {
        return new HeartFeelAndLimiteSpecialPresenter();
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_heart_feel_and_limite_special;
    }

    @Override
    public void initUI() {
        RecyclerView specials = findView(R.id.rv_specials);
        specials.setLayoutManager(new LinearLayoutManager(mCurrentActivity));
        mSpecialsAdapter = new SpecialsAdapter();
        specials.setAdapter(mSpecialsAdapter);
        Fragment match = getChildFragmentManager().findFragmentById(R.id.fl_heart_feel);
        if (match == null) {
            match = new SearchPersonFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fl_heart_feel, match).commitNow();
        }
        // The home screen tells this page when it is shown or left; the match page hears it from here.
        match.setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void initData() {
        // 1 stands for Android.
        getPresenter().updateDeviceInfo((byte) 1, Build.MODEL,
                Settings.Secure.getString(mCurrentActivity.getContentResolver(), Settings.Secure.ANDROID_ID),
                AppUtils.getVersionName(mCurrentActivity), Preferences.getUserToken(),
                AcacheUtil.getInstance().getLatitude(mCurrentActivity), AcacheUtil.getInstance().getLongitude(mCurrentActivity));
        mLimiteSpecialPresenter = new LimiteSpecialPresenter();
        mLimiteSpecialPresenter.attachView(this);
        mLimiteSpecialPresenter.getSpecialList(Preferences.getUserId(), Preferences.getUserToken());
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
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                showSingleDogPop();
            }
        });
    }

    /**
     * The entrance floats only over this page, while it is shown and until the user closes it.
     */
    private void showSingleDogPop() {
        if (mSingleDogPopWindow != null && isAdded() && getUserVisibleHint() && !isCloseDogPop && !mSingleDogPopWindow.isShowing()) {
            mSingleDogPopWindow.showAtLocation(getRootView(), Gravity.END | Gravity.BOTTOM, 0, ScreenUtil.dip2px(80));
            mSingleDogPopWindow.startShakeAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            Fragment match = getChildFragmentManager().findFragmentById(R.id.fl_heart_feel);
            if (match != null) {
                match.setUserVisibleHint(isVisibleToUser);
            }
        }
        if (!isVisibleToUser && mSingleDogPopWindow != null && mSingleDogPopWindow.isShowing()) {
            mSingleDogPopWindow.dismiss();
        } else if (isVisibleToUser) {
            showSingleDogPop();
        }
    }

    @Override
    public void onDestroyView() {
        if (mSingleDogPopWindow != null && mSingleDogPopWindow.isShowing()) {
            mSingleDogPopWindow.dismiss();
        }
        mSingleDogPopWindow = null;
        if (mEnterLimiteSpecialPopupWindow != null && mEnterLimiteSpecialPopupWindow.isShowing()) {
            mEnterLimiteSpecialPopupWindow.dismiss();
        }
        if (mLimiteSpecialPresenter != null) {
            mLimiteSpecialPresenter.detachView(false);
        }
        super.onDestroyView();
    }

    @Override
    public void ongetSpecialList(List<SpecialListBean.DataBean> specialListBean) {
        mSpecials.clear();
        mSpecials.addAll(specialListBean);
        mSpecialsAdapter.notifyDataSetChanged();
    }

    /**
     * Only a right password is answered (a wrong one leaves the popup open).
     */
    @Override
    public void volidatePassword(LimiteSpecialsBean limiteSpecialsBean) {
        if (mEnterLimiteSpecialPopupWindow != null) {
            mEnterLimiteSpecialPopupWindow.dismiss();
        }
        ToastUtils.showToast(mCurrentActivity, "验证成功");
    }

    /**
     * The list is reloaded so the booked special shows as booked.
     */
    @Override
    public void onSubscribeSpecial(ApplySpecialBean applySpecialBean) {
        mLimiteSpecialPresenter.getSpecialList(Preferences.getUserId(), Preferences.getUserToken());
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

    private class SpecialsAdapter extends RecyclerView.Adapter<LimiteSpecialsViewHolder> {
        @Override
        public LimiteSpecialsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LimiteSpecialsViewHolder(LayoutInflater.from(mCurrentActivity).inflate(R.layout.recycler_view_item_limite_special, parent, false));
        }

        @Override
        public void onBindViewHolder(LimiteSpecialsViewHolder holder, int position) {
            final SpecialListBean.DataBean special = mSpecials.get(position);
            holder.tvName.setText(special.getTitle());
            holder.tvEnter.setVisibility(special.isOpen() ? View.VISIBLE : View.GONE);
            holder.llApply.setVisibility(special.isOpen() ? View.GONE : View.VISIBLE);
            holder.tvApply.setText(special.isSubscribed() ? "已预约" : "预约");
            holder.tvEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnterLimiteSpecialPopupWindow = new EnterLimiteSpecialPopupWindow(mCurrentActivity, mLimiteSpecialPresenter, special.getId(), special.getTitle());
                    mEnterLimiteSpecialPopupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
                }
            });
            holder.llApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!special.isSubscribed()) {
                        mLimiteSpecialPresenter.subscribeSpecial(Preferences.getUserId(), special.getId(), Preferences.getUserToken());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSpecials.size();
        }
    }
}

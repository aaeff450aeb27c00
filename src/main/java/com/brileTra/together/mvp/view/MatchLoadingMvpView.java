/*
 * One callback passing recommended theme entries, as an ArrayList, to the implementing view.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.ArrayList;

public interface MatchLoadingMvpView extends BaseView {
    void onDataLoaded(ArrayList<RecommendedThemeBean.RecommendedThemeDataBean> data);
}

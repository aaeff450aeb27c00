package com.brileTra.together.mvp.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * <pre>
 *     desc   : View 层的基类借口
 * </pre>
 */

public interface BaseView extends MvpView {
    /**
     * Every MVP view must implement these hooks, even with empty bodies.
     */
    void showProgress();
    void onCompleted();
    void onError(Throwable e);
}

/*
 * Adds no methods, so only BaseView's inherited contract applies here.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.mvp.base.BaseView;

public interface IGroupTaskView  extends BaseView{

}

package com.brileTra.together.mvp.view;

import com.brileTra.together.mvp.base.BaseView;

/**
 * <pre>
 *   desc: 好友申请管理
 * </pre>
 */

public interface IFriendApplyManagerView extends BaseView {
}

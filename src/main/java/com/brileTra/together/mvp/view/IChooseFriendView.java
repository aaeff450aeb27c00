/*
 * Two callbacks, getTeamInvitation and getTeamQQInvitation, each deliver a TeamInvitationBean to
 * the implementing view.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.TeamInvitationBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IChooseFriendView extends BaseView {

    void getTeamInvitation(TeamInvitationBean bean);

    void getTeamQQInvitation(TeamInvitationBean bean);

}

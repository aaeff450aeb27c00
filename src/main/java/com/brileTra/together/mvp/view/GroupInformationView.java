/*
 * One callback passing the implementing view the group information as a list of
 * NearGroupItemHeaderBean entries.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.NearGroupItemHeaderBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.ArrayList;

public interface GroupInformationView extends BaseView {

    void getGroupInformationData(ArrayList<NearGroupItemHeaderBean> dataBeans);

}

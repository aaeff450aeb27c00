/*
 * Shows a group task's detail as one list: a title row, then the current user's row, then one row
 * per other member's answer. The "taskTypeFlag" extra picks a text, voice or picture adapter over
 * the shared taskList. initData reads the ids, asks the presenter for the detail, and the
 * presenter replies through getTaskDetail, which rebuilds taskList and refreshes the adapter.
 * EventBus events, registered from onResume until onDestroy, start a submission, the tip popup or
 * the image picker. A successful submission fetches the detail again, and a camera or gallery
 * result is written into the user's own row at index 1.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.adapter.GroupPicTaskAdapter;
import com.brileTra.together.adapter.GroupTextTaskAdapter;
import com.brileTra.together.adapter.GroupVoiceTaskAdapter;
import com.brileTra.together.bean.GroupItemTaskDetailBean;
import com.brileTra.together.bean.GroupTaskDetailBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SendCompleteTaskBean;
import com.brileTra.together.bean.SendGroupTaskCallBackBean;
import com.brileTra.together.bean.SendGroupTaskTipsBean;
import com.brileTra.together.bean.ShowPicPopBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GroupTaskCommonPresenter;
import com.brileTra.together.mvp.view.IGroupTaskCommonView;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;
import com.brileTra.together.widget.popupwindow.SetAvatarPopupWindow;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 情感任务详情逻辑
 */
public class GroupTaskCommonActivity extends BaseActivity<IGroupTaskCommonView, GroupTaskCommonPresenter> implements IGroupTaskCommonView, View.OnClickListener {

    /**
     * Row kinds set by handleTaskData: TITLETYPE is always at index 0, MYSELFETYPE at index 1, and
     * NORMALTYPE for every later row.
     */
    public static int TITLETYPE = 0;       //任务话题类型
    public static int MYSELFETYPE = 1;      //自己的任务
    public static int NORMALTYPE = 2;       //群其他成员的任务

    private ImageView iv_back;
    private TextView tv_center;
    private TextView tvPrivate; //私密部分

    /**
     * Raw intent extra; a non-empty value shows the privacy label and an empty one hides it.
     */
    private String taskVisible;


    // taskTypeFlag:任务类型标志，根据不同标志显示不同样式
    private String taskTypeFlag;   //任务类型

    /**
     * 0 when the intent carries no "teamTaskId" extra.
     */
    private int teamTaskId;     //任务id

    private String accId;       //网易id

    private String token;       //token

    private String tId;         //群聊id

    /**
     * Shared with whichever adapter initView creates. handleTaskData clears and refills it in
     * place so the adapter keeps the same list, and onActivityResult edits index 1 directly.
     */
    private ArrayList<GroupItemTaskDetailBean> taskList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mGroupTaskAdapter;
    private Uri uri;
    /**
     * Set by takePhoto and read back in the CAMERA branch of onActivityResult, so a camera result
     * expects takePhoto to have run first.
     */
    private File file;
    private String headPath = "";
    /**
     * A fixed name, so each capture overwrites the same file in the external storage root.
     */
    private String tmpPicImgName = "tmppicimgname.jpg";


    private SetAvatarPopupWindow mSetAvatarPopupWindow;
    private String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int CAMERA = 1;
    public static final int PHOTO = 2;
    public static final int RESULT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, and onResume runs on every
        // return to the screen. Unregistering only in onDestroy keeps events arriving while the
        // screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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

    @Override
    protected int initLayout() {
        return R.layout.activity_group_task_text;
    }

    @Override
    protected void initView() {
        // Read here rather than in initData because the adapter choice below depends on it.
        taskTypeFlag = getIntent().getStringExtra("taskTypeFlag");

        mRecyclerView = (RecyclerView) findViewById(R.id.grou_text_task_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if ("WORD".equals(taskTypeFlag)) {//文字
            mGroupTaskAdapter = new GroupTextTaskAdapter(this, taskList);
        } else if ("VOICE".equals(taskTypeFlag)) {//声音
            mGroupTaskAdapter = new GroupVoiceTaskAdapter(this, taskList);
        }else if ("PICTURE".equals(taskTypeFlag)) {//图片
            mGroupTaskAdapter = new GroupPicTaskAdapter(this, taskList);
        }
        // With an unrecognised flag the adapter is null, and the later notifyDataSetChanged calls
        // are skipped by their null checks.
        mRecyclerView.setAdapter(mGroupTaskAdapter);


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText("任务详情");
        tv_center.setVisibility(View.VISIBLE);
        tvPrivate = (TextView) findViewById(R.id.tv_private);


    }

    @Override
    protected void initData() {
        teamTaskId = getIntent().getIntExtra("teamTaskId", 0);
        accId = getIntent().getStringExtra("userId");
        token = getIntent().getStringExtra("token");
        tId = getIntent().getStringExtra("tId");
        taskVisible = getIntent().getStringExtra("taskVisible");


        //未传入时使用缓存的登录信息
        if (TextUtils.isEmpty(token)) {
            // Falls back to the cached login data when the extra is missing or empty.
            token = DemoCache.getDataBean().getToken();
        }
        if (TextUtils.isEmpty(accId)) {
            accId = DemoCache.getDataBean().getNeteaseAccid();
        }
        // The label names the state a tap switches to. "VISIBLE" shows "私密", so a tap asks to make
        // the task private; any other non-empty value shows "公开".
        if (!TextUtils.isEmpty(taskVisible)) {
            tvPrivate.setVisibility(View.VISIBLE);
            if (taskVisible.equals("VISIBLE")) {
                tvPrivate.setText("私密");
            } else {
                tvPrivate.setText("公开");
            }

        } else {
            tvPrivate.setVisibility(View.GONE);
        }

        // Asynchronous; the result arrives in getTaskDetail.
        getPresenter().getTaskDetail(teamTaskId, accId, token);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
       tvPrivate.setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(View v) {
               VdsAgent.onClick(this, v);
               // Branches on the current label text. The label changes only in the setPrivateTask
               // or setPublicTask success callback, so a failed request leaves it as it was.
               if(tvPrivate.getText().toString().equals("公开")){
                   getPresenter().setPublicTask(Preferences.getUserToken(),teamTaskId,UserCache.getUserId(),1);
               }else{
                   getPresenter().setPrivateTask(Preferences.getUserToken(),teamTaskId,UserCache.getUserId(),1);
               }
           }
       });
    }

    @NonNull
    @Override
    public GroupTaskCommonPresenter createPresenter() {
        return new GroupTaskCommonPresenter();
    }

    /**
     * 提交完成任务事件
     *
     * @param bean
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onCompleteEvent(SendCompleteTaskBean bean) {
        // Combines the event's nickname, type and content with this screen's token, accId, tId and
        // teamTaskId. The reply comes back in onCompleteSendTaskCallBack.
        getPresenter().sendCompleteTask(token, accId, tId, bean.getNickname(), teamTaskId, bean.getTaskType(), bean.getTaskContent(), bean.getTaskContentTrans());
    }

    /**
     * 弹框提示事件
     *
     * @param bean
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onTipEvent(SendGroupTaskTipsBean bean) {
        showPop();
    }


    GroupTaskTipPopWindow popWindow;

    private void showPop() {

        // Created on first use and reused afterwards; the isShowing check keeps repeated tip
        // events from showing it again while it is open.
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(GroupTaskCommonActivity.this, "");
        }

        if (popWindow != null && !popWindow.isShowing()) {
            View decorView = getWindow().getDecorView();
            // When the window is a PopupWindow it is shown through VdsAgent; otherwise it is shown
            // directly. Either way it is centred on the decor view.
            if (!(popWindow instanceof PopupWindow)) {
                popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) popWindow, decorView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }


    /**
     * 获取详细任务
     */
    @Override
    public void getTaskDetail(GroupTaskDetailBean dataBean) {
        // Hides any open tip popup before the list is redrawn with fresh data.
        dismissPop();
        handleTaskData(dataBean);

        if (mGroupTaskAdapter != null) {
            mGroupTaskAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 提交数据回调
     */
    @Override
    public void onCompleteSendTaskCallBack(SendGroupTaskCallBackBean bean) {
        if (bean != null && bean.isSuccess()) {
            // On success the whole detail is fetched again, so the user's own row shows the answer
            // as the server now holds it.
            getPresenter().getTaskDetail(teamTaskId, accId, token);
        } else {
            ToastUtils.showToast(GroupTaskCommonActivity.this, "数据错误，请稍候再试!");
        }
    }

    /**
     * 处理任务详情数据
     *
     * @param dataBean
     */
    private void handleTaskData(GroupTaskDetailBean dataBean) {
        // Clearing first keeps repeated fetches, such as the one after a submission, from stacking
        // duplicate rows.
        taskList.clear();

        GroupTaskDetailBean.GroupTaskDetailBeanData answerData = dataBean.getData();


        // The own row takes its profile fields from the login object kept in shared preferences,
        // but its accid from the intent or cache value.
        LoginBeanV20.DataBean currentUserData = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(getApplicationContext());


        //任务标题
        GroupItemTaskDetailBean taskBean = new GroupItemTaskDetailBean();
        taskBean.setItemType(TITLETYPE);
        taskBean.setTeamTaskTitle(answerData.getTeamTaskTitle());
        // The fixed positions 0 and 1 matter, because onActivityResult writes picked images into
        // index 1.
        taskList.add(0, taskBean);

        //己方任务
        GroupItemTaskDetailBean mySelfTaskBean = new GroupItemTaskDetailBean();
        mySelfTaskBean.setItemType(MYSELFETYPE);
        mySelfTaskBean.setAccount(currentUserData.getId());
        mySelfTaskBean.setAccid(accId);
        mySelfTaskBean.setHeadPic(currentUserData.getHeadPic());
        mySelfTaskBean.setNickName(currentUserData.getNickName());
        mySelfTaskBean.setSex(currentUserData.getSex());
        mySelfTaskBean.setAge(currentUserData.getAge());
        mySelfTaskBean.setCommitTime(answerData.getTimeStr());

        // A null or empty answer marks the user's own task as not done; any text counts as done.
        if (TextUtils.isEmpty(answerData.getMyAnswer())) {
            mySelfTaskBean.setMySelfIsDoneTask(false);
        } else {
            mySelfTaskBean.setMySelfIsDoneTask(true);
        }
        mySelfTaskBean.setAnswer(answerData.getMyAnswer());
        mySelfTaskBean.setAnswerType(answerData.getAnswerType());
        taskList.add(1, mySelfTaskBean);

        //群其他人完成任务
        ArrayList<GroupTaskDetailBean.GroupTaskDetailBeanData.TaskAnswer> answersList = answerData.getAnswersList();
        // Every other member comes from the answer list, so each of their rows is marked done.
        // Each row also copies the task-level title and answerType.
        for (GroupTaskDetailBean.GroupTaskDetailBeanData.TaskAnswer taskAnswer : answersList) {
            GroupItemTaskDetailBean normalTaskBean = new GroupItemTaskDetailBean();
            normalTaskBean.setItemType(NORMALTYPE);
            normalTaskBean.setTeamTaskId(teamTaskId);
            normalTaskBean.setTeamTaskTitle(answerData.getTeamTaskTitle());
            normalTaskBean.setAnswerType(answerData.getAnswerType());
            normalTaskBean.setAccid(taskAnswer.getAccid());
            normalTaskBean.setNickName(taskAnswer.getNickName());
            normalTaskBean.setHeadPic(taskAnswer.getHeadPic());
            normalTaskBean.setAge(taskAnswer.getAge());
            normalTaskBean.setSex(taskAnswer.getSex());
            normalTaskBean.setCommitTime(taskAnswer.getTimeStr());
            normalTaskBean.setAnswer(taskAnswer.getAnswer());
            normalTaskBean.setMySelfIsDoneTask(true);

            taskList.add(normalTaskBean);
        }


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == iv_back) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops voice playback when the screen leaves the foreground; the other adapters need no
        // such step.
        if (mGroupTaskAdapter instanceof GroupVoiceTaskAdapter) {
            ((GroupVoiceTaskAdapter) mGroupTaskAdapter).stop();
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onPicPopEvent(ShowPicPopBean bean) {
        showSetAvatarPop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick returns here and leaves the list unchanged.
        if (resultCode != RESULT_OK) {  //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            case CAMERA:
                if (Build.VERSION.SDK_INT >= 24) {
                }
                // The camera writes to the file prepared by takePhoto, so the path comes from that
                // field rather than from the result intent.
                headPath = file.getAbsolutePath();//拿到图片的绝对路径
                // The picked image's local path becomes the own row's answer. The row is marked
                // done and flagged as coming from the picker.
                taskList.get(1).setAnswer(headPath);
                taskList.get(1).setMySelfIsDoneTask(true);//将图片设置为已经完成状态
                taskList.get(1).setPicCallBack(true);//标记为图片选取回调
                if (mGroupTaskAdapter != null) {
                    mGroupTaskAdapter.notifyDataSetChanged();
                }
                break;
            case PHOTO:

                // The gallery URI is turned into a file path, which can be null when the URI
                // cannot be resolved.
                headPath = getRealFilePath(getApplicationContext(), data.getData());
                taskList.get(1).setAnswer(headPath);
                taskList.get(1).setMySelfIsDoneTask(true);//将图片设置为已经完成状态
                taskList.get(1).setPicCallBack(true);//标记为图片选取回调
                if (mGroupTaskAdapter != null) {
                    mGroupTaskAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }


    private void showSetAvatarPop() {

        // A new popup is built on every picker event instead of reusing the earlier one.
        mSetAvatarPopupWindow = new SetAvatarPopupWindow(mContext, "选取图片");
        View decorView = getWindow().getDecorView();
        if (!(mSetAvatarPopupWindow instanceof PopupWindow)) {
            mSetAvatarPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) mSetAvatarPopupWindow, decorView, Gravity.CENTER, 0, 0);
        }
        mSetAvatarPopupWindow.setOnItemClickListener(new SetAvatarPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_take_photo:
                        checkCameraPermission();
                        break;
                    case R.id.ll_picture:
                        getPicture();
                        break;
                }
                // Dismissed after any item click, including ids that match neither case.
                mSetAvatarPopupWindow.dismiss();
            }
        });
    }

    /**
     * 检测相机权限，跳转到相机界面
     */
    private void checkCameraPermission() {
        // Below API 23 permissions are granted at install time, so the camera opens at once.
        if (Build.VERSION.SDK_INT < 23) {
            takePhoto();
        } else {
            // Asks for camera and storage together. A denial opens the app's settings screen
            // through the helper instead of the camera.
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        takePhoto();
                    } else {
                        RxPermissionsUtils.openSetting(GroupTaskCommonActivity.this, RxPermissionsUtils.CAMERA);
                    }
                }
            }, this, Manifest.permission.CAMERA, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 跳转拍照界面
     */
    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Opens the camera only when external storage is mounted; otherwise the tap does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + tmpPicImgName;
            file = new File(Environment.getExternalStorageDirectory(), tmpPicImgName);
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.brileTra.together.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA);
        }
    }

    /**
     * 获取图库图片
     */
    private void getPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO);
    }

    /**
     * 通过 媒体库 获得的URI  得到图片的绝对路径
     **/
    private static String getRealFilePath(final Context context, final Uri uri) {
        // A null URI, as with a gallery result that has no data, yields a null path.
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A URI with no scheme or the file scheme already holds the path. For the content scheme
        // the DATA column of the first row is read; any other scheme returns null.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or the column was found.
                cursor.close();
            }
        }
        return data;
    }


    @Override
    public void setPrivateTask(VerificationCodeBean verificationCodeBean) {
        // The label flips to "公开" only on success, so the next tap asks to make the task public.
        if(verificationCodeBean.isSuccess()){
            ToastUtils.showToast(GroupTaskCommonActivity.this,"当前任务已设为私密状态");
            tvPrivate.setText("公开");
        }
    }

    @Override
    public void setPublicTask(VerificationCodeBean verificationCodeBean) {
        if(verificationCodeBean.isSuccess()){
            // The label flips to "私密" only on success, so the next tap asks to make the task
            // private again.
            ToastUtils.showToast(GroupTaskCommonActivity.this,"当前任务已设为公开状态");
            tvPrivate.setText("私密");
        }
    }

}

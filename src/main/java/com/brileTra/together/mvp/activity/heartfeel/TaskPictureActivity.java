/*
 * Shows one picture task shared between the user and a friend, and lets the user take or pick a
 * photo, upload it and submit it as their answer. initData reads the launch extras and asks the
 * presenter for the task detail, and taskDetail fills both the friend half and the user's half of
 * the screen and stores mDataBean, which later click handlers read. A photo click records the
 * wanted action and requests permissions; a grant starts the camera or gallery, onActivityResult
 * passes the image to handlPic, and compressPic later swaps pictureUrl to the compressed file.
 * commit uploads whatever pictureUrl holds and then calls completeTasks, whose success reloads the
 * detail so the screen shows the submitted state. The privacy label always names the next action,
 * and the presenter's replies flip it and broadcast the change over EventBus.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.session.widget.RoundRectangleImageView;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MultiGalleryActivity;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.TaskCommonPresenter;
import com.brileTra.together.mvp.view.ITaskCommonView;
import com.brileTra.together.utils.BitmapUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.imageview.CircleImageView;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the MVP view for TaskCommonPresenter and as the single click listener for every
 * clickable widget, which onClick routes by view ID.
 */
public class TaskPictureActivity extends BaseActivity<ITaskCommonView, TaskCommonPresenter> implements ITaskCommonView, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; CAMERA and
     * PHOTO also serve as pendingPermissionAction values, where 0 means nothing is pending.
     */
    public static final int CAMERA = 0X01;
    public static final int PHOTO = 0x02;// 相册
    public static final int RESULT = 0x03;//结果
    /**
     * MIME type for the gallery pick intent, matching any image type.
     */
    private String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Output Uri handed to the camera as EXTRA_OUTPUT; the camera writes the photo there instead
     * of returning it, so onActivityResult decodes the CAMERA result from this field.
     */
    private Uri uri;
    private int mUserId;
    private String mToken;
    private int mMatchId;
    private int mTaskId;
    /**
     * Type 0 hides the public/private toggle; any other value shows it.
     */
    private int mType;
    /**
     * The file the camera is told to write into, set together with uri in takePhoto.
     */
    private File file;

    //控件
    private ImageView ivBack;
    private FrameLayout flMyBg;
    private TextView tvTitle;
    private TextView tvPrivate;
    private RoundRectangleImageView ivPictureFriend;//好友任务图片
    private LinearLayout llFinish;//待完成
    private CircleImageView rivHeaderFriend;//朋友头像
    private TextView tvFriendName;//好友名字
    private TextView tvTaskDesc;//任务说明
    private LinearLayout llMyInfo;
    private RoundRectangleImageView ivPictureMy;//我的任务图片
    private ImageView ivDelete;//删除图片
    private LinearLayout llCameraPicture;//拍照从相册选取容器
    private LinearLayout llTakePhoto;//拍照
    private LinearLayout llPicture;//从相册选取
    private TextView tvMyName;//我的名字
    private CircleImageView rivHeaderMy;//我的头像
    private Button btnCommit;//提交
    /**
     * Null until the first successful taskDetail; the header and my-picture click paths check it
     * before reading.
     */
    private TaskDetailBean.DataBean mDataBean;
    /**
     * Local path of the photo to upload. It starts empty, is set to the camera file or the gallery
     * file's real path, and is replaced by the compressed file once Tiny reports success; commit
     * uploads whatever it holds at that moment.
     */
    private String pictureUrl = "";
    /**
     * Camera file name built from the current epoch milliseconds plus ".jpg", so successive photos
     * get distinct names.
     */
    private String takePhotoName;


    /**
     * Writes the five extras that initData reads back under the same keys.
     */
    public static void startTaskPictureActivity(Context context, int userId, String token, int matchId, int taskId, int type) {
        Intent intent = new Intent(context, TaskPictureActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("token", token);
        intent.putExtra("matchId", matchId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_task_picture;
    }

    @Override
    protected void initView() {
        ivBack = getDelegate().findViewById(R.id.iv_back);
        tvTitle = getDelegate().findViewById(R.id.tv_title);
        tvPrivate = getDelegate().findViewById(R.id.tv_private);
        llFinish = getDelegate().findViewById(R.id.ll_finish);
        ivPictureFriend = getDelegate().findViewById(R.id.iv_picture_friend);
        rivHeaderFriend = getDelegate().findViewById(R.id.riv_header_friend);
        tvFriendName = getDelegate().findViewById(R.id.tv_friend_name);
        tvTaskDesc = getDelegate().findViewById(R.id.tv_task_desc);
        flMyBg = getDelegate().findViewById(R.id.fl_my_bg);
        llMyInfo = getDelegate().findViewById(R.id.ll_my_info);
        ivPictureMy = getDelegate().findViewById(R.id.iv_picture_my);
        ivDelete = getDelegate().findViewById(R.id.iv_delete);
        llCameraPicture = getDelegate().findViewById(R.id.ll_camera_picture);
        llTakePhoto = getDelegate().findViewById(R.id.ll_take_photo);
        llPicture = getDelegate().findViewById(R.id.ll_picture);
        tvMyName = getDelegate().findViewById(R.id.tv_my_name);
        rivHeaderMy = getDelegate().findViewById(R.id.riv_header_my);
        btnCommit = getDelegate().findViewById(R.id.btn_commit);
        // Back, title and privacy toggle start visible; initData hides the toggle again when the
        // type is 0.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvPrivate.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
        tvTitle.setText("任务详情");
        Intent intent = getIntent();
        // Missing extras fall back to 0, and a missing token comes back as null.
        mUserId = intent.getIntExtra("userId", 0);
        mToken = intent.getStringExtra("token");
        mMatchId = intent.getIntExtra("matchId", 0);
        mTaskId = intent.getIntExtra("taskId", 0);
        mType = intent.getIntExtra("type", 0);
        if (mType == 0) {
            tvPrivate.setVisibility(View.GONE);
        } else {
            tvPrivate.setVisibility(View.VISIBLE);
        }
        // The reply arrives on taskDetail or taskDetailError, which fill the screen or show the
        // error.
        getPresenter().getTaskDetail(mUserId, mToken, mTaskId);
        if (mTaskId == 0) {
        }
    }

    @Override
    protected void initAction() {
    }

    /**
     * Set to true when a permission request is granted.
     */
    private boolean hasPermission;

    /**
     * The action (CAMERA or PHOTO) to run once the permission callback reports a grant.
     */
    private int pendingPermissionAction;

    /**
     * Asks for camera and both storage permissions in one request, even for a gallery pick. A
     * grant runs the action stored in pendingPermissionAction and then resets it to 0, so a later
     * grant cannot repeat a stale action; a denial opens the app's permission settings instead.
     */
    private void checkPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            hasPermission = result;
                            if (pendingPermissionAction == CAMERA) {
                                takePhoto();
                            } else if (pendingPermissionAction == PHOTO) {
                                getPicture();
                            }
                            pendingPermissionAction = 0;
                        } else {
                            RxPermissionsUtils.openSetting(TaskPictureActivity.this, RxPermissionsUtils.CAMERA);
                        }
                    }
                },
                TaskPictureActivity.this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    @Override
    protected void initListener() {
        // All ten widgets share this activity as listener, so each click ends up in the switch in
        // onClick.
        ivBack.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        ivPictureFriend.setOnClickListener(this);
        llTakePhoto.setOnClickListener(this);
        llPicture.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivPictureMy.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        rivHeaderFriend.setOnClickListener(this);
        rivHeaderMy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_picture_friend:
                // Opens the full-screen viewer on the friend's answer; taskDetail makes this image
                // visible only when a friend answer exists.
                MultiGalleryActivity.startWatchPictureActivity(this, mDataBean.getFriendAnswer().getTaskContent());
                break;
            //跳转好友个人首页
            case R.id.riv_header_friend:
                personHomePage(false);
                break;
            //查看我的任务图片大图
            case R.id.iv_picture_my:
                // Each level is checked because the detail may not have loaded yet, or the user
                // may not have answered.
                if (mDataBean != null && mDataBean.getMyAnswer() != null && !TextUtils.isEmpty(mDataBean.getMyAnswer().getTaskContent())) {
                    MultiGalleryActivity.startWatchPictureActivity(this, mDataBean.getMyAnswer().getTaskContent());
                }
                break;
            case R.id.ll_take_photo:
                // The permission request reports back through a callback. The photo action runs
                // from that callback once the permission is granted.
                pendingPermissionAction = CAMERA;
                checkPermission();
                break;
            case R.id.ll_picture:
                pendingPermissionAction = PHOTO;
                checkPermission();
                break;

            //删除
            case R.id.iv_delete:
                // Clears only the local preview and brings back the capture and pick buttons;
                // pictureUrl keeps its old value, but the commit button stays hidden until a new
                // photo passes through handlPic.
                ivPictureMy.setImageBitmap(null);
                ivPictureMy.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                llCameraPicture.setVisibility(View.VISIBLE);
                break;
            //跳转个人首页
            case R.id.riv_header_my:
                personHomePage(true);
                break;

            //提交
            case R.id.btn_commit:
                commit();
                break;

            //设置公开或私密
            case R.id.tv_private:
                // The label names the action to perform, so "公开" (public) calls setPublicTask and
                // any other text calls setPrivateTask; the label changes only when the server
                // reply arrives, and these calls use the stored preference token rather than
                // mToken.
                if (tvPrivate.getText().toString().equals("公开")) {
                    getPresenter().setPublicTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                } else {
                    getPresenter().setPrivateTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                }
                break;
        }
    }

    /**
     * Opens the user's own page for isSelf and the friend's page otherwise, with only the friend
     * page getting the accid extra. Nothing opens when the detail is not loaded or the chosen
     * account ID is empty.
     */
    private void personHomePage(boolean isSelf) {
        if (mDataBean != null) {
            String accid;
            Intent intent;
            if (isSelf) {
                accid = mDataBean.getUserInfo().getNeteaseAccid();
                intent = new Intent(this, MyMainPageActivity.class);
            } else {
                accid = mDataBean.getFriendUserInfo().getNeteaseAccid();
                intent = new Intent(this, FriendPageActivity.class);
                intent.putExtra("accid", accid);
            }
            if (!TextUtils.isEmpty(accid)) {
                startActivity(intent);
            }
        }
    }

    /**
     * 提交
     */
    private void commit() {
        // The popup and the disabled button block a second submission until a failure path or the
        // follow-up taskDetail calls dismissProgressPopEnableBtn.
        showProgressPop();
        btnCommit.setClickable(false);
        // Starts the upload of the local file; its outcome arrives through the listener registered
        // on the next line.
        OSSUtils.uploadP(this, pictureUrl);
        OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
            @Override
            public void onUploadPFinish(String pic) {
                // Submits a "PICTURE" answer carrying the uploaded picture reference and an empty
                // text field, identified by both users' account IDs, the user's nickname, the task
                // ID and the launch token.
                getPresenter().completeTasks(mDataBean.getUserInfo().getNeteaseAccid(),
                        mDataBean.getFriendUserInfo().getNeteaseAccid(),
                        mDataBean.getUserInfo().getNickName(),
                        mTaskId,
                        "PICTURE",
                        pic,
                        "",
                        mToken);
            }

            @Override
            public void onUploadPError(String error) {
                // On upload failure the popup closes and the commit button becomes clickable
                // again, so the user can retry.
                dismissProgressPopEnableBtn();
                if (TaskPictureActivity.this != null) {
                    ToastUtils.showToast(TaskPictureActivity.this, error);
                }
            }
        });
    }

    /**
     * 从相册选择照片
     */
    private void getPicture() {
        // Picks from the external image store; the chosen item's Uri comes back in the result data
        // under PHOTO.
        Intent getPhoto = new Intent(Intent.ACTION_PICK, null);
        getPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(getPhoto, PHOTO);
    }

    /**
     * 拍照并设置url
     */
    private void takePhoto() {
        takePhotoName = System.currentTimeMillis() + ".jpg";
        Intent takeFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pictureUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + takePhotoName;
            File f = new File(Environment.getExternalStorageDirectory(), takePhotoName);
            file = f;
            //判断手机版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.brileTra.together.fileprovider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            //设置照片完整输出路径，并设置读取标识
            takeFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Gives the camera app access to the Uri so it can write the photo into it.
            takeFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takeFromCamera, CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the preview and pictureUrl as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO:
                    // pictureUrl is set before handlPic because handlPic reads the rotation from
                    // that path; for the camera, takePhoto has already set it.
                    pictureUrl = getRealFilePath(getApplicationContext(), data.getData());
                    handlPic(data.getData());
                    break;
                case CAMERA:
                    // The camera returns no image in data, so the photo is decoded from the Uri it
                    // was told to write to.
                    handlPic(uri);
                    break;
            }
        }

    }

    /**
     * 处理照片
     */
    private void handlPic(Uri uri) {
        // A null bitmap, from an unreadable or missing image, only shows a retry toast and leaves
        // the screen unchanged.
        Bitmap photo = BitmapUtils.decodeUriAsBitmap(uri, this);
        if (photo == null) {
            ToastUtils.showToast(this, "图片处理错误,请重试");
        } else {
            //处理旋转的照片
            int de = BitmapUtils.readPictureDegree(pictureUrl);
            if (de != 0) {
                photo = BitmapUtils.turnBitmap(photo, de);
            }
            //压缩图片
            compressPic(photo);
            ivPictureMy.setVisibility(View.VISIBLE);
            ivPictureMy.setImageBitmap(photo);
            ivDelete.setVisibility(View.VISIBLE);
            btnCommit.setVisibility(View.VISIBLE);
            llCameraPicture.setVisibility(View.GONE);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic(Bitmap originBitmap) {
        // Compresses the already rotated bitmap into a new file with ARGB_8888 output and a size
        // target of 500.
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.config = Bitmap.Config.ARGB_8888;
        options.size = 500f;
        Tiny.getInstance().source(originBitmap).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                // On failure pictureUrl keeps the original photo's path, so a commit still uploads
                // the uncompressed image.
                if (!isSuccess) {
                    Log.e("zxy", "error: " + t.getMessage());
                    return;
                }
                //提交时上传压缩后的图片
                pictureUrl = outfile;
            }
        });
    }

    /**
     * 获取Uri对应文件的绝对路径
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        // Resolves a Uri to a filesystem path: null stays null, a missing or file scheme gives the
        // Uri path, and a content scheme reads the DATA column of the first row. Any other scheme,
        // an empty cursor or a missing column gives null, and the cursor is closed whenever the
        // query returns one.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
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
                cursor.close();
            }
        }
        return data;
    }


    @NonNull
    @Override
    public TaskCommonPresenter createPresenter() {
        return new TaskCommonPresenter();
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
    public void taskDetail(TaskDetailBean taskDetailBean) {
        // Also ends a successful submission, since completeTasks triggers this reload; the popup
        // closes and the commit button is clickable again.
        dismissProgressPopEnableBtn();
        if (taskDetailBean != null && taskDetailBean.isSuccess() && taskDetailBean.getData() != null) {
            TaskDetailBean.DataBean data = taskDetailBean.getData();
            mDataBean = data;
            //私密或公开
            if (mDataBean.getMyAnswer() != null) {
                // The label shows the opposite of the current state: a visible answer shows "私密"
                // (make private), and anything else shows "公开" (make public).
                if (Constants.TASK_VISIBLE_FLAG.equals(mDataBean.getMyAnswer().getTaskVisible())) {
                    tvPrivate.setText("私密");
                } else {
                    tvPrivate.setText("公开");
                }
            }
            //好友界面
            if (data.getFriendAnswer() != null) {
                llFinish.setVisibility(View.GONE);
                ivPictureFriend.setVisibility(View.VISIBLE);
                Glide.with(this).load(data.getFriendAnswer().getTaskContent()).into(ivPictureFriend);
            } else {
                llFinish.setVisibility(View.VISIBLE);
                ivPictureFriend.setVisibility(View.GONE);
            }
            if (data != null && data.getFriendUserInfo() != null) {
                Glide.with(this).load(data.getFriendUserInfo().getHeadPic()).into(rivHeaderFriend);
                tvFriendName.setText(data.getFriendUserInfo().getNickName());
            }
            if (data != null && data.getTask() != null) {
                // The task title is wrapped in hashes, so a title of "Sunset" shows as "#Sunset#".
                tvTaskDesc.setText("#" + data.getTask().getTitle() + "#");
            }
            //我的界面
            if (data.getMyAnswer() != null) {
                llCameraPicture.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                ivPictureMy.setVisibility(View.VISIBLE);
                llMyInfo.setVisibility(View.VISIBLE);
                flMyBg.setBackgroundResource(R.mipmap.task_my_bg);
                Glide.with(this).load(data.getMyAnswer().getTaskContent()).into(ivPictureMy);
            } else {
                llCameraPicture.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                ivPictureMy.setVisibility(View.GONE);
                llMyInfo.setVisibility(View.GONE);
            }
            if (data != null && data.getUserInfo() != null) {
                Glide.with(this).load(data.getUserInfo().getHeadPic()).into(rivHeaderMy);
                tvMyName.setText(data.getUserInfo().getNickName());
            }

        } else {
            ToastUtils.showToast(this, taskDetailBean.getErrorInfo());
        }
    }

    @Override
    public void taskDetailError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void completeTask(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void completeTasks(VerificationCodeBean verificationCodeBean) {
        // On success the user's half switches to the submitted look at once, and the reload then
        // fills in the uploaded picture and closes the popup.
        if (verificationCodeBean.isSuccess()) {
            flMyBg.setBackgroundResource(R.mipmap.task_my_bg);
            llMyInfo.setVisibility(View.VISIBLE);
            //上传图片之后删除及提交按钮隐藏
            ivDelete.setVisibility(View.GONE);
            btnCommit.setVisibility(View.GONE);
            //获取数据
            getPresenter().getTaskDetail(mUserId, mToken, mTaskId);

        } else {
            // A rejected submission shows the server's error and restores the commit button for
            // another try.
            ToastUtils.showToast(this, "" + verificationCodeBean.getErrorInfo());
            dismissProgressPopEnableBtn();
        }
    }

    @Override
    public void onCompleteTasksError(String error) {
        ToastUtils.showToast(this, error);
        dismissProgressPopEnableBtn();
    }

    @Override
    public void setPrivateTask(VerificationCodeBean verificationCodeBean) {
        // After the task is set to private, the label turns into the make-public action, and a
        // SetPrivacyBean with the invisible flag is posted for EventBus subscribers.
        if (verificationCodeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为私密状态");
            tvPrivate.setText("公开");
            SetPrivacyBean bean = new SetPrivacyBean();
            bean.setVisiable(Constants.TASK_INVISIBLE_FLAG);
            EventBus.getDefault().post(bean);
        }
    }

    @Override
    public void setPublicTask(VerificationCodeBean verificationCodeBean) {
        // After the task is made public, the label turns into the make-private action, and a
        // SetPrivacyBean with the visible flag is posted.
        if (verificationCodeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为公开状态");
            tvPrivate.setText("私密");
            SetPrivacyBean bean = new SetPrivacyBean();
            bean.setVisiable(Constants.TASK_VISIBLE_FLAG);
            EventBus.getDefault().post(bean);
        }
    }

    //===============弹窗===============//

    GroupTaskTipPopWindow popWindow;

    /**
     * 显示进度弹窗
     */
    private void showProgressPop() {
        // The popup is created once with an empty message and reused on later submissions; it is
        // shown only if not already visible.
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(this, "");
        }
        if (popWindow != null && !popWindow.isShowing()) {
            popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 取消等待弹窗
     */
    private void dismissPop() {
        // Closes the progress popup only while it is showing, leaving the commit button's state
        // alone.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The back key can close the screen while a submission's progress popup still shows.
        dismissPop();
        // The popup is closed before the superclass teardown runs.
        super.onDestroy();
    }

    /**
     * 取消等待弹窗并恢复提交按钮可点击
     */
    private void dismissProgressPopEnableBtn() {
        // The commit button is re-enabled even when no popup was showing, so every failure path
        // can call this safely.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        btnCommit.setClickable(true);
    }
}

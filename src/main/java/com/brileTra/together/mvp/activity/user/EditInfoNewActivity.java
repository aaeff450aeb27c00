/*
 * Lets the signed-in user edit their profile (avatar, nickname, sex, birthday, city and a recorded
 * voice signature) and submit it through the presenter. handleData fills the form from the profile
 * stored in Preferences, while handJsonData parses the bundled city list on a background thread
 * and sets isLoaded so the city picker can open. The record button is a small state machine driven
 * by onTouch: press and hold records speech, and a timer in this class's own run() caps it; later
 * presses play, pause and resume the result. On confirm, updateInfo validates the fields and
 * uploads a local avatar, then a local voice file, through OSSUtils, and finally calls
 * updateUserInfos, whose answer arrives in updateUserInfo or onError.
 */
package com.brileTra.together.mvp.activity.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.UserCityBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.EditInfoPresenter;
import com.brileTra.together.mvp.view.IEditInfoView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AndroidWorkaround;
import com.brileTra.together.utils.BitmapUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.EmojiUtils;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.SystemUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VoiceUtils;
import com.brileTra.together.widget.datapicker.CustomDatePicker;
import com.brileTra.together.widget.imageview.CircleImageView;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;
import com.brileTra.together.widget.popupwindow.RecordBgPopupWindow;
import com.brileTra.together.widget.popupwindow.SetAvatarPopupWindow;
import com.brileTra.together.widget.wheelview.SexPickerDialog;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that onTouch can start the recording timer with new Thread(this), and
 * View.OnTouchListener so the record button can react to both press and release.
 */
public class EditInfoNewActivity extends BaseActivity<IEditInfoView, EditInfoPresenter> implements IEditInfoView, View.OnClickListener, View.OnTouchListener, Runnable {

    private ImageView ivBack, ivDelete;
    private TextView tvTitle, tvSex, tvBirthday, tvPress, tvPoint, tvCity;
    private CircleImageView ivAvatar;
    private EditText etNick;
    private ImageButton ibRecord;
    private Button btnConfirm;

    /**
     * Record-button states: NORMAL means no voice, RECORDING lasts while the button is held,
     * COMPLETE means a voice exists and is ready to play, and PLAYING and PAUSE track playback.
     * Transitions happen in onTouch, run(), onPause, the delete click and handleData.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_RECORDING = 1;
    private static final int ACTION_COMMPLETE = 2;
    private static final int ACTION_PLAYING = 3;
    private static final int ACTION_PAUSE = 4;
    private static final String TAG = "EditInfoNewActivity";
    /**
     * Starts at NORMAL, but handleData moves it to COMPLETE when the stored profile already has a
     * voice.
     */
    private int mCurrentActionState = ACTION_NORMAL;
    private SetAvatarPopupWindow mSetAvatarPopupWindow;
    private RecordBgPopupWindow mRecordBgPopupWindow;

    private SimpleDateFormat sdf;
    /**
     * file and uri name the camera output file. uritempFile is the crop destination that
     * startPhotoZoom picks.
     */
    private File file;
    private Uri uri, uritempFile;
    /**
     * One file name is shared by the camera output on external storage, the gallery crop target
     * and the cache crop target.
     */
    private String headImgName = "head.jpg";
    /**
     * CAMERA and PHOTO are the request codes passed to startActivityForResult, and
     * onActivityResult matches them as the literals 1 and 2. CAMERA_RESULT and PHOTO_RESULT are
     * passed to startPhotoZoom to choose where the crop is written.
     */
    public static final int CAMERA = 1;  //启动系统相机的标识
    public static final int PHOTO = 2;   //启动图库的标识
    public static final int RESULT = 3;
    public static final int CAMERA_RESULT = 24;  //拍照后裁剪的标识
    public static final int PHOTO_RESULT = 25;   //图库选图后裁剪的标识
    private String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Posts the delayed retraction of the hint text. onDestroy clears it so no pending animation
     * runs after the screen is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * City code sent with the update. It may be null when the profile has no city and none is
     * picked, and updateUserInfos is then called with null.
     */
    private Integer regionCode;
    private String regionName;

    /**
     * Parallel lists for the two-level picker: options2Items.get(i) holds the cities of province
     * options1Items.get(i). Both are filled on the background thread started by handJsonData.
     */
    private ArrayList<UserCityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<UserCityBean.City>> options2Items = new ArrayList<>();
    /**
     * Initial picker selection. It stays 0,0 when regionCode is null or does not appear in the
     * city data.
     */
    private int pLocId = 0, cLocId = 0;
    /**
     * Stays null until initJsonData finishes. onClick tests Boolean.TRUE.equals(isLoaded), so null
     * counts as not loaded.
     */
    private Boolean isLoaded;
    Boolean isSavePicSuc;

    /**
     * The two flags record which avatar option was chosen while the permission request is pending.
     * switchPhotoPic or a denial resets them.
     */
    private boolean isHasCameraPermission = false;
    private boolean takePotoFlag = false, getPictureFlag = false;
    private CustomDatePicker mCustomDatePicker;
    private SexPickerDialog mSexPickerDialog;

    /**
     * Bounds of the birthday picker. They must use the pattern "yyyy-MM-dd HH:mm" that the picker
     * is given.
     */
    private String nowTime = "2000-01-01 00:00";
    private String startTime = "1949-10-01 00:00";

    /**
     * Creates the player lazily on the first touch of the record button. Every other use of it
     * checks for null, because the user may never touch that button.
     */
    private void initMediaUtil() {
        if (null == mMediaPlayerUtil) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_info_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
        // Only devices with a navigation bar get the content view adjusted.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(getDelegate().findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initView() {
        ivBack = getDelegate().findViewById(R.id.iv_back);
        tvTitle = getDelegate().findViewById(R.id.tv_title);
        ivAvatar = getDelegate().findViewById(R.id.iv_avatar);
        etNick = getDelegate().findViewById(R.id.et_nick);
        tvSex = getDelegate().findViewById(R.id.tv_sex);
        tvBirthday = getDelegate().findViewById(R.id.tv_birthday);
        ibRecord = getDelegate().findViewById(R.id.ib_record);
        ivDelete = getDelegate().findViewById(R.id.iv_delete);
        tvPress = getDelegate().findViewById(R.id.tv_press);
        btnConfirm = getDelegate().findViewById(R.id.btn_confirm);
        tvPoint = getDelegate().findViewById(R.id.tv_point);
        tvCity = getDelegate().findViewById(R.id.tv_city);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        initDataPicker();
    }

    private void initDataPicker() {
        // The picker returns date and time, and only the date part is kept: "1995-07-01 00:00"
        // becomes "1995-07-01".
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvBirthday.setText(time.split(" ")[0]);
            }
        }, startTime, nowTime);
        mCustomDatePicker.showSpecificTime(false);
        mCustomDatePicker.setIsLoop(true);
    }

    @Override
    protected void initData() {
        // handleData must run before handJsonData, because the background parse reads regionCode
        // to compute the picker's start position.
        tvTitle.setText("编辑个人资料");
        handleData();
        handJsonData();
    }

    @Override
    protected void initAction() {
        //设置输入过滤器
        InputFilter[] filters = {new NameLengthFilter(14)};
        // A budget of 14 units, where ASCII counts 1 and other chars count 2, allows at most 14
        // letters or digits, or 7 Chinese chars.
        etNick.setFilters(filters);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        // The record button gets a touch listener rather than a click listener, because recording
        // starts on press and stops on release.
        ibRecord.setOnTouchListener(this);
        ivDelete.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvCity.setOnClickListener(this);
    }

    /**
     * 获取日期选择器的初始日期，未设置生日时默认为二十年前的7月1日
     *
     * @return
     */
    private String setInitTime() {
        // When no birthday is set, the default is twenty years before the current year: a current
        // year Y gives "(Y-20)-07-01". Otherwise the shown text is passed to the picker unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentYear = sdf.format(new Date());
        String showTime = tvBirthday.getText().toString();
        if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
            showTime = Integer.parseInt(currentYear) - 20 + "-07-01";
        }
        return showTime;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                showSetAvatarPop();
                break;
            case R.id.iv_delete:
                // 删除声签
                ivDelete.setVisibility(View.GONE); //恢复控件
                // Resetting voiceUrl to "" makes updateInfo reject the form until a new voice is
                // recorded, and releasing the player stops any playback of the deleted voice.
                mCurrentActionState = ACTION_NORMAL; //恢复状态
                ibRecord.setBackgroundResource(R.mipmap.edit_recor_btn);
                tvPress.setText("按住录音");
                voiceUrl = "";
                voiceTrans = "";
                if (null != mMediaPlayerUtil) {
                    mMediaPlayerUtil.realese();
                }
                break;
            case R.id.tv_birthday:
                // Opens the picker at the current birthday, or at the default from setInitTime.
                mCustomDatePicker.show(setInitTime());
                break;
            case R.id.tv_city:
                // Taps before the city data has finished loading do nothing.
                if (Boolean.TRUE.equals(isLoaded)){
                    ShowPickerView();
                }
                break;
            case R.id.btn_confirm:
                updateInfo();
                break;
            case R.id.tv_sex:
                showSelectSex();
                break;
            default:
                break;
        }

    }

    /**
     * Puts the current sex first so the picker opens on it. Any text other than "男" puts "女"
     * first.
     */
    private void showSelectSex() {
        ArrayList<String> list = new ArrayList<>();
        if ("男".equals(tvSex.getText().toString())) {
            list.add("男");
            list.add("女");
        } else {
            list.add("女");
            list.add("男");
        }

        mSexPickerDialog = new SexPickerDialog(this, list);
        mSexPickerDialog.setCallback(new SexPickerDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                mSexPickerDialog.dismiss();
            }

            @Override
            public void onSure(String data) {
                // "女" maps to 2 and anything else to 1, matching handleData, which shows "男" only
                // for 1.
                tvSex.setText(data);
                if ("女".equals(data)) {
                    sex = 2;
                } else {
                    sex = 1;
                }
                mSexPickerDialog.dismiss();
            }
        });
        mSexPickerDialog.show();
    }

    /**
     * 验证是否是特殊字符
     *
     * @param str
     * @return
     */

    private boolean pattern(String str) {
        // The regex below needs the whole string to match and at least one char, so an empty
        // string fails. updateInfo checks for empty before calling this method.
        boolean result = false;
        // 特殊昵称用于显示构建信息
        if ("tt18181313".equalsIgnoreCase(str)) {
            ToastUtils.showToast(this, "time_" + getString(R.string.build_together_time) + "\n" + "gitVersion_"
                    + getString(R.string.build_together_revision) + "\n" + "user_"
                    + getString(R.string.build_together_host));
            // The build-info nickname also returns false, so updateInfo rejects it with the
            // character message after the toast.
            result = false;
        } else {
            // 只允许英文、中文、数字
            String regEx = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            result = m.matches();
        }
        return result;
    }

    GroupTaskTipPopWindow popWindow; // 提示弹窗

    /**
     * 展示弹窗
     */
    private void showProgressPop() {
        // The popup is created once and reused. The isShowing check below keeps repeated calls
        // from showing it twice.
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(EditInfoNewActivity.this, "");
        }
        if (popWindow != null && !popWindow.isShowing()) {
            VdsAgent.showAtLocation(popWindow, EditInfoNewActivity.this.getWindow().getDecorView()
                    , Gravity.CENTER, 0, 0);
        }
    }

    private void dismissProgressPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Holds the remote avatar URL loaded by handleData, or a local file path after picking and
     * cropping. After an upload it holds the URL returned by OSSUtils.
     */
    private String headPath = "";
    String headerPicPath = "";

    /**
     * 修改个人资料
     */
    private void updateInfo() {
        // Playback is stopped and the player released before submitting.
        if (null != mMediaPlayerUtil) {
            mMediaPlayerUtil.stop();
            mMediaPlayerUtil.realese();
        }
        // The progress popup is shown first, and each failed check below hides it again.
        showProgressPop();
        final String nickname = VdsAgent.trackEditTextSilent(etNick).toString();
        final String birthday = tvBirthday.getText().toString();

        // Checks run in order and only the first failure is reported: each writes its message to
        // tvPoint and slides it into view with hintAnim.
        if (TextUtils.isEmpty(nickname)) {
            dismissProgressPop();
            tvPoint.setText("不能偷懒哦，昵称必须要有，匹配时要有~");
            hintAnim();
        } else if (!pattern(nickname)) {
            dismissProgressPop();
            tvPoint.setText("昵称只能是中英文或数字~");
            hintAnim();
        } else if (EmojiUtils.isEmojiCharacter(VdsAgent.trackEditTextSilent(etNick).toString())) {
            dismissProgressPop();
            tvPoint.setText("昵称不能有emoji表情");
            hintAnim();
        } else if (TextUtils.isEmpty(voiceUrl)) {
            dismissProgressPop();
            tvPoint.setText("声音签名不能为空");
            hintAnim();
        } else if (TextUtils.isEmpty(voiceUrl)) {
            tvPoint.setText("资料正在上传，请稍等！");
            hintAnim();
            btnConfirm.setClickable(false);
            if (!headPath.contains("http://image.photo-store.example")) {
                OSSUtils.uploadP(this, headPath);
                OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                    @Override
                    public void onUploadPFinish(String pic) {
                        headPath = pic;
                        Log.e("header_pic", headPath);
                        getPresenter().updateUserInfos(nickname, headPath, sex, birthday, voiceUrl, voiceTrans, Preferences.getUserToken(), regionCode);
                    }

                    @Override
                    public void onUploadPError(String error) {
                    }
                });
            } else {
                getPresenter().updateUserInfos(nickname, headPath, sex, birthday, voiceUrl, voiceTrans, Preferences.getUserToken(), regionCode);
            }
        } else { //上传图片
            tvPoint.setText("资料正在上传，请稍等！");
            hintAnim();
            // Disabling the button blocks a second submit while uploads run. onError and a failed
            // updateUserInfo enable it again.
            btnConfirm.setClickable(false);
            // A path that already contains the storage host is a remote URL and is sent as it is.
            // Otherwise the local file is uploaded first, and the voice step starts only from the
            // success callback, so the order is avatar, then voice, then server update.
            if (!headPath.contains("http://image.photo-store.example")) {
                OSSUtils.uploadP(this, headPath);
                OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                    @Override
                    public void onUploadPFinish(String pic) {
                        headPath = pic;
                        upDataVoice(nickname, birthday);
                    }

                    @Override
                    public void onUploadPError(final String error) {
                        // onError updates views, so it is run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(error);
                            }
                        });
                    }
                });
            } else {
                upDataVoice(nickname, birthday);
            }
        }
    }

    /**
     * Same pattern as the avatar. A local recording path is uploaded and replaced by the returned
     * URL before updateUserInfos runs, while a remote URL goes straight to the presenter. Both
     * media fields therefore reach the server in their remote form.
     */
    private void upDataVoice(final String nickname, final String birthday) {
        if (!voiceUrl.contains("http://image.photo-store.example")) {
            OSSUtils.uploadV(this, voiceUrl);
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                @Override
                public void onUploadVFinish(String voice) {
                    voiceUrl = voice;
                    getPresenter().updateUserInfos(nickname, headPath, sex, birthday, voiceUrl, voiceTrans, Preferences.getUserToken(), regionCode);
                }

                @Override
                public void onUploadVError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onError(error);
                        }
                    });
                }
            });
        } else {
            getPresenter().updateUserInfos(nickname, headPath, sex, birthday, voiceUrl, voiceTrans, Preferences.getUserToken(), regionCode);
        }
    }

    /**
     * 提示语出现动画
     */
    private void hintAnim() {
        // Slides tvPoint by 70 dp, then slides it back after 2000 ms. Two quick failures each post
        // their own retraction.
        CommonUtils.anim(0f, SystemUtil.dp2px(this, 70f), tvPoint);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.anim(SystemUtil.dp2px(EditInfoNewActivity.this, 70f), 0f, tvPoint);
            }
        }, 2000);
    }

    /**
     * 设置头像popwindow
     */
    private void showSetAvatarPop() {
        // A new popup is built on every tap.
        mSetAvatarPopupWindow = new SetAvatarPopupWindow(mContext, "设置头像");
        VdsAgent.showAtLocation(mSetAvatarPopupWindow, EditInfoNewActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mSetAvatarPopupWindow.setOnItemClickListener(new SetAvatarPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_take_photo:
                        // 去拍照
                        takePotoFlag = true;
                        checkCameraPermission();
                        break;
                    case R.id.ll_picture:
                        // 去图库
                        getPictureFlag = true;
                        checkCameraPermission();
                        break;
                }
                // The popup closes after any item click, including clicks outside the two handled
                // ids.
                mSetAvatarPopupWindow.dismiss();
            }
        });
    }

    /**
     * 权限获取成功后判断是去拍照还是去图库
     */
    private void switchPhotoPic() {
        // Both flags are cleared whichever branch runs, so a later permission grant cannot reopen
        // the camera or gallery by itself.
        if (takePotoFlag && isHasCameraPermission) {
            takePhoto();
        } else if (getPictureFlag && isHasCameraPermission) {
            getPicture();
        }
        takePotoFlag = false;
        getPictureFlag = false;
    }

    /**
     * 判断是否有相机权限
     */
    private void checkCameraPermission() {
        // Below Android 6.0 runtime permissions do not exist, so access is treated as granted at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isHasCameraPermission = true;
            switchPhotoPic();
        } else {
            // Camera and storage permissions are requested together, because both the capture and
            // the crop write files to external storage. A denial clears the pending choice and
            // opens the settings screen.
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        isHasCameraPermission = true;
                        switchPhotoPic();
                    } else {
                        takePotoFlag = false;
                        getPictureFlag = false;
                        RxPermissionsUtils.openSetting(EditInfoNewActivity.this, RxPermissionsUtils.CAMERA);
                    }
                }
            }, EditInfoNewActivity.this, Manifest.permission.CAMERA, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 判断是否有录音权限
     */
    private void checkAdudioPermission() {
        // On Android 6.0 and above the flag is set only when the callback runs. onTouch reads it
        // right after calling this method, so that press records only if the callback has already
        // run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isHasAudioPermission = true;
        } else {
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // The flag is never set back to false, so later presses skip straight to
                        // recording.
                        isHasAudioPermission = result;
                    } else {
                        RxPermissionsUtils.openSetting(EditInfoNewActivity.this, RxPermissionsUtils.RECORD_AUDIO);
                    }
                }
            }, EditInfoNewActivity.this, Manifest.permission.RECORD_AUDIO);
        }
    }


    private boolean isHasAudioPermission = false;

    //调用系统相册
    private void getPicture() {
        // Sets the crop target before the picker opens. startPhotoZoom with PHOTO_RESULT writes
        // the cropped image to this external-storage path.
        headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + headImgName;
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intentFromGallery, PHOTO);
    }

    //调用系统相机
    private void takePhoto() {
        // When external storage is not mounted, no intent is started and nothing happens.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断内存卡是否可用，可用的话就进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + headImgName;
            file = new File(Environment.getExternalStorageDirectory(), headImgName);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.brileTra.together.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write to the content URI.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentFromCapture, CAMERA);
        }
    }

    /**
     * Gallery picks are cropped into headPath on external storage. Camera shots are cropped into
     * the cache dir, because the camera source already occupies the external head.jpg, and
     * headPath then points at that cache file. Either way headPath ends up naming the cropped file
     * that updateInfo uploads.
     */
    private void startPhotoZoom(Uri uri, int code) {
        if (code == PHOTO_RESULT) {
            uritempFile = Uri.parse("file://" + File.separator + headPath);
        } else {
            uritempFile = Uri.fromFile(new File(getCacheDir(), headImgName));
            headPath = uritempFile.getPath();
        }
        // The crop is square, at most 500x500 and JPEG, with the bottom controls hidden. UCrop
        // returns its result under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop.of(uri, uritempFile)
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(this);
    }

    /**
     * Builds a crop at 1:1 and at most 400x400 in PNG by passing the request through basisConfig
     * and then advancedConfig, each of which returns the updated UCrop.
     */
    private void startUcrop(Uri sourceUri, Uri destinationUri) {
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        //设置基本属性
        uCrop = basisConfig(uCrop);
        //设置高级属性
        uCrop = advancedConfig(uCrop);
        uCrop.start(this);
    }


    /**
     * 配置基本属性
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {

        //固定比例，初始化Ratio
        // 比例 1:1
        uCrop = uCrop.withAspectRatio(1, 1);
        // 裁剪后图片的最大尺寸
        uCrop = uCrop.withMaxResultSize(400, 400);
        return uCrop;
    }

    /**
     * 配置高级属性
     *
     * @param uCrop
     * @return
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {

        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        uCrop = uCrop.withOptions(options);

        return uCrop;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A finished crop is shown at once. The cropped file is the one headPath already points
        // at, so no path needs updating here.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            try {
                Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(resultUri, this);
                ivAvatar.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is read from the returned intent and shown as a toast.
            final Throwable cropError = UCrop.getError(data);
            ToastUtils.showToast(this, cropError.getMessage());
        }
        // Checked apart from the crop branch above: request codes 1 and 2 come back from the
        // camera and gallery and start the crop step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera writes to the URI built in takePhoto, so that stored uri is the
                    // crop source rather than anything in data.
                    startPhotoZoom(uri, CAMERA_RESULT);
                    break;
                case 2:
                    // The gallery returns the chosen image's content URI in data.
                    startPhotoZoom(data.getData(), PHOTO_RESULT);
                    break;
                case CAMERA_RESULT:
                    if (uri != null) {
                        try {
                            Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(uri, this);
                            ivAvatar.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PHOTO_RESULT:
                    if (uritempFile != null) {
                        try {
                            Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(uritempFile, this);
                            ivAvatar.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 从Uri中，获取文件的绝对地址
     *
     * @param context
     * @param uri
     * @return
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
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
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and moves to PAUSE, so the next press resumes instead
        // of starting over.
        if (mCurrentActionState == ACTION_PLAYING) {
            if (null != mMediaPlayerUtil) {
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE;
            ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops any pending hint retraction so no posted work touches
        // views after destroy.
        super.onDestroy();
        if (null != mMediaPlayerUtil) {
            mMediaPlayerUtil.realese();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public EditInfoPresenter createPresenter() {
        return new EditInfoPresenter();
    }

    /**
     * Only the volume and result callbacks do work. onVolumeChanged keeps the peak volume of the
     * current take, and a peak below 5 rejects the recording on release or timeout.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume > maxVolume) {
                maxVolume = volume;
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Partial results arrive here until isLast is true.
            printResult(results, isLast);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Each piece is stored under its "sn" field. The LinkedHashMap keeps arrival order, so with
     * pieces "你好" then "世界" the joined text is "你好世界", and a repeated sn overwrites its earlier
     * text. Only the final call stores the joined text in voiceTrans.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON cannot be parsed, sn stays null and the text is stored under the null
            // key, which the map allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }
    }

    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Cleared at the start of each recording so pieces from an earlier take are not joined in.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    /**
     * Returns false, so the button's own touch handling still runs after this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // A press acts on the current state: it starts recording from NORMAL, plays from
            // COMPLETE, pauses from PLAYING and resumes from PAUSE.
            case MotionEvent.ACTION_DOWN:
                initMediaUtil();
                if (mCurrentActionState == ACTION_NORMAL) {
                    checkAdudioPermission();
                    if (isHasAudioPermission) {
                        // Resets the peak volume, the seconds counter and the partial results
                        // before listening starts. mIsRecorder is set before the thread starts, so
                        // the timer loop enters at once.
                        mCurrentActionState = ACTION_RECORDING;
                        time = 0;
                        maxVolume = 0;
                        mIatResults.clear();
                        mSpeechRecognizer = VoiceUtils.getmAsr(getApplicationContext(), 0);
                        mSpeechRecognizer.startListening(mRecognizerListener);
                        showPop();
                        mIsRecorder = true;
                        mCountTimeThread = new Thread(this);
                        mCountTimeThread.start();
                    }
                } else if (mCurrentActionState == ACTION_COMMPLETE) {
                    // 播放音频
                    mCurrentActionState = ACTION_PLAYING;
                    ibRecord.setBackgroundResource(R.mipmap.edit_play_btn);
                    if (null != mMediaPlayerUtil) {
                        // voiceUrl is either the local recording or the remote URL from the
                        // profile. When playback ends the state returns to COMPLETE, so the next
                        // press plays from the start.
                        mMediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mCurrentActionState = ACTION_COMMPLETE;
                                ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
                            }
                        });
                    }
                } else if (mCurrentActionState == ACTION_PLAYING) {
                    // 暂停播放
                    if (null != mMediaPlayerUtil) {
                        mMediaPlayerUtil.pause();
                    }
                    mCurrentActionState = ACTION_PAUSE;
                    ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
                } else if (mCurrentActionState == ACTION_PAUSE) {
                    // 继续播放
                    if (null != mMediaPlayerUtil) {
                        mMediaPlayerUtil.resume();
                    }
                    mCurrentActionState = ACTION_PLAYING;
                    ibRecord.setBackgroundResource(R.mipmap.edit_play_btn);
                }
                break;
            // Acts only while recording. If the 20-second timer has already finished the take, the
            // state is no longer RECORDING and the release is ignored.
            case MotionEvent.ACTION_UP:
                if (mCurrentActionState == ACTION_RECORDING && isHasAudioPermission) {
                    mSpeechRecognizer.stopListening();
                    mIsRecorder = false;
                    mRecordBgPopupWindow.dismiss();
                    // A take whose peak volume stayed below 5 is discarded and the state goes back
                    // to NORMAL.
                    if (maxVolume < 5) {
                        ToastUtils.showToast(this, "音量太小了或太短了，再试试");
                        mCurrentActionState = ACTION_NORMAL;
                        tvPress.setText("按住录音");
                        break;
                    }
                    mCurrentActionState = ACTION_COMMPLETE;
                    ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
                    ivDelete.setVisibility(View.VISIBLE);
                    tvPress.setText("点击播放");
                    // The recording's path is taken from VoiceUtils.path. It stays local until
                    // upDataVoice uploads it.
                    voiceUrl = VoiceUtils.path;
                }
                break;
        }
        return false;
    }

    private int maxVolume = 0;
    /**
     * volatile so the timer loop sees when onTouch replaces the thread, which makes the old thread
     * exit.
     */
    private volatile Thread mCountTimeThread;
    private boolean mIsRecorder;
    private int time = 0;

    @Override
    public void showProgress() {
    }

    @Override
    public void getUserInfo(LoginBeanV20 loginBean) {
    }

    /**
     * A null bean is ignored. On success a cached match-sex value is removed, the returned profile
     * keeps the current session token, and it is saved to both Preferences and DemoCache before
     * the screen closes. On failure the confirm button works again and the server message is
     * shown.
     */
    @Override
    public void updateUserInfo(LoginBeanV20 loginBean) {
        if (loginBean != null) {
            dismissProgressPop();
            if (loginBean.isSuccess()) {
                AcacheUtil.getInstance().removeKeyValue(this, KeyUtil.getInstance().getSelectMatchSexKey());
                loginBean.getData().setToken(UserCache.getToken());
                Preferences.setObjectToShare(getApplicationContext(), loginBean.getData());
                DemoCache.setDataBean(loginBean.getData());
                ToastUtils.showToast(this, "修改信息成功");
                finish();

            } else {
                btnConfirm.setClickable(true);
                ToastUtils.showToast(this, loginBean.getErrorInfo() + "");
            }
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Ends a failed upload or update: the button works again and the progress popup is hidden.
     */
    @Override
    public void onError(String error) {
        btnConfirm.setClickable(true);
        dismissProgressPop();
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onError(Throwable e) {

    }

    private LoginBeanV20.DataBean mDataBean;
    private String voiceUrl = "";
    private int sex;
    private String voiceTrans;

    /**
     * The profile is read back from Preferences. headPath and voiceUrl start as the stored remote
     * URLs, so unchanged media is not uploaded again.
     */
    private void handleData() {

        mDataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        // 加载头像
        Glide.with(this).load(mDataBean.getHeadPic()).into(ivAvatar);
        headPath = mDataBean.getHeadPic();

        etNick.setText(mDataBean.getNickName());
        etNick.setSelection(VdsAgent.trackEditTextSilent(etNick).length());

        // Only 1 shows "男", and every other value shows "女". sex keeps the raw stored value until
        // the user picks again.
        if (mDataBean.getSex() == 1) {
            tvSex.setText("男");
        } else {
            tvSex.setText("女");
        }
        sex = mDataBean.getSex();

        tvBirthday.setText(mDataBean.getBirthday());

        // A stored voice puts the button straight into COMPLETE, ready to play.
        if (null != mDataBean.getVoice() && !mDataBean.getVoice().equals("")) {
            ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
            ivDelete.setVisibility(View.VISIBLE);
            tvPress.setText("点击播放");
            mCurrentActionState = ACTION_COMMPLETE;
        } else {
            ibRecord.setBackgroundResource(R.mipmap.edit_recor_btn);
            ivDelete.setVisibility(View.GONE);
            tvPress.setText("按住录音");
        }
        voiceUrl = mDataBean.getVoice();
        // The transcription is reset, so an unchanged voice is sent with an empty transcription.
        voiceTrans = "";
        regionCode = mDataBean.getRegionCode();
        initRegionName(regionCode);
        if (TextUtils.isEmpty(regionName)) {
            tvCity.setText("请设置所在城市");
        } else {
            tvCity.setText(regionName);
        }
    }

    // 由地区编码拼出上一级地区名和当前地区名
    private void initRegionName(Integer regionCode) {
        // A null code leaves regionName null, and handleData then shows the prompt text. The code
        // is searched as its decimal string, so 12 is looked up as "12".
        if (null != regionCode) {
            StringBuilder stringBuilder = new StringBuilder();
            LoginBeanV20.RegionData regionData = mDataBean.getRegionInformation();
            int index = regionData.getRegionCode().indexOf(regionCode + "");
            // A code that is not found also leaves regionName null. With codes [A, B] and texts
            // ["X省 ", "Y市"], code B gives index 1 and the name "X省Y市". A match at index 0 gives
            // that single text.
            if (index >= 0) {
                // Reads the entry just before the match, if any, as the parent region and then the match
                // itself, with no separator. The code and text lists must be parallel, with parent
                // before child. This gives the same "province+city" form that the picker writes.
                for (int i = Math.max(0, index - 1); i <= index; i++) {
                    stringBuilder.append(regionData.getRegionText().get(i).trim());
                }
                regionName = stringBuilder.toString();
            }
        }
    }

    /**
     * A new popup is built for each recording. It is dismissed on release or by the timer.
     */
    private void showPop() {
        mRecordBgPopupWindow = new RecordBgPopupWindow(EditInfoNewActivity.this);
        VdsAgent.showAtLocation(mRecordBgPopupWindow, EditInfoNewActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // 录音计时，超过20秒自动停止
    @Override
    public void run() {
        // The loop stops when the button is released, which clears mIsRecorder, or when a newer
        // timer thread has replaced this one. Each pass sleeps one second and adds 1 to time.
        // After 20 passes the next pass ends the take instead, so a hold of 25 s is cut at about
        // 20 s.
        while (mIsRecorder && Thread.currentThread() == mCountTimeThread) {
            if (time < 20) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after sleeping, so a thread replaced during the sleep exits
                // without counting.
                if (Thread.currentThread() != mCountTimeThread) {
                    return;
                }
                time++;
                System.out.println(time + "..............");
            } else {
                mIsRecorder = false;
                mSpeechRecognizer.stopListening();
                // The state is set before posting to the UI thread, so a release during the
                // hand-off no longer matches RECORDING and cannot stop the recognizer a second
                // time.
                mCurrentActionState = ACTION_COMMPLETE;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecordBgPopupWindow.dismiss();
                        // Applies the same peak-volume rule as ACTION_UP.
                        if (maxVolume < 5) {
                            ToastUtils.showToast(EditInfoNewActivity.this, "音量太小了或太短了，再试试");
                            mCurrentActionState = ACTION_NORMAL;
                            tvPress.setText("按住录音");
                        } else {
                            mCurrentActionState = ACTION_COMMPLETE;
                            voiceUrl = VoiceUtils.path;
                            tvPress.setText("点击播放");
                            ibRecord.setBackgroundResource(R.mipmap.edit_pause_btn);
                            ivDelete.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 昵称长度过滤器，非ASCII字符计为两个长度
     */
    private class NameLengthFilter implements InputFilter {

        String regEx = "[\\u4e00-\\u9fa5]";
        /**
         * Budget in units, where ASCII counts 1 and any other char counts 2.
         */
        int MAX_EN;

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }


        /**
         * Per the InputFilter contract, the returned text replaces the new input. With a budget of
         * 14 and 12 ASCII chars already in the field, typing "中" reaches 14 and is kept whole.
         * Typing "中国" overflows at "国" (16), so only "中" is returned.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            int dindex = 0;
            int count = 0;

            // Walks the text already in the field and stops as soon as the count passes MAX_EN.
            // dindex then points just past the char that overflowed. The range the new input
            // replaces is not counted.
            while (count <= MAX_EN && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (dindex > dstart && dindex <= dend) continue;
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // When the existing text alone goes over budget, the new input is replaced by the part
            // of dest before the char that overflowed.
            if (count > MAX_EN) {
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            while (count <= MAX_EN && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            if (count > MAX_EN) {
                // Steps back over the char that pushed the count past MAX_EN so it is left out.
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    }


    /**
     * The consumer does nothing. The useful effect is initJsonData filling the picker lists and
     * setting isLoaded on a new thread. The emitted 1 only signals completion, and no error
     * handler is given.
     */
    private void handJsonData() {
        //开启多线程解析JSON数据
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Log.d(TAG, "Observable thread is : " + Thread.currentThread().getName());
                initJsonData();
                emitter.onNext(1);
            }
        });

        Consumer<Integer> observer = new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {

            }
        };
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }



    private void initJsonData() {//解析数据

        // Reads city.json from assets and turns it into the province list.
        String JsonData = new JsonParserUtils().getJson(this, "city.json");//获取assets目录下的json文件数据

        ArrayList<UserCityBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;


        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            // The second-level list for province i. Its index in options2Items matches i in
            // options1Items.
            ArrayList<UserCityBean.City> CityList = new ArrayList<>();//该省的城市列表（第二级）

            // 直辖市以其下属区县作为第二级
            if (jsonBean.get(i).getName().equals("北京市")
                    || jsonBean.get(i).getName().equals("天津市")
                    || jsonBean.get(i).getName().equals("上海市")
                    || jsonBean.get(i).getName().equals("重庆市")) {
                // For these four names, the districts under the first city entry become the second
                // level, copying only code and name.
                for (int d = 0; d < jsonBean.get(i).getCities().get(0).getCountries().size(); d++) {//该城市对应地区所有数据
                    UserCityBean.City.Country country = jsonBean.get(i).getCities().get(0).getCountries().get(d);
                    UserCityBean.City city = new UserCityBean.City();
                    city.setCode(country.getCode());
                    city.setName(country.getName());
                    CityList.add(city);
                    // While the lists are built, the position of the current regionCode is
                    // recorded so the picker opens on it. If the code appears more than once, the
                    // last match wins.
                    if (null != regionCode) {
                        if (city.getCode().equals(regionCode)) {
                            pLocId = i;
                            cLocId = d;
                        }
                    }

                }

            } else {
                for (int c = 0; c < jsonBean.get(i).getCities().size(); c++) {//遍历该省份的所有城市
                    UserCityBean.City cityName = jsonBean.get(i).getCities().get(c);
                    CityList.add(cityName);//添加城市
                    if (null != regionCode) {
                        if (cityName.getCode().equals(regionCode)) {
                            pLocId = i;
                            cLocId = c;
                        }
                    }
                }
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
        }

        isLoaded = true;


    }

    /**
     * Converts each array element with Gson on its own. A parse failure is caught and returns
     * whatever was converted before it, possibly an empty list, which leaves the picker empty.
     */
    public ArrayList<UserCityBean> parseData(String result) {//Gson 解析
        ArrayList<UserCityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                UserCityBean entity = gson.fromJson(data.optJSONObject(i).toString(), UserCityBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


    private void ShowPickerView() {// 弹出选择器

        // The chosen province and city names are joined with no separator, the same form
        // initRegionName builds. regionCode becomes the code of the second-level entry, which is a
        // district for the four municipalities.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(EditInfoNewActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText().trim()
                        + options2Items.get(options1).get(options2).getPickerViewText().trim();
                regionCode = options2Items.get(options1).get(options2).getCode();
                tvCity.setText(tx);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSubmitColor(Color.RED)
                .setCancelColor(Color.RED)
                .setTitleBgColor(0xFFFFFFFF)
                .setCyclic(false, false, false)
                .setSelectOptions(pLocId, cLocId)
                .build();


        // Only two lists are given, so the picker has two levels and options3 goes unused.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * 登录nim IM
     */
    private void loginNim(String accid, String token) {
        // 登录
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Each of the three outcomes only logs, and no field of this activity
                        // changes on login.
                        LogUtilNim.e("Login_nim", "login success");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtilNim.e("Login_nim", "login onFailed---" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {

                        LogUtilNim.e("Login_nim", "login onException" + exception);
                    }
                });
    }
}

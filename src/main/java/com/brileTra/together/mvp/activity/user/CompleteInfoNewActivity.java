/*
 * Runs the profile-completion screen shown at login: the user sets an avatar, nickname, gender,
 * birthday and city, then submits them and is moved on to MainActivity. The avatar comes from the
 * camera or gallery through a permission check, a UCrop crop and an OSS upload, or straight from a
 * WeChat profile URL. The presenter's updateUserInfos result is passed back to onUpdateUserInfos.
 * That method saves the returned user data, then starts a delayed IM login with retries, and every
 * IM outcome ends in jumpToMain. City data is parsed on a background thread, and isLoaded gates
 * the city picker until parsing ends.
 */
package com.brileTra.together.mvp.activity.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.PermissionBean;
import com.brileTra.together.bean.UserCityBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.assistant.WebViewActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.CompleteInfoPresenter;
import com.brileTra.together.mvp.view.ICompleteInfoView;
import com.brileTra.together.utils.ACache;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.BitmapUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.EmojiUtils;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.SpUtils;
import com.brileTra.together.utils.SystemUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.datapicker.CustomDatePicker;
import com.brileTra.together.widget.dialog.PermissionDialog;
import com.brileTra.together.widget.imageview.CircleImageView;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;
import com.brileTra.together.widget.popupwindow.SetAvatarPopupWindow;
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
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 完善资料--登录页面
 */
public class CompleteInfoNewActivity extends BaseActivity<ICompleteInfoView, CompleteInfoPresenter> implements ICompleteInfoView, View.OnClickListener {
    private TextView tvBirthday, tvProtocol, tvPoint,tvCity;
    private CustomDatePicker mCustomDatePicker;
    private ImageView ivLogin, ivWechat,ivDelete;
    private EditText etNick;
    private Button btnMan, btnWoman;
    private SimpleDateFormat sdf;
    /**
     * These bounds are passed to CustomDatePicker as its earliest and latest selectable values, in
     * the "yyyy-MM-dd HH:mm" form its handler receives.
     */
    private String nowTime = "2010-01-01 00:00";
    private String startTime = "1949-10-01 00:00";
    /**
     * Destination URI handed to UCrop as the crop output, set in startPhotoZoom just before each
     * crop starts.
     */
    private Uri uritempFile;
    /**
     * Stays null until initJsonData finishes on its worker thread and sets it to true, which is
     * why onClick tests it with Boolean.TRUE.equals.
     */
    private Boolean isLoaded;
    /**
     * Code of the chosen second-level city entry. It stays null until the picker confirms a
     * choice, and enter passes it to the presenter without checking it.
     */
    private Integer region;
    /**
     * 头像名称
     */
    private String headImgName = "head.jpg";
    /**
     * 请求识别码
     */
    public static final int RESULT = 33;
    /**
     * 调用照相机返回图片文件
     */
    private File file;
    /**
     * Camera output URI written by takePhoto; onActivityResult reuses it for the CAMERA request
     * because the capture intent returns no data URI.
     */
    private Uri uri;
    private String IMAGE_UNSPECIFIED = "image/*";
    private Handler mHandler = new Handler();
    //上传进度弹窗
    GroupTaskTipPopWindow popWindow;
    PermissionDialog permissionDialog;
    LoginBeanV20 cacheLoginBean;

    /**
     * Request codes for startActivityForResult; onActivityResult routes on these two.
     */
    public static final int CAMERA = 31;
    public static final int PHOTO = 32;
    /**
     * Source tags for startPhotoZoom rather than request codes: only PHOTO_RESULT is tested there,
     * and any other value is treated as a camera shot.
     */
    public static final int CAMERA_RESULT = 24;
    public static final int PHOTO_RESULT = 25;

    //头像
    private CircleImageView ivAvatar;
    //设置头像的弹窗
    private SetAvatarPopupWindow mSetAvatarPopupWindow;
    //性别，0 未选，1 男，2 女
    private int sex = 0;
    /**
     * Path the avatar upload reads. It is set when the camera or gallery is opened, moved to the
     * cache file for camera crops, and replaced by the profile URL after WeChat login; enter
     * refuses to submit while it is empty.
     */
    private String headPath = "";
    private ArrayList<UserCityBean> options1Items = new ArrayList<UserCityBean>();
    private ArrayList<ArrayList<UserCityBean.City>> options2Items = new ArrayList<ArrayList<UserCityBean.City>>();
    /**
     * Records which avatar option the user picked so the choice survives the asynchronous
     * permission request; switchPhotoPic consumes and clears both.
     */
    private boolean takePotoFlag = false;
    private boolean getPictureFlag = false;
    //用于延时的handler
    private Handler pollingHandler;
    //头像是否来自微信
    private boolean isWeiXinHead;
    //微信头像地址
    private String weiXinHeadUrl;
    String voiceUrl;

    /**
     * 登录请求
     */
    private AbortableFuture<LoginInfo> loginRequest;

    @Override
    protected int initLayout() {
        return R.layout.activity_complete_info_new;
    }

    @Override
    protected void initView() {
        ivAvatar = getDelegate().findViewById(R.id.iv_avatar);
        etNick = getDelegate().findViewById(R.id.et_nick);
        ivDelete = getDelegate().findViewById(R.id.iv_delete);
        btnMan = getDelegate().findViewById(R.id.btn_man);
        btnWoman = getDelegate().findViewById(R.id.btn_woman);
        tvBirthday = getDelegate().findViewById(R.id.tv_birthday);
        tvProtocol = getDelegate().findViewById(R.id.tv_protocol);
        ivLogin = getDelegate().findViewById(R.id.iv_login);
        ivWechat = getDelegate().findViewById(R.id.iv_wechat);
        tvPoint = getDelegate().findViewById(R.id.tv_point);
        tvCity = getDelegate().findViewById(R.id.tv_city);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The picker needs the activity context and the time bounds above, and must exist before
        // any birthday click calls show on it.
        initDataPicker();
    }

    @Override
    protected void initData() {
        //解析json
        handJsonData();
    }

    @Override
    protected void initAction() {
        //限制昵称输入长度
        InputFilter[] filters = {new NameLengthFilter(14)};
        // Limits the nickname to 14 width units, where ASCII characters count one and every other
        // character counts two (see NameLengthFilter).
        etNick.setFilters(filters);
    }

    @Override
    protected void initListener() {
        ivAvatar.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        btnMan.setOnClickListener(this);
        btnWoman.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        editTextWatch();
        tvCity.setOnClickListener(this);
    }


    private void editTextWatch() {
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only with a non-empty nickname and non-empty birthday text. The
                // check runs only on nickname edits, so picking a birthday alone does not
                // re-evaluate it.
                if (s.toString().length() > 0 && !TextUtils.isEmpty(tvBirthday.getText().toString())) {
                    ivLogin.setEnabled(true);
                } else {
                    ivLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initDataPicker() {
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker reports date plus time, for example "yyyy-MM-dd HH:mm"; splitting on
                // the space keeps only the date part for display and submission.
                tvBirthday.setText(time.split(" ")[0]);
            }
        }, startTime, nowTime);
        mCustomDatePicker.showSpecificTime(false); // 不显示时和分
        mCustomDatePicker.setIsLoop(true); // 允许循环滚动
    }

    private String setInitTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentYear = sdf.format(new Date());
        String showTime;
        // While the birthday still shows the placeholder, the picker opens twenty years before the
        // current year on the first of July: the year becomes currentYear minus 20 and "-07-01" is
        // appended. Otherwise it opens at the date already chosen.
        if ("请选择年龄".equalsIgnoreCase(tvBirthday.getText().toString())) {
            int year = Integer.parseInt(currentYear) - 20;
            showTime = year + "-07-01";
        } else {
            showTime = tvBirthday.getText().toString();
        }
        return showTime;
    }


    //选择男
    private void ChoseMan() {
        // The sex codes are 1 for male and 2 for female, and the value is sent to updateUserInfos
        // as is; 0 means none chosen and blocks submission in enter.
        sex = 1;
        btnMan.setBackgroundResource(R.mipmap.login_man_btn_selected);
        btnWoman.setBackgroundResource(R.mipmap.login_woman_btn_default);
    }

    //选择女
    private void ChoseWomen() {
        sex = 2;
        btnMan.setBackgroundResource(R.mipmap.login_man_btn_default);
        btnWoman.setBackgroundResource(R.mipmap.login_woman_btn_selected);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_avatar:
                showSetAvatarPop();
                CommonUtils.toHindKeyBoard(this);
                break;
            case R.id.iv_delete:
                etNick.setText("");
                break;
            case R.id.btn_man:
                ChoseMan();
                CommonUtils.toHindKeyBoard(this);
                break;
            case R.id.btn_woman:
                ChoseWomen();
                CommonUtils.toHindKeyBoard(this);
                break;
            case R.id.tv_birthday:
                CommonUtils.toHindKeyBoard(this);
                // The picker opens at the date setInitTime derives from the current birthday text.
                mCustomDatePicker.show(setInitTime());
                break;
            case R.id.tv_city:
                // 城市数据在后台线程加载完成前 isLoaded 为 null
                if (Boolean.TRUE.equals(isLoaded)) {
                    ShowPickerView();
                }
                break;
            case R.id.tv_protocol:
                WebViewActivity.startWebViewActivity(this, Constants.ABOUT_USER_AGREEMENT);
                break;
            case R.id.iv_login:
                CommonUtils.toHindKeyBoard(this);
                enter();
                break;
            case R.id.iv_wechat:
                // Starts WeChat authorisation; the result arrives in authListener, which fills
                // avatar, nickname and gender from the returned map.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    //显示设置头像弹窗
    private void showSetAvatarPop() {
        // A new popup is built only when none is currently showing, so repeated taps do not stack
        // windows.
        if (mSetAvatarPopupWindow == null || !mSetAvatarPopupWindow.isShowing()) {
            mSetAvatarPopupWindow = new SetAvatarPopupWindow(mContext, "设置头像");
            View decorView = getWindow().getDecorView();
            // A PopupWindow instance is shown through VdsAgent so the analytics agent sees it; any
            // other type is shown directly.
            if (!(mSetAvatarPopupWindow instanceof PopupWindow)) {
                mSetAvatarPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) mSetAvatarPopupWindow, decorView, Gravity.CENTER, 0, 0);
            }

            mSetAvatarPopupWindow.setOnItemClickListener(new SetAvatarPopupWindow.OnItemClickListener() {
                @Override
                public void setOnItemClick(View view) {
                    // Each option only records the choice and starts the permission check; the
                    // actual camera or gallery launch happens later in switchPhotoPic, after
                    // permissions resolve.
                    switch (view.getId()) {
                        case R.id.ll_take_photo:
                            takePotoFlag = true;
                            checkPermission();
                            break;
                        case R.id.ll_picture:
                            getPictureFlag = true;

                            checkPermission();
                            break;
                    }
                    mSetAvatarPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Set once a grant arrives or the SDK is below 23; no shown code sets it back to false.
     */
    private boolean hasPermission = false;
    private int retryCount = 0;

    //单独验证拍照权限
    private void checkCameraPermission() {
        // Below API 23 permissions are granted at install time, so the choice can be acted on at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            hasPermission = true;
            switchPhotoPic();
        } else {
            //版本>= 23
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean isGranted) {
                    // On denial both flags are cleared, so an old choice cannot come back later.
                    if (isGranted) {
                        hasPermission = true;
                        switchPhotoPic();
                    } else {
                        takePotoFlag = false;
                        getPictureFlag = false;
                    }
                }
            }, CompleteInfoNewActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        }

    }

    //验证权限
    private void checkPermission() {
        LogUtilTH.e("checkPermission", "checkPermission");
        HashMap<String, PermissionBean> permissionBeanMap = new HashMap<>();
        // Only groups that are missing are added to the map; the else branches build beans that
        // are not stored, so the map holds just the groups the dialog must explain.
        if (!RxPermissionsUtils.isGrantPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !RxPermissionsUtils.isGrantPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("storage");
            permissionBean.setGrant(false);
            permissionBeanMap.put("storage", permissionBean);
        } else {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("storage");
            permissionBean.setGrant(true);
        }

        if (!RxPermissionsUtils.isGrantPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("phone");
            permissionBean.setGrant(false);
            permissionBeanMap.put("phone", permissionBean);
        } else {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("phone");
            permissionBean.setGrant(true);
        }

        if (!RxPermissionsUtils.isGrantPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !RxPermissionsUtils.isGrantPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("loc");
            permissionBean.setGrant(false);
            permissionBeanMap.put("loc", permissionBean);
        } else {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermissionName("loc");
            permissionBean.setGrant(true);
        }

        if (permissionBeanMap != null && permissionBeanMap.size() > 0) {
            //标示需要申请权限
            ACache.get(this).put(Preferences.getUserId() + "", Boolean.valueOf(true));
            showPermissionTip(permissionBeanMap);
        } else {
            // With storage, phone and location already held, only the camera group still needs a
            // runtime request.
            checkCameraPermission();
        }


    }


    //显示缺少的权限
    private void showPermissionTip(HashMap<String, PermissionBean> permissionBeanMap) {
        permissionDialog = new PermissionDialog(this, permissionBeanMap, new PermissionDialog.OnGrantClickListener() {
            @Override
            public boolean onGrantClick() {
                // The dialog is dismissed before the system request so the runtime prompts are not
                // covered.
                permissionDialog.dismiss();
                requestAllPermission();
                return false;
            }
        });
        permissionDialog.show();
    }

    //验证并处理所有权限
    private void requestAllPermission() {
        // Requests all seven permissions in one batch; a denial clears both choice flags, so a
        // later grant cannot replay an old choice.
        if (Build.VERSION.SDK_INT < 23) {
            hasPermission = true;
            switchPhotoPic();
        } else {
            //版本>= 23
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted) {
                        hasPermission = true;
                        switchPhotoPic();
                    } else {
                        takePotoFlag = false;
                        getPictureFlag = false;
                    }
                }
            }, CompleteInfoNewActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        }

    }

    //根据选择拍照或从相册选取
    private void switchPhotoPic() {
        // Camera takes precedence if both flags were set. The flags are cleared afterwards whether
        // or not an action ran.
        if (takePotoFlag && hasPermission) {
            takePhoto();
        } else if (getPictureFlag && hasPermission) {
            getPicture();
        }
        takePotoFlag = false;
        getPictureFlag = false;
    }


    /**
     * 从相册取头像
     */
    private void getPicture() {
        try {
            // headPath points at head.jpg in external storage before picking, because
            // startPhotoZoom writes the gallery crop to that path.
            headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + headImgName;
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

            // The picked image comes back through the PHOTO branch of onActivityResult as
            // data.getData().
            startActivityForResult(intent, PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing is launched when external storage is not mounted, so the tap has no visible
            // effect.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                headPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + headImgName;

                file = new File(Environment.getExternalStorageDirectory(), headImgName);
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, "com.brileTra.together.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write through the granted content URI.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用 UCrop 裁剪图片
     *
     * @param uri 图片 uri
     * @param RESULTS 图片来源，PHOTO_RESULT 为相册
     */
    public void startPhotoZoom(Uri uri, int RESULTS) {
        // Gallery crops are written to headPath in external storage, while camera crops go to
        // head.jpg in the cache dir, and headPath is updated so the upload reads the cropped file.
        if (RESULTS == PHOTO_RESULT) {

            uritempFile = Uri.parse("file://" + File.separator + headPath);
        } else {
            uritempFile = Uri.fromFile(new File(getCacheDir(), headImgName));
            headPath = uritempFile.getPath();
        }


        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The crop is fixed at a square ratio and at most 500x500 pixels, saved as JPEG, with the
        // bottom controls hidden; the result comes back as UCrop.REQUEST_CROP.
        UCrop.of(uri, uritempFile)
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(this);
    }

    /**
     * 只能限制输入的字符为汉字英文字母与数字的表达式 若加上_(下划线) ^[a-zA-Z0-9\u4E00-\u9FA5_]+$
     * 匹配
     */
    private boolean pattern(String strPattern) {
        // Matches one or more ASCII letters, digits or CJK ideographs from U+4E00 to U+9FA5; any
        // other character, including spaces and underscores, fails.
        String regEx = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(strPattern);
        return m.matches();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its message through
     * the tvPoint hint: avatar, nickname presence, allowed characters, sex, birthday, emoji. Only
     * when all pass does submission start.
     */
    private void enter() {
        //头像仍是默认图片
        if (ivAvatar != null && ivAvatar.getDrawable() != null && ivAvatar.getDrawable().getCurrent() != null
                && ivAvatar.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.mipmap.login_ava_icon_cam).getConstantState()) {
            tvPoint.setText("不能偷懒哦，头像必须要有，匹配时要有~");
            hintAnim();
        } else if (headPath.equals("")) {
            tvPoint.setText("不能偷懒哦，头像必须要有，匹配时要有~");
            hintAnim();
        } else {
            // The nickname is read through VdsAgent.trackEditTextSilent, which this code uses in
            // place of a plain getText for the analytics agent.
            final String nickname = VdsAgent.trackEditTextSilent(etNick).toString();
            if (TextUtils.isEmpty(nickname)) {
                tvPoint.setText("请输入昵称~");
                hintAnim();
            } else if (!pattern(nickname)) {

                tvPoint.setText("昵称只能是中英文或数字~");
                hintAnim();
            } else if (sex == 0) {
                tvPoint.setText("请选择性别~");
                hintAnim();
            } else if (tvBirthday.getText().toString().equals("请选择年龄")) {
                tvPoint.setText("请选择年龄~");
                hintAnim();
            } else if (EmojiUtils.isEmojiCharacter(VdsAgent.trackEditTextSilent(etNick).toString())) {
                tvPoint.setText("昵称不能有emoji表情~");
                hintAnim();
            } else {
                //去登陆
                showProgressPop();
                final String birthday = tvBirthday.getText().toString();
                final String token = Preferences.getUserToken();

                tvPoint.setText("资料正在上传，请稍等！");
                hintAnim();

                // Login stays unclickable until an error path or the IM login callback re-enables
                // it, which blocks duplicate submissions.
                ivLogin.setClickable(false);
                // A WeChat avatar is already a remote URL, so it goes to the presenter directly
                // without an upload.
                if (isWeiXinHead) {
                    getPresenter().updateUserInfos(nickname, weiXinHeadUrl, sex, birthday, "", "", token, region);
                } else {
                    // The callback is registered before uploadP starts so that the upload result
                    // has a listener to reach; on success the uploaded picture reference replaces
                    // the local path in the request.
                    OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                        @Override
                        public void onUploadPFinish(String pic) {
                            getPresenter().updateUserInfos(nickname, pic, sex, birthday, "", "", token, region);

                        }

                        @Override
                        public void onUploadPError(String headError) {
                            dismissProgressPop();
                            ivLogin.setClickable(true);
                            ToastUtils.showToast(CompleteInfoNewActivity.this, "" + headError);

                        }


                    });
                    // Uploads the cropped file at headPath; the result is delivered to the
                    // callback above.
                    OSSUtils.uploadP(getApplicationContext(), headPath);

                }

            }
        }

    }

    private void showProgressPop() {
        // The popup is created once and reused for later submissions.
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(this, "");
        }
        if (popWindow != null && !popWindow.isShowing()) {
            View decorView = getWindow().getDecorView();
            if (!(popWindow instanceof PopupWindow)) {
                popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);  //Gravity.CENTER：居中
            } else {
                VdsAgent.showAtLocation((PopupWindow) popWindow, decorView, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void dismissProgressPop() {
        // Re-enables login together with closing the popup, so every path that dismisses progress
        // also allows a new attempt.
        ivLogin.setClickable(true);
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are handled here; the camera and gallery results are handled by the second
        // block below, which starts a crop.
        if (resultCode == RESULT_OK) {
            // A decoded crop replaces the avatar and marks it as local, so enter uploads it even
            // after an earlier WeChat login.
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.decodeUriAsBitmap(resultUri, this);
                    ivAvatar.setImageBitmap(bitmap);
                    isWeiXinHead = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            LogUtilNim.e("ucrop", "cropError = " + cropError.getMessage());
            LogUtilNim.e("ucrop", "cropError getCause = " + cropError.getCause());
            LogUtilNim.e("ucrop", "cropError getStackTrace = " + cropError.getStackTrace());
            ToastUtils.showToast(this, cropError.getMessage());
        }

        // Both sources feed startPhotoZoom, whose crop result comes back through the REQUEST_CROP
        // branch above.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAMERA:
                    startPhotoZoom(uri, CAMERA_RESULT);
                    break;
                case PHOTO:
                    // For gallery picks the selected image's URI is carried in the returned
                    // intent.
                    Uri uriData = data.getData();
                    startPhotoZoom(uriData, PHOTO_RESULT);
                    break;

            }
        }

    }

    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        // A URI with no scheme or a file scheme yields its path directly; a content URI is
        // resolved by querying its DATA column, and any other scheme returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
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
                // The cursor is closed whether or not a row or column was found.
                cursor.close();
            }
        }
        return data;
    }

    private void hintAnim() {
        // Slides tvPoint out by 70dp via CommonUtils.anim, then schedules the reverse slide 2000
        // ms later so the message shows for about two seconds.
        CommonUtils.anim(0, SystemUtil.dp2px(this, 70), tvPoint);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.anim(SystemUtil.dp2px(CompleteInfoNewActivity.this, 70), 0, tvPoint);
            }
        }, 2000);
    }

    /**
     * Counts width as in the constructor's argument: characters below 128 count 1, every other
     * character counts 2. With MAX_EN 14 that allows 14 ASCII characters or 7 two-unit ones.
     */
    private class NameLengthFilter implements InputFilter {//定义了一个内部类继承InputFilter接口

        int MAX_EN;//最大英文长度,其中一个汉字占的字符等于英文字符的2个

        String regEx = "[\\u4e00-\\u9fa5]";//unicode编码，判断是否为汉字

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        /**
         * Returns the part of the typed text that fits. Example: existing text worth 13 units plus
         * typed "ab" reaches 14 after 'a' and 15 after 'b', so "a" is returned.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;

            //统计已有内容dest所占的位数，保存在count中
            while (count <= MAX_EN && dindex < dest.length()) {
                // Measures the existing text, skipping characters at indices dstart to dend-1,
                // which the edit replaces and so must not count twice.
                char c = dest.charAt(dindex++);
                if (dindex > dstart && dindex <= dend) continue;
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            //如果原有内容已超过位数，则返回截掉最后一个字符的原有内容
            if (count > MAX_EN) {
                // Existing text is already over the limit: the prefix of dest ending before the
                // character that crossed it is returned as the replacement text.
                return dest.subSequence(0, dindex - 1);
            }
            int sindex = 0;
            //逐个获取新输入的每个字符，累加到count中
            while (count <= MAX_EN && sindex < source.length()) {
                // The loop stops right after the character that pushes the count past MAX_EN, so
                // sindex then sits one past that character.
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            //故意减去一位，若超位，则会舍弃掉最后一位
            if (count > MAX_EN) {
                // Steps back past that overflowing character. Example: 13 units used and "你" typed
                // gives 15, so sindex drops to 0 and nothing is inserted.
                sindex--;
            }
            return source.subSequence(0, sindex);
        }
    }

    /**
     * Handles the WeChat result: the profile picture URL becomes the avatar and the submission
     * source, and name and gender pre-fill the form.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Glide.with(CompleteInfoNewActivity.this).load(map.get("profile_image_url")).into(ivAvatar);
            headPath = map.get("profile_image_url");
            weiXinHeadUrl = headPath;
            // Tells enter to send weiXinHeadUrl without uploading; a later crop sets this back to
            // false.
            isWeiXinHead = true;
            etNick.setText(map.get("screen_name"));
            // Only the exact value "女" selects female; any other or missing gender selects male.
            if ("女".equals(map.get("gender"))) {
                btnWoman.setBackgroundResource(R.mipmap.login_woman_btn_selected);
                btnMan.setBackgroundResource(R.mipmap.login_man_btn_default);
                sex = 2;
            } else {
                btnMan.setBackgroundResource(R.mipmap.login_man_btn_selected);
                btnWoman.setBackgroundResource(R.mipmap.login_woman_btn_default);
                sex = 1;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.showToast(CompleteInfoNewActivity.this, "请确认微信安装正确");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also clears the progress popup so it does not outlive the activity window.
        dismissProgressPop();
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
        }
        // Releases the UMShareAPI instance obtained for this activity in the WeChat click.
        UMShareAPI.get(this).release();
    }


    @NonNull
    @Override
    public CompleteInfoPresenter createPresenter() {
        return new CompleteInfoPresenter();
    }

    @Override
    public void showProgress() {

    }


    @Override
    public void onCompleted() {

    }

    /**
     * Presenter errors close progress and re-enable login so the user can resubmit; the message
     * comes from HttpExceptionUtils.
     */
    @Override
    public void onError(Throwable e) {

        dismissProgressPop();
        ivLogin.setClickable(true);
        ToastUtils.showToast(this, HttpExceptionUtils.FilterHttpException(e));
    }


    @Override
    public void onUpdateUserInfos(LoginBeanV20 loginBean) {
        if (loginBean.getData() != null) {
            Log.e("NetworkUtil", "loginBean.isSuccess()= " + loginBean.isSuccess());
        } else {
            Log.e("NetworkUtil", "loginBean.getData() == null");
        }
        // Failure, or success without data, shows the server's error text and re-enables login;
        // nothing is cached.
        if (loginBean.isSuccess() && loginBean.getData() != null) {
            Log.d("complete--info", loginBean.getData().toString());
            // The returned data is given the token from UserCache before it is saved to
            // preferences.
            loginBean.getData().setToken(UserCache.getToken());
            Preferences.setObjectToShare(getApplicationContext(), loginBean.getData());

            //缓存登录数据，跳转主页时使用
            cacheLoginBean = loginBean;
            // Sets the "first_tip" preference to true for later screens to read.
            SpUtils.put(this, "first_tip", true);

            // Starts the delayed IM login; progress stays visible until its callback ends it.
            loginNim(loginBean.getData().getNeteaseAccid(), loginBean.getData().getNeteaseToken());
        } else {
            dismissProgressPop();
            ToastUtils.showToast(this, "" + loginBean.getErrorInfo());
            ivLogin.setClickable(true);

        }
    }


    /*****************
     * 轮训登录网易云
     **********************************/
    private void pollingLoginNim(final String accid, final String token) {
        // Success stores the IM account and opens the main screen. Every failure path also reaches
        // jumpToMain, so finishing the profile never blocks on the IM login.
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                dismissProgressPop();
                LogUtilNim.e("tag---", "login success");
                Preferences.saveUserAccount(loginInfo.getAccount());
                NimUIKit.setAccount(loginInfo.getAccount());
                CompleteInfoNewActivity.this.jumpToMain();
                ivLogin.setClickable(true);
            }

            @Override
            public void onFailed(int code) {
                // Only codes 302 and 404 are retried. Each retry goes back through loginNim with
                // another 3000 ms delay, so four attempts are made at most: retryCount rises 1, 2,
                // 3, and the fourth failure gives up.
                if (code == 302 || code == 404) {
                    LogUtilNim.e("tag---", "login onFailed--- i = " + code + " retryCount= " + retryCount);
                    if (retryCount < 3) {
                        retryCount++;
                        loginNim(accid, token);

                    } else {
                        dismissProgressPop();
                        CompleteInfoNewActivity.this.jumpToMain();
                        ivLogin.setClickable(true);
                    }
                } else {
                    // For any other code the counter is reset and the user is sent on without
                    // retrying.
                    retryCount = 0;
                    dismissProgressPop();
                    LogUtilNim.e("tag---", "login onFailed---" + code);
                    jumpToMain();
                    ivLogin.setClickable(true);
                }

            }

            @Override
            public void onException(Throwable exception) {
                dismissProgressPop();
                ivLogin.setClickable(true);
                LogUtilNim.e("tag---", "login onException" + exception);
                CompleteInfoNewActivity.this.jumpToMain();
            }
        });
    }

    /**
     * 延时登录网易云
     **/
    private void loginNim(final String accid, final String token) {

        // A new Handler is created per attempt and stored in pollingHandler, which onDestroy
        // clears.
        pollingHandler = new Handler();
        pollingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollingLoginNim(accid, token);
            }
        }, 3000);
    }


    /**
     * 跳转主页
     **/
    private void jumpToMain() {

        LogUtilNim.e("tag---", "login jumpToMain");
        //提前将用户数据转存

        if (cacheLoginBean != null) {
            // Copies the cached login data into DemoCache before navigation so the main screen can
            // read it.
            DemoCache.setDataBean(cacheLoginBean.getData());

        }
        SpUtils.put(this, "first_login", false);

        // The trailing true is passed to ActivityUtils.startActivity along with MainActivity as
        // the target.
        ActivityUtils.startActivity(CompleteInfoNewActivity.this, MainActivity.class, true);
    }


    /*****************
     * 处理json
     **********************************/
    private void handJsonData() {

        // Parsing runs on a new thread so reading city.json does not block the UI; the emitted 1
        // only signals completion, and the consumer ignores it.
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                initJsonData();
                emitter.onNext(1);
            }
        });
        Consumer<Integer> consumer = new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {

            }
        };
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    private void initJsonData() {//解析数据


        //获取json数据
        String JsonData = new JsonParserUtils().getJson(CompleteInfoNewActivity.this, "city.json");
        // parseData catches its own errors and returns whatever entries were parsed, possibly
        // none, so an unreadable file leaves the picker empty.
        ArrayList<UserCityBean> jsonBean = parseData(JsonData);//用Gson 转成实体

		/*添加省份数据
		 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
		 PickerView会通过getPickerViewText方法获取字符串显示出来。
		 */
        options1Items = jsonBean;

        // options2Items is built index-aligned with options1Items, so options2Items.get(i) holds
        // the second-level list for province i.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<UserCityBean.City> CityList = new ArrayList<>();//该省的城市列表（第二级）
            /**
             * 四个直辖市以其下属区县作为第二级
             * */
            if (jsonBean.get(i).getName().equals("北京市") || jsonBean.get(i).getName().equals("天津市") || jsonBean.get(i).getName().equals("上海市") || jsonBean.get(i).getName().equals("重庆市")) {
                // For these four names the second level is taken from the counties of their first
                // city entry, copied into City objects by code and name.
                for (int d = 0; d < jsonBean.get(i).getCities().get(0).getCountries().size(); d++) {

                    UserCityBean.City.Country country = jsonBean.get(i).getCities().get(0).getCountries().get(d);
                    UserCityBean.City city = new UserCityBean.City();
                    city.setCode(country.getCode());
                    city.setName(country.getName());
                    CityList.add(city);
                }
            } else {
                // Other provinces use their city entries unchanged as the second level.
                for (int c = 0; c < jsonBean.get(i).getCities().size(); c++) {
                    UserCityBean.City city = jsonBean.get(i).getCities().get(c);
                    CityList.add(city);
                }

            }


            options2Items.add(CityList);
        }

        // Set only after both lists are filled, so a picker opened after this sees complete data.
        isLoaded = true;

    }

    public ArrayList<UserCityBean> parseData(String result) {//Gson 解析
        ArrayList<UserCityBean> detail = new ArrayList<>();
        try {
            // Each array element is converted separately with Gson, so the loop stops at the first
            // element that throws.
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
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2).getName();
                // The label joins the province's picker text and the city name with no separator.
                tvCity.setText(tx);
                // The saved code comes from the second-level entry, so for the four municipalities
                // it is a county code.
                region = options2Items.get(options1).get(options2).getCode();
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSubmitColor(Color.RED)//确定按钮文字颜色
                .setCancelColor(Color.RED)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setCyclic(false, false, false)//循环与否
                .build();

        // Two levels only; the third index given to the callback is unused.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

}

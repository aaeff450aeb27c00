/*
 * Lets the user write a complaint, attach up to four pictures taken with the camera or picked from
 * the gallery, and submit them. Four fixed slots hold the pictures: a slot counts as used only
 * while its layout is visible, and the matching mPath field holds the file to upload. On submit,
 * the paths of the visible slots are uploaded one after another through OSSUtils, and each
 * upload's result is joined into a comma-separated string. That string, the user id and the tagged
 * text then go to the presenter, whose answer arrives in makeComplaints. The commit button stops
 * responding while a submission runs and responds again after an error or a failed answer.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.session.widget.RoundRectangleImageView;
import com.brileTra.together.R;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.MakeComplaintsPresenter;
import com.brileTra.together.mvp.view.IMakeComplaintsView;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.SetAvatarPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要吐槽界面
 */

public class MakeComplaintsActivity extends BaseActivity<IMakeComplaintsView, MakeComplaintsPresenter>
        implements IMakeComplaintsView, TextWatcher, View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etContent;
    private RelativeLayout rl1, rl2, rl3, rl4;
    private RoundRectangleImageView iv1, iv2, iv3, iv4;
    private ImageView ivDelete1, ivDelete2, ivDelete3, ivDelete4;
    private ImageView upload;
    private Button btnCommit;
    /**
     * MIME wildcard used both to pick any image from the gallery and as the type for the crop
     * intent.
     */
    private String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    public static final int CAMERA = 1;
    public static final int PHOTO = 2;
    public static final int RESULT = 3;
    /**
     * A new popup is created each time the add button is tapped; this field keeps the latest one
     * so its item listener can dismiss it.
     */
    private SetAvatarPopupWindow mSetAvatarPopupWindow;

    //图片文件
    private File file;
    //图片文件名
    private String pictureName;
    /**
     * Content or file URI given to the camera as its output target; it points at file.
     */
    private Uri uri;
    /**
     * Comma-separated upload results built up step by step in commit; it starts empty, so a
     * submission with no pictures sends it as it stands.
     */
    private String picture = "";

    //图片地址
    private String mPath1 = "";
    /**
     * Each path stays "" until a picture is assigned to its slot, and goes back to "" when that
     * slot is deleted; it may also be null after a gallery pick with no readable file path.
     */
    private String mPath2 = "";
    private String mPath3 = "";
    private String mPath4 = "";
    /**
     * Prefix put in front of the complaint text, rebuilt on every commit; it stays "" if building
     * it fails on the first attempt.
     */
    private String fromTag = "";
    /**
     * Request code handed to MPermission, which receives it back through
     * onRequestPermissionsResult.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 111;
    /**
     * Camera and storage read permissions, needed by takePhoto and by reading gallery images.
     */
    private final String[] BASIC_PERMISSIONS = new String[] {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_make_complaints;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);

        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        iv1 = (RoundRectangleImageView) findViewById(R.id.iv1);
        ivDelete1 = (ImageView) findViewById(R.id.iv_delete1);

        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        iv2 = (RoundRectangleImageView) findViewById(R.id.iv2);
        ivDelete2 = (ImageView) findViewById(R.id.iv_delete2);

        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        iv3 = (RoundRectangleImageView) findViewById(R.id.iv3);
        ivDelete3 = (ImageView) findViewById(R.id.iv_delete3);

        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        iv4 = (RoundRectangleImageView) findViewById(R.id.iv4);
        ivDelete4 = (ImageView) findViewById(R.id.iv_delete4);

        upload = (ImageView) findViewById(R.id.upload);

        btnCommit = (Button) findViewById(R.id.btn_commit);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        // Permissions are requested as soon as the screen opens, before the user can choose the
        // camera or the gallery.
        requestBasicPermission();
    }

    @Override
    protected void initData() {
        tvTitle.setText("官方小助手");
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);

        etContent.addTextChangedListener(this);

        upload.setOnClickListener(this);

        ivDelete1.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
        ivDelete3.setOnClickListener(this);
        ivDelete4.setOnClickListener(this);

        btnCommit.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables submit, and clearing the text disables it again, even if
        // pictures are attached. Adding the first picture also enables it, in onActivityResult.
        if (s.length() > 0) {
            btnCommit.setBackgroundResource(R.drawable.yellow_btn_bg_selector);
            btnCommit.setEnabled(true);
        } else {
            btnCommit.setBackgroundResource(R.drawable.gray_ee_r25_shape);
            btnCommit.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //隐藏键盘
                CommonUtils.toHindKeyBoard(this);
                finish();
                break;
            case R.id.btn_commit:
                commit();
                break;
            // Deleting a picture hides its slot and empties its path, so the next new picture
            // fills this slot first, as the lowest hidden one. The other pictures do not move.
            case R.id.iv_delete1:
                iv1.setImageBitmap(null);
                rl1.setVisibility(View.GONE);
                mPath1 = "";
                break;
            case R.id.iv_delete2:
                iv2.setImageBitmap(null);
                rl2.setVisibility(View.GONE);
                mPath2 = "";
                break;
            case R.id.iv_delete3:
                iv3.setImageBitmap(null);
                rl3.setVisibility(View.GONE);
                mPath3 = "";
                break;
            case R.id.iv_delete4:
                iv4.setImageBitmap(null);
                rl4.setVisibility(View.GONE);
                mPath4 = "";
                break;
            case R.id.upload:
                showSetAvatarPop();
                break;
        }
        // Runs after every handled click, so freeing a slot through a delete button brings the add
        // button back after a fourth picture had hidden it.
        upload.setVisibility(View.VISIBLE);
    }

    /**
     * 提交信息
     */
    private void commit() {
        try {
            // The tag has the form android_V<version>_<device>_<channel>_, for example
            // "android_V1.0_X_c_" for version 1.0, device X and channel c. The trailing underscore
            // puts the user's text right after it. Missing metadata or any other failure is only
            // logged.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String mChannel = info.metaData.getString("UMENG_CHANNEL");
            fromTag = "android_V" + AppUtils.getVersionName(this) + "_" + AppUtils.getDevice(this) + "_" + mChannel + "_";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A deleted picture leaves its slot empty, and a hidden slot may still hold the path of a
        // picture that could not be shown. The shown pictures move up, in slot order, into the
        // paths read below.
        List<String> shown = new ArrayList<>();
        // Worked case: slots 1 and 3 visible and slots 2 and 4 hidden give shown = [p1, p3, "",
        // ""]. That matches the two-picture branch below, which uploads p1 and then p3.
        RelativeLayout[] slots = {rl1, rl2, rl3, rl4};
        String[] paths = {this.mPath1, this.mPath2, this.mPath3, this.mPath4};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getVisibility() == View.VISIBLE) shown.add(paths[i]);
        }
        while (shown.size() < slots.length) shown.add("");
        final String mPath1 = shown.get(0), mPath2 = shown.get(1), mPath3 = shown.get(2), mPath4 = shown.get(3);
        // Branches from four pictures down to none. Each one starts the first upload, then
        // registers a listener through setmUploadPFinish. The next upload starts only inside the
        // previous finish callback, so results join in slot order; for example, results a, b and c
        // give picture = "a,b,c". Any error goes to onError, and no request is sent.
        if (!mPath1.equals("") && !mPath2.equals("") && !mPath3.equals("") && !mPath4.equals("")) {
            OSSUtils.uploadP(this, mPath1);
            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                @Override
                public void onUploadPFinish(String photo) {
                    picture = photo;
                    OSSUtils.uploadP(MakeComplaintsActivity.this, mPath2);
                    OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                        @Override
                        public void onUploadPFinish(String photo) {
                            picture = picture.concat("," + photo);
                            OSSUtils.uploadP(MakeComplaintsActivity.this, mPath3);
                            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                                @Override
                                public void onUploadPFinish(String photo) {
                                    picture = picture.concat("," + photo);
                                    OSSUtils.uploadP(MakeComplaintsActivity.this, mPath4);
                                    OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                                        @Override
                                        public void onUploadPFinish(String photo) {
                                            picture = picture.concat("," + photo);
                                            // The user id is turned into a string, and fromTag
                                            // goes in front of the text the user typed.
                                            getPresenter().makeComplaints("" + DemoCache.getDataBean().getId(), fromTag + etContent.getText().toString(), picture);
                                        }

                                        @Override
                                        public void onUploadPError(String error) {
                                            onError(new Exception(error));
                                        }
                                    });
                                }

                                @Override
                                public void onUploadPError(String error) {
                                    onError(new Exception(error));
                                }
                            });
                        }

                        @Override
                        public void onUploadPError(String error) {
                            onError(new Exception(error));
                        }
                    });
                }

                @Override
                public void onUploadPError(String error) {
                    onError(new Exception(error));
                }
            });
        } else if (!mPath1.equals("") && !mPath2.equals("") && !mPath3.equals("")) {
            OSSUtils.uploadP(this, mPath1);
            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                @Override
                public void onUploadPFinish(String photo) {
                    picture = photo;
                    OSSUtils.uploadP(MakeComplaintsActivity.this, mPath2);
                    OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                        @Override
                        public void onUploadPFinish(String photo) {
                            picture = picture.concat("," + photo);
                            OSSUtils.uploadP(MakeComplaintsActivity.this, mPath3);
                            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                                @Override
                                public void onUploadPFinish(String photo) {
                                    picture = picture.concat("," + photo);
                                    getPresenter().makeComplaints("" + DemoCache.getDataBean().getId(), fromTag + etContent.getText().toString(), picture);
                                }

                                @Override
                                public void onUploadPError(String error) {
                                    onError(new Exception(error));
                                }
                            });
                        }

                        @Override
                        public void onUploadPError(String error) {
                            onError(new Exception(error));
                        }
                    });
                }

                @Override
                public void onUploadPError(String error) {
                    onError(new Exception(error));
                }
            });
        } else if (!mPath1.equals("") && !mPath2.equals("")) {
            OSSUtils.uploadP(this, mPath1);
            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                @Override
                public void onUploadPFinish(String photo) {
                    picture = photo;
                    OSSUtils.uploadP(MakeComplaintsActivity.this, mPath2);
                    OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                        @Override
                        public void onUploadPFinish(String photo) {
                            picture = picture.concat("," + photo);
                            getPresenter().makeComplaints("" + DemoCache.getDataBean().getId(), fromTag + etContent.getText().toString(), picture);
                        }

                        @Override
                        public void onUploadPError(String error) {
                            onError(new Exception(error));
                        }
                    });
                }

                @Override
                public void onUploadPError(String error) {
                    onError(new Exception(error));
                }
            });
        } else if (!mPath1.equals("") ) {
            OSSUtils.uploadP(this, mPath1);
            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                @Override
                public void onUploadPFinish(String photo) {
                    picture = photo;
                    getPresenter().makeComplaints("" + DemoCache.getDataBean().getId(), fromTag + etContent.getText().toString(), picture);
                }

                @Override
                public void onUploadPError(String error) {
                    onError(new Exception(error));
                }
            });
        } else {
            // With no visible pictures, the request is sent at once without uploading anything.
            getPresenter().makeComplaints("" + DemoCache.getDataBean().getId(), fromTag + etContent.getText().toString(), picture);
        }
        // This runs after the uploads have been started. Clicks are ignored from here until
        // onError or a failed answer in makeComplaints turns them back on; a successful answer
        // closes the screen.
        btnCommit.setClickable(false);
    }

    /**
     * 基本权限管理
     */
    private void requestBasicPermission() {
        // MPermission runs the request with this code and these permissions; the result is
        // forwarded to it below.
        MPermission.with(MakeComplaintsActivity.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system result is handed back to MPermission, which matches it to the request code
        // used above.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 弹出设置头像框
     */
    private void showSetAvatarPop() {
        // The popup is shown centred over the whole window; each item click picks the camera or
        // the gallery, then dismisses the popup, even for other views.
        mSetAvatarPopupWindow = new SetAvatarPopupWindow(MakeComplaintsActivity.this, "请选择");
        mSetAvatarPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mSetAvatarPopupWindow.setOnItemClickListener(new SetAvatarPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    //拍照
                    case R.id.ll_take_photo:
                        takePhoto();
                        break;
                    //相册选择
                    case R.id.ll_picture:
                        getPicture();
                        break;
                    default:
                        break;
                }
                mSetAvatarPopupWindow.dismiss();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each photo gets its own file in
        // the root of external storage.
        pictureName = System.currentTimeMillis() + ".jpg";
        // When external storage is not mounted, no camera intent is started and nothing happens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), pictureName);
            if(Build.VERSION.SDK_INT >= 24){
                uri = FileProvider.getUriForFile(this, "com.brileTra.together.fileprovider", file);
            }else {
                uri =  Uri.fromFile(file);
            }
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app use the content URI it was handed.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentFromCapture, CAMERA);
        }
    }

    /**
     * 获取相册
     */
    private void getPicture() {
        // The gallery returns the URI of the chosen image in the result intent's data.
        Intent intentPick = new Intent(Intent.ACTION_PICK, null);
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intentPick, PHOTO);
    }

    private void startPhotoZoom(Uri uri) {
        Intent intentZoom = new Intent("com.android.camera.action.CROP");
        intentZoom.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intentZoom.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intentZoom.putExtra("aspectX", 1);
        intentZoom.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intentZoom.putExtra("outputX", 160);
        intentZoom.putExtra("outputY", 160);
        intentZoom.putExtra("return-data", true);
        startActivityForResult(intentZoom, RESULT);
    }

    /**
     * 根据content的类型获取路径 用于相册图片
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        // A null URI gives null. A URI with no scheme or a file scheme gives its path. A content
        // URI gives the DATA column of the first row, or null if the query, the row or the column
        // is missing. Any other scheme gives null.
        if (null == uri) return null;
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
                // The cursor is closed once it exists, whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photoBitmap = null;
        //RESULT_OK是-1
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    try {
                        // The photo is read back from the file the camera wrote to, not from the
                        // result intent.
                        photoBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(file)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The path goes to the lowest hidden slot. Nothing changes slot visibility
                    // before the display step below, so the bitmap lands in that same slot.
                    if (rl1.getVisibility() == View.GONE) {
                        mPath1 = file.getAbsolutePath();
                    } else if (rl2.getVisibility() == View.GONE) {
                        mPath2 = file.getAbsolutePath();
                    } else if (rl3.getVisibility() == View.GONE) {
                        mPath3 = file.getAbsolutePath();
                    } else if (rl4.getVisibility() == View.GONE) {
                        mPath4 = file.getAbsolutePath();
                    }
                    break;
                case PHOTO:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the
                        // decoded gallery image.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        photoBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (rl1.getVisibility() == View.GONE) {
                        // This may be null when the URI has no readable file path; the picture is
                        // then not shown, and commit reads shown slots only.
                        mPath1 = getRealFilePath(getApplicationContext(), data.getData());
                    } else if (rl2.getVisibility() == View.GONE) {
                        mPath2 = getRealFilePath(getApplicationContext(), data.getData());
                    } else if (rl3.getVisibility() == View.GONE) {
                        mPath3 = getRealFilePath(getApplicationContext(), data.getData());
                    } else if (rl4.getVisibility() == View.GONE) {
                        mPath4 = getRealFilePath(getApplicationContext(), data.getData());
                    }
                    // Without a file path there is nothing to upload, so the picture is dropped
                    // even if it decoded.
                    if (getRealFilePath(getApplicationContext(), data.getData()) == null) {
                        photoBitmap = null;
                    }
                    break;
                default:
                    break;
            }
            // A picture that could not be read, or that has no file to upload, takes no slot.
            if (photoBitmap == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
            // The lowest hidden slot is shown with the bitmap. Filling slot 1 also enables submit,
            // and filling slot 4 hides the add button because all four slots are then in use.
            if (rl1.getVisibility() == View.GONE) {
                rl1.setVisibility(View.VISIBLE);
                iv1.setImageBitmap(photoBitmap);
                btnCommit.setBackgroundResource(R.drawable.yellow_btn_bg_selector);
                btnCommit.setEnabled(true);
            } else if (rl2.getVisibility() == View.GONE) {
                rl2.setVisibility(View.VISIBLE);
                iv2.setImageBitmap(photoBitmap);
            } else if (rl3.getVisibility() == View.GONE) {
                rl3.setVisibility(View.VISIBLE);
                iv3.setImageBitmap(photoBitmap);
            } else if (rl4.getVisibility() == View.GONE) {
                rl4.setVisibility(View.VISIBLE);
                iv4.setImageBitmap(photoBitmap);
                upload.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public MakeComplaintsPresenter createPresenter() {
        return new MakeComplaintsPresenter();
    }

    /**
     * No progress indicator is shown while uploads and the request run.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failed upload or request sends nothing; the user can submit again.
        ToastUtils.showToast(this, "请重试");
        btnCommit.setClickable(true);
    }

    @Override
    public void makeComplaints(VerificationCodeBean bean) {
        // On success the screen closes. Otherwise a retry message appears and the commit button
        // takes clicks again, as in onError.
        if (bean.isSuccess()) {
            ToastUtils.showToast(this, "吐槽成功");
            finish();
        } else {
            ToastUtils.showToast(this, "请重试");
            btnCommit.setClickable(true);
        }
    }
}

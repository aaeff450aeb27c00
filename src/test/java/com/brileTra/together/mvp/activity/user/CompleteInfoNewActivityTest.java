/*
 * Drives the profile-completion screen that a newly signed-in user reaches, end to end against the
 * test backend. setUp signs in a phone number the backend has never seen and takes the activity
 * that sign-in opens, so every test starts with a user who has no profile. tapAvatarPicture and
 * pickFromGallery must run in that order: the first opens the avatar chooser, and the second
 * answers the picker and crop requests that follow it. One test fills every field and reads the
 * saved user back over HTTP. The other presses save again and again and checks each validation
 * message in turn.
 */
package com.brileTra.together.mvp.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.widget.dialog.PermissionDialog;
import com.brileTra.together.widget.popupwindow.SetAvatarPopupWindow;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoNewActivityTest {
    private Application app;
    /**
     * Root URL of the test backend; request paths are appended to it directly, so it has to end
     * with a slash.
     */
    private String base;
    private CompleteInfoNewActivity complete;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = AppTestSupport.backend();
        AppTestSupport.seenGuide();
        // A phone number the backend has never seen signs in, as a new user does.
        LoginNewActivity login = LoginNewActivityTest.signInNewPhone("137");
        // The activity that the sign-in started; a new user is sent here and not to the home
        // screen.
        complete = AppTestSupport.next(login);
        AppTestSupport.settle(1); // city.json is read on a worker thread
    }

    /** The picture app hands back a picture, then the crop screen a cropped one at the place it was asked to write. */
    private void pickFromGallery() throws Exception {
        // The permission step must already be done, or the next started-for-result intent would be
        // the permission request and not the gallery pick.
        ShadowActivity.IntentForResult pick = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        // ImageIO needs a real file on disk, because the screen reads the picked URI back as an
        // image before it hands the image to the crop screen.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(complete).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop request names its own output URI, and the result must point back to that same
        // URI, so the file is written where the screen asked.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // ImageIO does not create missing directories, so the output path's parent is made first.
        new File(out.getPath()).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(complete).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    private void tapAvatarPicture() {
        complete.findViewById(R.id.iv_avatar).performClick();
        // The chooser is a popup window and not a dialog, so it is found through the application's
        // shadow.
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        assertTrue(chooser instanceof SetAvatarPopupWindow && chooser.isShowing());
        chooser.getContentView().findViewById(R.id.ll_picture).performClick();
        // Picking the picture entry must close the chooser before the permission tip or the
        // gallery appears.
        assertFalse(chooser.isShowing());
    }

    /**
     * Depth-first search for the first TextView whose text exactly equals the given string; it
     * returns null if none matches, so callers fail with a NullPointerException on a missing
     * label.
     */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the button labelled "确定" in the dialog's view tree; the date, city and sex pickers
     * all use this label.
     */
    static void confirm(Dialog dialog) {
        text(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * The inline hint line where the screen shows validation and progress messages, as opposed to
     * toasts.
     */
    private String point() {
        return ((TextView) complete.findViewById(R.id.tv_point)).getText().toString();
    }

    @Test
    public void newUserSetsAvatarNickSexBirthdayCityAndGoesHome() throws Exception {
        tapAvatarPicture();
        // Storage, phone and location are not granted yet: the tip lists them, its button asks for them.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PermissionDialog && tip.isShowing());
        tip.findViewById(R.id.grantBtn).performClick();
        assertFalse(tip.isShowing());
        ShadowActivity.IntentForResult ask = shadowOf(complete).getNextStartedActivityForResult();
        // The permissions are read back from the request itself, so the test grants exactly what
        // the screen asked for.
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(asked);
        // A zero-filled array equals PERMISSION_GRANTED for every entry; granting in the shadow
        // first keeps later permission checks in agreement with this result.
        int[] granted = new int[asked.length];
        shadowOf(complete).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        pickFromGallery();

        ((EditText) complete.findViewById(R.id.et_nick)).setText("小雨");
        complete.findViewById(R.id.btn_woman).performClick();
        complete.findViewById(R.id.tv_birthday).performClick();
        // Confirming the picker without scrolling keeps its default date, which the next check
        // expects to be 1 July of some year.
        confirm(ShadowDialog.getLatestDialog());
        TextView birthday = complete.findViewById(R.id.tv_birthday);
        assertTrue(birthday.getText().toString().matches("\\d{4}-07-01"));
        complete.findViewById(R.id.tv_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        // Reaches into the city dialog's layout: the content view's first child, then that child's
        // second child, whose first child is the province list; a change to the dialog layout
        // breaks this path.
        ListView provinces = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Position 2 (with id 2) selects the province that, after confirming, shows as 广东省广州市 and
        // is saved as region 440100.
        provinces.performItemClick(null, 2, 2);
        confirm(cities);
        assertEquals("广东省广州市", ((TextView) complete.findViewById(R.id.tv_city)).getText().toString());

        complete.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(4);
        // After the first wait the upload is still running, so only the progress message shows.
        assertEquals("资料正在上传，请稍等！", point());
        AppTestSupport.settle(12); // the IM login follows 3 s later
        assertEquals(MainActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());

        // What the backend stored for this user, and the avatar it keeps.
        Request request = new Request.Builder().url(base + "user/v2/users/getById").post(new FormBody.Builder()
                .add("token", Preferences.getUserToken()).add("id", "" + Preferences.getUserId()).build()).build();
        LoginBeanV20.DataBean user;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            user = new Gson().fromJson(response.body().string(), LoginBeanV20.class).getData();
        }
        assertEquals("小雨", user.getNickName());
        // The woman button is stored as sex 2.
        assertEquals(2, user.getSex());
        assertEquals(birthday.getText().toString(), user.getBirthday());
        assertEquals(Integer.valueOf(440100), user.getRegionCode());
        // The head picture URL must serve the uploaded file, which shows that the avatar was
        // stored as well as the profile fields.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.getHeadPic()).build()).execute()) {
            assertEquals(200, avatar.code());
        }
        // The saved user is also cached locally for the rest of the app.
        assertEquals("小雨", Preferences.getObjectFromShare(app).getNickName());
    }

    @Test
    public void saveChecksEachFieldInTurn() throws Exception {
        complete.findViewById(R.id.iv_login).performClick();
        // The avatar is checked first; with nothing filled in, this is the only message.
        assertEquals("不能偷懒哦，头像必须要有，匹配时要有~", point());
        // WeChat sign-in is not available here: the user is told and picks a picture instead.
        complete.findViewById(R.id.iv_wechat).performClick();
        assertEquals("请确认微信安装正确", ShadowToast.getTextOfLatestToast());
        // Granting every permission up front lets tapAvatarPicture go straight to the gallery
        // without the tip dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        tapAvatarPicture();
        pickFromGallery();

        EditText nick = complete.findViewById(R.id.et_nick);
        complete.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入昵称~", point());
        nick.setText("小雨_1");
        complete.findViewById(R.id.iv_login).performClick();
        // The underscore makes this nick invalid; only Chinese, English letters and digits are
        // accepted.
        assertEquals("昵称只能是中英文或数字~", point());
        nick.setText("");
        LoginNewActivityTest.type(nick, "一二三四五六七八");
        // Typing eight characters keeps seven, so the field caps nick length at seven characters.
        assertEquals("一二三四五六七", nick.getText().toString());
        complete.findViewById(R.id.iv_login).performClick();
        assertEquals("请选择性别~", point());
        complete.findViewById(R.id.btn_man).performClick();
        complete.findViewById(R.id.iv_login).performClick();
        assertEquals("请选择年龄~", point());

        // The picture went missing before the upload: the user is told and may try again.
        complete.findViewById(R.id.tv_birthday).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // Deletes the head picture written during cropping; assertTrue makes the test fail if that
        // file was not there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "head.jpg").delete());
        complete.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("file not found"));
        // A failed upload must re-enable the save button and leave the screen open so the user can
        // retry.
        assertTrue(complete.findViewById(R.id.iv_login).isClickable());
        assertFalse(complete.isFinishing());
    }
}

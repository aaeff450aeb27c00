/*
 * Covers the SMS-code sign-in screen and provides sign-in helpers that the other user tests call.
 * requestCode presses the send-code button while standard output is captured and pulls the code
 * out of the SMS text that the test backend prints. signInNewPhone builds a fresh screen, types a
 * random unseen number and that code, and presses login. Sign-in then continues to profile
 * completion for a new number, or to the home screen after IM login for a known one. The tests
 * cover both paths and the input checks in the order the screen applies them.
 */
package com.brileTra.together.mvp.activity.user;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    private Application app;
    private LoginNewActivity login;
    private EditText phone;
    private EditText code;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.backend();
        AppTestSupport.seenGuide();
        // Where SplashActivity sends a user who never signed in.
        login = Robolectric.buildActivity(LoginNewActivity.class, new Intent(app, LoginNewActivity.class)).setup().get();
        phone = login.findViewById(R.id.et_phone);
        code = login.findViewById(R.id.et_pwd);
    }

    private String requestCode() {
        return requestCode(login);
    }

    /** Taps "get code" and answers the code the backend stand-in sent by SMS (it prints the SMS). */
    static String requestCode(LoginNewActivity login) {
        // Standard output is swapped only for the click and the wait, and the finally block
        // restores it even if either step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            login.findViewById(R.id.btn_verification_code).performClick();
            AppTestSupport.settle(2);
        } finally {
            System.setOut(out);
        }
        // Takes the first "code <digits>" in the captured text; returns null if no SMS was
        // printed, for example when the phone number was refused.
        Matcher m = Pattern.compile("code (\\d+)").matcher(sms.toString());
        return m.find() ? m.group(1) : null;
    }

    /** A phone number the backend has never seen (prefix + 8 digits) signs in with its SMS code, as a new user does. */
    static LoginNewActivity signInNewPhone(String prefix) {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class)).setup().get();
        // 10000000 plus a remainder below 89999999 always has eight digits, for example a
        // remainder of 12345 gives "137" + "10012345" = "13710012345".
        type((EditText) login.findViewById(R.id.et_phone), prefix + (10000000 + System.nanoTime() % 89999999));
        type((EditText) login.findViewById(R.id.et_pwd), requestCode(login));
        login.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(2);
        return login;
    }

    /**
     * Appends one character at a time, as a keyboard does, so the field's listeners react to each
     * character; the phone spacing and the seven-character nick cap in these tests depend on this.
     */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void newPhoneSignsInWithSmsCodeAndCompletesProfile() throws Exception {
        type(phone, "13912345678");
        // The phone field formats the number into 3-4-4 groups as it is typed.
        assertEquals("139 1234 5678", phone.getText().toString());
        String sms = requestCode();
        assertNotNull(sms);
        assertEquals("发送验证码成功！", ((TextView) login.findViewById(R.id.tv_point)).getText().toString());

        type(code, sms);
        login.findViewById(R.id.iv_login).performClick();
        PopupWindow progress = shadowOf(app).getLatestPopupWindow();
        assertTrue(progress instanceof GroupTaskTipPopWindow && progress.isShowing());
        // While the progress popup shows, the window is dimmed to 0.6 alpha, and it is brought
        // back to 1.0 once the popup closes.
        assertEquals(0.6f, login.getWindow().getAttributes().alpha, 0.01f);
        AppTestSupport.settle(2);
        assertFalse(progress.isShowing());
        assertEquals(1.0f, login.getWindow().getAttributes().alpha, 0.01f);
        assertNotNull(Preferences.getUserToken());
        // A new number gets a token and moves on to profile completion.
        CompleteInfoNewActivity complete = AppTestSupport.next(login);
        assertNotNull(complete);
    }

    @Test
    public void knownPhoneGoesHomeAfterImLogin() throws Exception {
        type(phone, "13800000103");
        type(code, requestCode());
        login.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(2);
        // A known user is not sent on at once, because the IM login is delayed by 3 seconds.
        assertNull("IM login waits 3 s", shadowOf(login).getNextStartedActivity());
        AppTestSupport.settle(12);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The IM account of the known seed user is stored.
        assertEquals("t103", Preferences.getUserAccount());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesEmptyOrWrongInput() {
        TextView point = login.findViewById(R.id.tv_point);
        login.findViewById(R.id.btn_verification_code).performClick();
        // The send-code button reports problems in the inline hint, while the login button uses
        // toasts.
        assertEquals("请输入手机号！", point.getText().toString());
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // Eleven digits that do not start with 1 are rejected as a wrong phone number.
        type(phone, "23456789012");
        login.findViewById(R.id.btn_verification_code).performClick();
        assertEquals("请输入正确的手机号！", point.getText().toString());
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("");
        type(phone, "13912345679");
        String sms = requestCode();
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the real one: 4321 if the SMS code is 1234,
        // otherwise 1234.
        type(code, sms.equals("1234") ? "4321" : "1234");
        login.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code the login button works again and no screen is opened.
        assertTrue(login.findViewById(R.id.iv_login).isClickable());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The right code still works after a wrong one.
        code.setText(sms);
        login.findViewById(R.id.iv_login).performClick();
        AppTestSupport.settle(2);
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }
}

/*
 * Runs a phone-number and SMS-code login screen. Typing into the phone field regroups digits as
 * 3-4-4 with spaces and moves focus to the code field at 13 characters. Requesting a code checks
 * the number, calls the presenter, locks the button and starts a 60-second countdown, with hints
 * slid in on tvPoint. Logging in shows a progress popup and calls the presenter; onLogin stores
 * the user in Preferences and requests splash settings. It then opens profile completion when
 * there is no nickname, or waits 3 seconds, logs into the IM SDK with limited retries and opens
 * the main screen on every outcome.
 */
package com.brileTra.together.mvp.activity.user;

import android.Manifest;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.assistant.WebViewActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.LoginPresenter;
import com.brileTra.together.mvp.view.ILoginView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.SpUtils;
import com.brileTra.together.utils.SystemUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VerificationUtils;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;

public class LoginNewActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView, View.OnClickListener {

    private Button btnVerificationCode;
    private EditText etPhone;
    private EditText etPwd;
    private ImageView ivLogin;
    private ImageView ivDelete;
    private InputMethodManager mImm;
    private TextView tvPoint;
    private TextView tvProtocol;
    private Handler mHandler=new Handler();
    private Runnable mRunnable;
    /**
     * The countdown runs for 60000 ms with a 1000 ms tick, and the verification-code button stays
     * unclickable until onFinish re-enables it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, so 59000 shows
            // as "59秒".
            btnVerificationCode.setText(millisUntilFinished/1000+"秒");

        }

        @Override
        public void onFinish() {
            // onFinish is also called directly from the failure callbacks to restore the label
            // right away, not only when the countdown ends.
            btnVerificationCode.setText("获取验证码");
            btnVerificationCode.setClickable(true);
        }
    };
    /**
     * Created lazily by showProgressPop and reused for every login attempt.
     */
    GroupTaskTipPopWindow popWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initView() {
        tvPoint=getDelegate().findViewById(R.id.tv_point);
        etPhone=getDelegate().findViewById(R.id.et_phone);
        etPwd=getDelegate().findViewById(R.id.et_pwd);
        btnVerificationCode=getDelegate().findViewById(R.id.btn_verification_code);
        ivLogin=getDelegate().findViewById(R.id.iv_login);
        ivDelete=getDelegate().findViewById(R.id.iv_delete);
        tvProtocol=getDelegate().findViewById(R.id.tv_protocol);

        //软键盘管理
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens; mImm is kept for the text
        // watchers, which show and hide it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        btnVerificationCode.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);

        // Must run after initView, because both watchers use etPhone, etPwd and mImm.
        editTextWatch();
    }

    private void editTextWatch() {
        etPhone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }  //监听输入框变化

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                /**
                **11位手机号添加空格
                 **/
                String mString = s.toString().trim();
                // Thirteen characters is eleven digits plus the two grouping spaces, so a complete
                // number sends focus and the keyboard to the code field.
                if (mString.length() == 13) {
                    //更改输入框焦点，打开软键盘
                    etPwd.requestFocus();
                    mImm.showSoftInput(etPwd, 2);

                }
                //不需要监视的字符
                if (s == null || s.length() == 0) {
                    return;
                }
                //需要处理的字符
                StringBuilder sb = new StringBuilder();
                //循环遍历判断
                for (int i = 0; i < s.length(); i++) {

                    // A space is kept only at index 3 or 8, where the grouping puts it; spaces
                    // typed anywhere else are dropped.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        //把符合条件的字符放入StringBuilder
                        sb.append(s.charAt(i));

                        // When the builder reaches length 4 or 9 and its last character is a
                        // digit, a space goes in before that digit, so typing "1381" becomes "138
                        // 1".
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                //在第4、9位缺少空格时，于最后一个字符前插入空格
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }

                // setText below fires this watcher again, but the reformatted text comes back
                // unchanged and this test stops a second rewrite.
                if (!sb.toString().equals(s.toString())) {

                    //光标正确定位
                    int index = start + 1;
                    // Places the cursor after the rewrite. Typing the fourth digit of "1381" gives
                    // start 3 and index 4, the character at 3 is now a space, and before is 0, so
                    // index becomes 5, right after "138 1".
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    etPhone.setText(sb.toString());
                    etPhone.setSelection(index);
                }

            }

        });

        etPwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }  //监听输入框变化

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String mString=s.toString().trim();
                // A four-character code is treated as complete and the keyboard is hidden.
                if (mString.length()==4){
                    //隐藏软键盘
                    mImm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
                }

            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to VdsAgent before the click is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.iv_delete:
                // Clearing the field also fires the phone watcher, which returns early on empty
                // text.
                etPhone.setText("");
                break;
            case R.id.tv_protocol:
                WebViewActivity.startWebViewActivity(this, Constants.ABOUT_USER_AGREEMENT);
                break;
            case R.id.iv_login:
                login();
                break;
            case R.id.btn_verification_code:
                getVerificationCode();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Reads the text through VdsAgent and trims it; the grouping spaces inside the number are
        // removed later by getPhoneNum.
        String phoneStr=VdsAgent.trackEditTextSilent(etPhone).toString().trim();
        String verificationCodeStr=VdsAgent.trackEditTextSilent(etPwd).toString().trim();

        if (TextUtils.isEmpty(phoneStr)){
            ToastUtils.showToast(this,"请输入手机号");
            return;
        }
        // A formatted number shorter than 13 characters cannot hold all eleven digits, so it is
        // rejected before the stricter digit check.
        if (phoneStr.length()<13){
            ToastUtils.showToast(this,"请输入正确的手机号");
            return;
        }

        if (!VerificationUtils.isPhoneNum(getPhoneNum(phoneStr))){
            ToastUtils.showToast(this,"请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(verificationCodeStr)){
            ToastUtils.showToast(this,"请输入验证码");
            return;
        }

        // The login button stays unclickable from here until onError, a failed onLogin or the end
        // of the IM login turns it back on, which blocks duplicate requests.
        showProgressPop();
        getPresenter().login(getPhoneNum(phoneStr),verificationCodeStr);
        ivLogin.setClickable(false);
    }

    /**
     * 显示处理中pop
     */
    private void showProgressPop(){
        // The popup is built on first use only; later calls reuse the same instance.
        if (popWindow==null){
            popWindow = new GroupTaskTipPopWindow(LoginNewActivity.this, "");
        }

        // Skipping an already visible popup means a second call does not show it twice.
        if (popWindow != null && !popWindow.isShowing()){
            View decorView = getWindow().getDecorView();
            if (popWindow instanceof PopupWindow) {
                // A PopupWindow is shown through VdsAgent; any other type uses its own
                // showAtLocation.
                VdsAgent.showAtLocation((PopupWindow) popWindow, decorView, Gravity.CENTER, 0, 0);
            } else {
                popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 消失处理中pop
     */
    private void dismissProgressPop(){
        // Safe to call whether or not the popup exists or is showing, so every outcome path can
        // call it.
        if (popWindow != null && popWindow.isShowing()){
            popWindow.dismiss();
        }
    }

    /**
     * 除空格
     */
    private String getPhoneNum(String phoneStr){
        // Drops every space, so "138 1234 5678" becomes "13812345678" for validation and for the
        // presenter.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneStr.length(); i++) {
            if (phoneStr.charAt(i) != ' '){
                sb.append(phoneStr.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Unlike login, problems here are shown as a sliding hint on tvPoint instead of a toast,
        // and there is no 13-character length check.
        String phoneStr=VdsAgent.trackEditTextSilent(etPhone).toString().trim();
        if (TextUtils.isEmpty(phoneStr)){
            tvPoint.setText("请输入手机号！");
            hintAnim();
            return;
        }
        if (!VerificationUtils.isPhoneNum(getPhoneNum(phoneStr))){
            tvPoint.setText("请输入正确的手机号！");
            hintAnim();
            return;
        }

        getPresenter().getVerificationCode(getPhoneNum(phoneStr));
        // The button is locked and the countdown started before the server answers;
        // onGetVerificationCode and onGetVerificationCodeFail undo this when the request does not
        // succeed.
        btnVerificationCode.setClickable(false);
        timer.start();

    }

    private void hintAnim() {
        // Moves tvPoint from 0 to 45 dp now and back from 45 dp to 0 two seconds later through the
        // posted runnable.
        CommonUtils.anim(0f, SystemUtil.dp2px(this, 45), tvPoint);
        // Each call replaces mRunnable, and onDestroy removes only the runnable stored there.
        mRunnable=new Runnable() {
            @Override
            public void run() {
                CommonUtils.anim(SystemUtil.dp2px(LoginNewActivity.this, 45), 0f, tvPoint);

            }
        };
        mHandler.postDelayed(mRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!= null) {
            // Cancelling stops onTick from writing to the button after the screen is gone.
            timer.cancel();
        }
        mHandler.removeCallbacks(mRunnable);
        if (pollingHandler != null) {
            // Removing the pending callbacks stops a delayed IM login from starting after the
            // screen is destroyed.
            pollingHandler.removeCallbacksAndMessages(null);
        }
    }

    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A request error resets the popup and the login button so the user can try again.
        dismissProgressPop();
        ivLogin.setClickable(true);
        ToastUtils.showToast(LoginNewActivity.this, "" + HttpExceptionUtils.FilterHttpException(e));
    }

    @Override
    public void onLogin(LoginBeanV20 loginBean) {
        if (loginBean.isSuccess()){
            SpUtils.put(this,"first_login",false);
            Preferences.saveBoolean(Constants.PROCESS_DATA, false);
            Preferences.setObjectToShare(getApplicationContext(), loginBean.getData());
            // The token is saved before the splash request below, which reads it back through
            // Preferences.getUserToken.
            Preferences.saveUserId(loginBean.getData().getId());
            Preferences.saveUserToken(loginBean.getData().getToken());
            Preferences.saveUserAccount(loginBean.getData().getNeteaseAccid());
            final String accid = loginBean.getData().getNeteaseAccid();
            //登录成功获取闪屏页
            getPresenter().getSplashPic(Preferences.getUserToken());
            // With no nickname the profile completion screen opens and the IM login is skipped;
            // otherwise the progress popup stays up through the IM login.
            if (TextUtils.isEmpty(loginBean.getData().getNickName())) {
                dismissProgressPop();
                ActivityUtils.startActivity(LoginNewActivity.this,CompleteInfoNewActivity.class,true);
            } else {
                loginNim(accid);
            }

        }else {
            // A server-side rejection re-enables login and shows the server's error text.
            ivLogin.setClickable(true);
            dismissProgressPop();
            ToastUtils.showToast(this,loginBean.getErrorInfo());
        }
    }

    /**
     * Replaced on every loginNim call so onDestroy can clear the most recent delayed login.
     */
    private Handler pollingHandler;
    private AbortableFuture<LoginInfo> loginRequest;
    private void pollingLoginNim(final String accid){
        // The IM account is used as both the account and the token of LoginInfo.
        loginRequest = NimUIKit.doLogin(new LoginInfo(accid, accid), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.i("tag---", "login success");
                Preferences.saveUserAccount(accid);
                // The account is stored before jumpToMain so the main screen can use it.
                NimUIKit.setAccount(param.getAccount());
                dismissProgressPop();
                ivLogin.setClickable(true);
                jumpToMain();
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i("tag---", "login onFailed---" + code);

                // Only these two codes are retried. retryCount is a field, so it counts across
                // attempts: the first three such failures raise it from 0 to 3 and retry, and a
                // fourth failure goes to the main screen. Each retry again waits 3 seconds through
                // loginNim.
                if (code == 302 || code == 404) {
                    LogUtilNim.e("tag---", "login onFailed--- i = " + code + " retryCount= " + retryCount);
                    if (retryCount < 3) {
                        retryCount++;
                        loginNim(accid);
                    } else {
                        dismissProgressPop();
                        ivLogin.setClickable(true);
                        jumpToMain();
                    }
                } else {
                    // Any other failure code resets the counter and still moves on to the main
                    // screen, as onException also does.
                    retryCount=0;
                    dismissProgressPop();
                    LogUtilNim.e("tag---", "login onFailed---" + code);
                    ivLogin.setClickable(true);
                    jumpToMain();
                }
            }

            @Override
            public void onException(Throwable exception) {
                dismissProgressPop();
                ivLogin.setClickable(true);
                LogUtilNim.e("tag---", "login onException" + exception);
                jumpToMain();
            }
        });
    }

    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Shared by every retry in pollingLoginNim; it is only reset on the non-retried failure path.
     */
    private int retryCount = 0;
    private void loginNim(final String accid) {
        // A new Handler is created and stored in the field for each attempt, then the login is
        // posted 3000 ms later.
        pollingHandler = new Handler();
        pollingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollingLoginNim(accid);
            }
        }, 3000);
    }

    private void jumpToMain() {
        // Called on every way out of the IM login, whether it succeeded, ran out of retries or
        // failed.
        ActivityUtils.startActivity(LoginNewActivity.this, MainActivity.class, true);
    }

    @Override
    public void onGetVerificationCode(VerificationCodeBean verificationCodeBean) {
        if (verificationCodeBean.isSuccess()){
            // Code 1 keeps the button locked while the countdown runs and shows the sent hint;
            // code 115 shows its hint and makes the button clickable again. Any other code with
            // success changes nothing.
            if (verificationCodeBean.getCode()==1){
                btnVerificationCode.setClickable(false);
                tvPoint.setText("发送验证码成功！");
                hintAnim();
            }else if (verificationCodeBean.getCode()==115){
                tvPoint.setText("验证码获取频率过高,请稍候重试");
                hintAnim();
                btnVerificationCode.setClickable(true);
            }
        }else {
            // On failure the countdown is cancelled and onFinish is called directly, so the label
            // returns to "获取验证码" at once instead of after 60 seconds.
            btnVerificationCode.setClickable(true);
            timer.cancel();
            timer.onFinish();
            ToastUtils.showToast(this, verificationCodeBean.getErrorInfo());
        }
    }

    @Override
    public void onGetVerificationCodeFail(String error) {
        // Resets the popup and the login button as well as the code button, then restores the
        // countdown label.
        dismissProgressPop();
        ivLogin.setClickable(true);
        btnVerificationCode.setClickable(true);
        if (timer!=null){
            timer.onFinish();
            timer.cancel();
        }
        ToastUtils.showToast(this, "" + error);
    }

    @Override
    public void onGetSplashPicSuc(NetSplashScreen netSplashScreen) {
        // Each setting is cached through AcacheUtil only when its string form is non-empty; the ""
        // + concatenation turns non-string values into text before the emptiness test.
        if (netSplashScreen!=null && !TextUtils.isEmpty(""+netSplashScreen.getData().getReverseTabs())) {
            AcacheUtil.getInstance().setReverseTabs(this, "" + netSplashScreen.getData().getReverseTabs());
        }

        if (netSplashScreen!=null && !TextUtils.isEmpty(netSplashScreen.getData().getSingleThemeText())) {
            AcacheUtil.getInstance().setHuntDogTabText(LoginNewActivity.this, KeyUtil.getInstance().getHuntDogTabTextKey(), netSplashScreen.getData().getSingleThemeText());
        }

        if (netSplashScreen!=null && !TextUtils.isEmpty(""+netSplashScreen.getData().getSingleStatus())) {
            AcacheUtil.getInstance().setHuntDogActivityStartedFlag(LoginNewActivity.this, KeyUtil.getInstance().getHuntDogActivityStartedKey(), ""+netSplashScreen.getData().getSingleStatus());
        }

        if (netSplashScreen!=null && !TextUtils.isEmpty(""+netSplashScreen.getData().getSingleDudedMessage())) {
            AcacheUtil.getInstance().setHuntDogActivityEndMsg(LoginNewActivity.this, KeyUtil.getInstance().getHuntDogActivityEndMsgKey(), ""+netSplashScreen.getData().getSingleDudedMessage());
        }

        if (netSplashScreen!=null && !TextUtils.isEmpty(""+netSplashScreen.getData().getSingleDogStartScreen())) {
            AcacheUtil.getInstance().setSingleDogStartScreen(LoginNewActivity.this, KeyUtil.getInstance().getSingleDogStartScreenKey(), ""+netSplashScreen.getData().getSingleDogStartScreen());
        }
    }

    @Override
    public void onGetSplashPicFail(String error) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        //强制隐藏键盘
        CommonUtils.toHindKeyBoard(this);
    }
}

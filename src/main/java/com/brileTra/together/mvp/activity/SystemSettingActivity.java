/*
 * Edits the match filter settings: sex to match, an age range, a distance-priority switch and a
 * search radius in km. initDisplay restores each value from the AcacheUtil cache under keys from
 * KeyUtil, falling back to defaults or the logged-in profile, and sets the widgets; setListener
 * then wires widget changes into the fields. The sex choice is written to the cache on each click,
 * the other three in onPause, and onDestroy posts a ChangeSettingBean on the default EventBus so
 * subscribers can react.
 */
package com.brileTra.together.mvp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.brileTra.together.R;
import com.brileTra.together.bean.ChangeSettingBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.KeyUtil;
import com.xw.repo.BubbleSeekBar;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.greenrobot.eventbus.EventBus;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener{
    private RangeSeekBar ageSeekBar;
    private BubbleSeekBar accurateRangeSeekBar;
    private TextView ageValueTv;
    private ImageView titleBack;
    private RelativeLayout personNearImgRl;
    private ImageView personNearImg;
    private TextView tipSelectPersonNearTv;
    private TextView accurateRangeValueTv;
    private SwitchButton disPrioritySB;
    int mSex = 0;
    private TextView tvSexMan;
    private TextView tvSexWoman;
    private TextView tvSexUnlimit;
    private RelativeLayout rlSexMan;
    private RelativeLayout rlSexWoman;
    private RelativeLayout rlSexUnlimit;
    /**
     * Sex filter as the selectedX methods set it: 0 unlimited, 1 man, 2 woman; written to the
     * cache as its decimal string.
     */
    int selectedSex = 0;
    /**
     * Fixed bounds of the age seek bar, 18 to 50; 50 is displayed as "50+".
     */
    int minRanges = 18;
    int maxRanges = 50;
    /**
     * Current age selection, restored in initDisplay, updated by the seek bar and saved in
     * onPause.
     */
    int minRadioAge = 18;
    int maxRadioAge = 50;
    /**
     * "1" when the distance-priority switch is on, "0" when off.
     */
    String disPriorityFlag = "1";
    /**
     * Search radius in km as shown by the bubble seek bar; 100 when nothing valid is cached.
     */
    int accurateRangeValue = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        // Dark status bar text on a white bar; the bar state is released in onDestroy.
        ImmersionBar.with(SystemSettingActivity.this)
                .statusBarDarkFont(true,0.2f)
                .statusBarColor(R.color.white)
                .init();
        ageSeekBar =  (RangeSeekBar) getDelegate().findViewById(R.id.ageSeekBar);
        accurateRangeSeekBar = (BubbleSeekBar) getDelegate().findViewById(R.id.accurateRangeSeekBar);
        ageValueTv = (TextView) getDelegate().findViewById(R.id.ageValueTv) ;
        titleBack = (ImageView) getDelegate().findViewById(R.id.titleBack);
        accurateRangeValueTv = (TextView) getDelegate().findViewById(R.id.accurateRangeValueTv);
        disPrioritySB = (SwitchButton) getDelegate().findViewById(R.id.disPrioritySB);
        //男
        tvSexMan = (TextView) getDelegate().findViewById(R.id.tv_sex_man);
        //女
        tvSexWoman = (TextView)getDelegate(). findViewById(R.id.tv_sex_woman);
        //不限
        tvSexUnlimit = (TextView)getDelegate(). findViewById(R.id.tv_sex_unlimit);

        rlSexMan = (RelativeLayout) getDelegate().findViewById(R.id.rl_sex_man);
        rlSexWoman = (RelativeLayout) getDelegate().findViewById(R.id.rl_sex_woman);
        rlSexUnlimit = (RelativeLayout) getDelegate().findViewById(R.id.rl_sex_unlimit);
        // initDisplay runs before setListener, so restoring the widgets does not pass through the
        // listeners; initDisplay sets the fields itself.
        initDisplay();
        setListener();
    }


    private void setListener() {
        rlSexMan.setOnClickListener(this);
        rlSexWoman.setOnClickListener(this);
        rlSexUnlimit.setOnClickListener(this);
        disPrioritySB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Keeps the flag in step with the switch; it is only saved in onPause.
                if(isChecked){
                    disPriorityFlag = "1";
                }else{
                    disPriorityFlag = "0";
                }
            }
        });
        ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                Log.e("xxx","min:"+minValue);
                Log.e("xxx","max:"+maxValue);
                // 50 is the top of the range, so for example 20 and 50 show as "20-50+" while 20
                // and 40 show as "20-40".
                if(50 == maxValue){
                    ageValueTv.setText(minValue+"-"+maxValue+"+");
                }else{
                    ageValueTv.setText(minValue+"-"+maxValue);
                }
                // The boxed Integers unbox here; the values reach the cache only in onPause.
                minRadioAge = minValue;
                maxRadioAge = maxValue;
            }
        });

        accurateRangeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Progress is the radius in km, for example 30 shows as "30km".
                accurateRangeValueTv.setText(progress+"km");
                accurateRangeValue = progress;
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Finishing still triggers onPause, which saves the age, switch and radius values.
                finish();
            }
        });
    }


    private void initDisplay() {
        // Logged-in profile from preferences; when it is null and no valid sex is cached,
        // selectedSex stays 0, unlimited.
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        String tmpSelectSex = AcacheUtil.getInstance().getMatcherSelectedSex(this, KeyUtil.getInstance().getSelectMatchSexKey());
        if(TextUtils.isEmpty(tmpSelectSex)){
            if(dataBean != null){
                selectedSex = dataBean.getSex();
                // With no cached choice the default is the opposite of the profile sex: 1 becomes
                // 2 and 2 becomes 1; any other profile value is used unchanged.
                if(selectedSex == 1){//男
                    selectedSex = 2;
                }else if(selectedSex == 2){
                    selectedSex = 1;
                }
            }
        }else {
            try{
                // Parses the cached value; text that is not an int falls back to the same profile
                // swap.
                selectedSex = Integer.parseInt(AcacheUtil.getInstance().getMatcherSelectedSex(this, KeyUtil.getInstance().getSelectMatchSexKey()));
            }catch (Exception e){
                if(dataBean != null){
                    selectedSex = dataBean.getSex();
                    if(selectedSex == 1){//男
                        selectedSex = 2;
                    }else if(selectedSex == 2){
                        selectedSex = 1;
                    }
                }
                e.printStackTrace();
            }
        }
        // Styles the matching button; a value outside 0 to 2 leaves all three buttons as the
        // layout drew them.
        if(selectedSex == 0){//不限
            selectedUnlimit();
        }else if(1 == selectedSex){//男
            selectedMan();
        }else if(2 == selectedSex){//女
            selectedWoman();
        }
        String tmpMinAge = AcacheUtil.getInstance().getRadioAge(this,KeyUtil.getInstance().getMinRadioAgeKey());
        // Here and for the maximum below, an empty or unparseable cached age keeps the 18 or 50
        // default.
        if(!TextUtils.isEmpty(tmpMinAge)){
            try{
                minRadioAge = Integer.parseInt(tmpMinAge);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        String tmpMaxAge = AcacheUtil.getInstance().getRadioAge(this,KeyUtil.getInstance().getMaxRadioAgeKey());
        if(!TextUtils.isEmpty(tmpMaxAge)){
            try{
                maxRadioAge = Integer.parseInt(tmpMaxAge);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        ageSeekBar.setRangeSize(0);
        // Lets the range listener fire during a drag, so the label follows the thumbs live.
        ageSeekBar.setNotifyWhileDragging(true);

        ageSeekBar.setRangeValues(minRanges, maxRanges);
        ageSeekBar.setSelectedMinValue(minRadioAge);
        ageSeekBar.setSelectedMaxValue(maxRadioAge);
        // Same label rule as the range listener, applied here because that listener is not yet
        // attached.
        if(50 == maxRadioAge){
            ageValueTv.setText(minRadioAge+"-"+maxRadioAge+"+");
        }else{
            ageValueTv.setText(minRadioAge+"-"+maxRadioAge);
        }

        String tmpDisPriority = AcacheUtil.getInstance().getDisPriority(this,KeyUtil.getInstance().getDisPriorityKey());
        // Any cached text other than "1", ignoring case, turns the switch off; an empty cache
        // turns it on and keeps the "1" default.
        if(!TextUtils.isEmpty(tmpDisPriority)){
            if("1".equalsIgnoreCase(tmpDisPriority)){
                disPrioritySB.setChecked(true);
                disPriorityFlag = "1";
            }else {
                disPrioritySB.setChecked(false);
                disPriorityFlag = "0";
            }
        }else{
            disPrioritySB.setChecked(true);
        }

        String tmpAccurateRangeValue = AcacheUtil.getInstance().getAccurateRange(this,KeyUtil.getInstance().getAccurateRangeKey());

        // An empty or non-numeric cached radius falls back to 100 km.
        if(!TextUtils.isEmpty(tmpAccurateRangeValue)){
            try{
                accurateRangeValue = Integer.parseInt(tmpAccurateRangeValue);
            }catch (Exception e){
                accurateRangeValue = 100;
                e.printStackTrace();
            }
        }else{
            accurateRangeValue = 100;
        }
        // The label is set by hand because the progress listener is attached only after
        // initDisplay returns.
        accurateRangeValueTv.setText(accurateRangeValue+"km");
        accurateRangeSeekBar.setProgress(accurateRangeValue);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after onPause has already saved the age, switch and radius values, so subscribers
        // reading the cache see them.
        ChangeSettingBean changeSettingBean = new ChangeSettingBean();
        EventBus.getDefault().post(changeSettingBean);
        ImmersionBar.with(this).destroy();
    }

    /**
     * Records man as the choice and highlights its button green with white text, greying the other
     * two.
     */
    public void selectedMan(){
        selectedSex = 1;
        tvSexMan.setBackgroundResource(R.drawable.heart_feel_sexfilter_greenshape);
        tvSexWoman.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexUnlimit.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexMan.setTextColor(Color.parseColor("#FFFFFF"));
        tvSexWoman.setTextColor(Color.parseColor("#666666"));
        tvSexUnlimit.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Same pattern as selectedMan with a red highlight for woman.
     */
    public void selectedWoman(){
        selectedSex = 2;
        tvSexWoman.setBackgroundResource(R.drawable.heart_feel_sexfilter_redshape);
        tvSexMan.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexUnlimit.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexWoman.setTextColor(Color.parseColor("#ffffff"));
        tvSexMan.setTextColor(Color.parseColor("#666666"));
        tvSexUnlimit.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Same pattern with a blue highlight for unlimited, the value 0.
     */
    public void selectedUnlimit(){
        selectedSex = 0;
        tvSexUnlimit.setBackgroundResource(R.drawable.heart_feel_sexfilter_blueshape);
        tvSexWoman.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexMan.setBackgroundResource(R.drawable.system_heart_feel_sexfilter);
        tvSexUnlimit.setTextColor(Color.parseColor("#ffffff"));
        tvSexWoman.setTextColor(Color.parseColor("#666666"));
        tvSexMan.setTextColor(Color.parseColor("#666666"));
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The three sex rows are the only views setListener registers with this listener; the back
        // arrow has its own.
        switch (view.getId()) {

            case R.id.rl_sex_man:
                selectedMan();
                break;
            case R.id.rl_sex_woman:
                selectedWoman();
                break;
            case R.id.rl_sex_unlimit:
                selectedUnlimit();
                break;
            default:
                break;
        }
        // Saved on every click, for example "2" after tapping woman; the default branch would save
        // the unchanged value.
        AcacheUtil.getInstance().setMatcherSelectedSex(this, KeyUtil.getInstance().getSelectMatchSexKey(), selectedSex + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each value is saved as text on every pause, for example "18", "50", "1" and "100" with
        // the defaults; initDisplay parses them back.
        AcacheUtil.getInstance().setRadioAge(this,KeyUtil.getInstance().getMinRadioAgeKey(),""+minRadioAge);
        AcacheUtil.getInstance().setRadioAge(this,KeyUtil.getInstance().getMaxRadioAgeKey(),""+maxRadioAge);
        AcacheUtil.getInstance().setDisPriority(this,KeyUtil.getInstance().getDisPriorityKey(),""+disPriorityFlag);
        AcacheUtil.getInstance().setAccurateRange(this,KeyUtil.getInstance().getAccurateRangeKey(),""+accurateRangeValue);
    }
}

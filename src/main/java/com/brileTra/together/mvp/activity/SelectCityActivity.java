/*
 * Lists all cities from the server and lets the user pick one. The list is fetched through the
 * presenter on every resume, the view callback getAllCitys refills the shared datas list and marks
 * the city whose name matches the "cityName" extra, and a tap on a row posts that City on the
 * default EventBus and closes the screen. The other view callbacks and setup hooks do nothing.
 */
package com.brileTra.together.mvp.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.adapter.AllCityAdapter;
import com.brileTra.together.bean.AllCityBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.AllCityPresenter;
import com.brileTra.together.mvp.view.AllCityView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectCityActivity extends BaseActivity<AllCityView, AllCityPresenter> implements AllCityView, View.OnClickListener {
    private ImageView backImg;
    private TextView centerTitleTv;
    RecyclerView cityRv;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<AllCityBean.City> datas;
    AllCityAdapter mCityAdapter;
    /**
     * Overwritten in initView by the extra, which is null when the caller passed none.
     */
    private String cityName = "";
    @NonNull
    @Override
    public AllCityPresenter createPresenter() {
        return new AllCityPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        backImg = (ImageView) getDelegate().findViewById(R.id.iv_back);
        centerTitleTv = (TextView) getDelegate().findViewById(R.id.tv_center);
        backImg.setOnClickListener(this);
        backImg.setVisibility(View.VISIBLE); //设置返回按钮显示
        centerTitleTv.setVisibility(View.VISIBLE);//设置中心文字显示
        centerTitleTv.setText("所在城市");
        cityRv = (RecyclerView) getDelegate().findViewById(R.id.city_rv);
        cityRv.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<AllCityBean.City>();
        mCityAdapter = new AllCityAdapter(SelectCityActivity.this, datas);
        cityRv.setAdapter(mCityAdapter);
        mCityAdapter.setOnItemClickLitener(new AllCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                AllCityBean.City city = new AllCityBean.City();
                city = datas.get(position);
                // Subscribers on the default bus receive the tapped City object itself, taken from
                // datas by row position.
                EventBus.getDefault().post(city);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        cityName = getIntent().getStringExtra("cityName");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this screen fetches and redraws the list again.
        getPresenter().getAllCitys(Preferences.getUserToken());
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
    public void getAllCitys(AllCityBean allCityBean) {
        datas.clear();
        for (AllCityBean.City city:allCityBean.getData()){
           // Marks a row only on an exact name match; for example cityName "X" selects the city
           // named "X", and a null cityName selects none.
           if(cityName != null && cityName.equals(city.getCityName())){
               city.setSelected(true);
           }
        }
        // Adds the same objects just marked, so their selected flag reaches the adapter.
        datas.addAll(allCityBean.getData());
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the back arrow is registered with this listener in initView.
        if(view==backImg){
            finish();
        }
    }
}

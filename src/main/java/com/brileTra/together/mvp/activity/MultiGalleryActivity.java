/*
 * Shows one or more pictures full screen in a swipeable pager. A caller starts it through either
 * startWatchPictureActivity overload, which stores the URL or URL list under the "url" extra;
 * onCreate turns that extra into a bean list, hands the list to the adapter and attaches the
 * adapter to the pager.
 */
package com.brileTra.together.mvp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brileTra.together.R;
import com.brileTra.together.adapter.MultiGalleryAdapter;
import com.brileTra.together.bean.MultiGalleryPicBean;
import com.brileTra.together.widget.photoview.PhotoDraweeViewPager;

import java.util.ArrayList;

/**
 * Full-screen picture pager. The list holds one entry per picture URL, built from the "url" string
 * or string list extra.
 */
public class MultiGalleryActivity extends AppCompatActivity {
    /**
     * Page index passed to the pager; initData always sets it to 0.
     */
    private int currentPos;
    private ArrayList<MultiGalleryPicBean> mDatas;
    private MultiGalleryAdapter mMultiGalleryAdapter;
    private PhotoDraweeViewPager mPhotoDraweeViewPager;

    /**
     * 浏览单个图片大图
     */
    public static void startWatchPictureActivity(Context context, String uri) {
        final Intent intent = new Intent(context, MultiGalleryActivity.class);
        // Stored as a plain string under the same key the list overload uses; initData tells the
        // two apart by trying the list form first.
        intent.putExtra("url", uri);
        context.startActivity(intent);
    }

    /**
     * 浏览多张图片大图
     */
    public static void startWatchPictureActivity(Context context, ArrayList<String> uri) {
        final Intent intent = new Intent(context, MultiGalleryActivity.class);
        intent.putStringArrayListExtra("url", uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_gallery);
        // Must run before the adapter is built, because the adapter is constructed with mDatas.
        initData();
        mMultiGalleryAdapter = new MultiGalleryAdapter(MultiGalleryActivity.this, mDatas);
        mPhotoDraweeViewPager = (PhotoDraweeViewPager) getDelegate().findViewById(R.id.mulitGalleryViewPager);
        mPhotoDraweeViewPager.setCurrentItem(currentPos);
        mPhotoDraweeViewPager.setAdapter(mMultiGalleryAdapter);
    }

    /**
     * Starts at the first page and builds one bean per URL from the "url" string or string list
     * extra. A missing extra leaves its picture URL null.
     */
    private void initData(){
        currentPos = 0;
        mDatas = new ArrayList<MultiGalleryPicBean>();
        // Bundle returns null here when the extra is absent or was stored as a single string,
        // which sends control to the single-URL branch below.
        ArrayList<String> returnUris = getIntent().getStringArrayListExtra("url");
        if (returnUris != null) {
            for (String uri : returnUris) {
                MultiGalleryPicBean bean = new MultiGalleryPicBean();
                bean.setPicUrl(uri);
                mDatas.add(bean);
            }
            // Returning here keeps the single-URL bean from being added as well; an empty list
            // leaves mDatas empty.
            return;
        }
        String returnUri = getIntent().getStringExtra("url");
        MultiGalleryPicBean multiGalleryPicBean = new MultiGalleryPicBean();
        multiGalleryPicBean.setPicUrl(returnUri);
        mDatas.add(multiGalleryPicBean);
    }
}

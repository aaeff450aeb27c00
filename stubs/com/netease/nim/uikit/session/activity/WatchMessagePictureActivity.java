// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The picture of a message, full screen; a tap closes it. Picture messages here are text
 * messages reading "[[img]]" and the picture's address.
 */
public class WatchMessagePictureActivity extends Activity {

    private static final String IMG = "[[img]]";

    public static void start(Context context, IMMessage message) {
        String content = message.getContent();
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra("path", content.startsWith(IMG) ? content.substring(IMG.length()) : content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("path")).into(image);
    }
}

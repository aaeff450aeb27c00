/*
 * Displays the sound-type group task layout and does nothing more: it loads no data and sets no
 * listeners or state.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brileTra.together.R;

/**
 * 声音任务
 */
public class GroupTaskSoundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_task_sound);
    }
}

package com.brileTra.together.mvp.activity.heartfeel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brileTra.together.mvp.fragment.MyPageFragment;

/**
 * The current user's own page opened from a task screen: the "me" page on its own. Outside the
 * home screen MyPageFragment shows back arrows, which finish this activity.
 */
public class MyMainPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyPageFragment())
                    .commit();
        }
    }
}

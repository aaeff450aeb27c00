/*
 * Hosts AboutTogetherFragment in the about_container view and gives the status bar dark text
 * through ImmersionBar, whose state for this activity is destroyed in onDestroy.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.brileTra.together.R;
import com.brileTra.together.mvp.fragment.AboutTogetherFragment;

public class AboutUSActivity extends AppCompatActivity {

    private AboutTogetherFragment aboutTogetherFragment;
    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    initFragment1();
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();

}

    /**
     * Reuses the fragment already in the container, or adds a new one, then shows it and commits.
     */
    private void initFragment1() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (aboutTogetherFragment==null){
            // After the activity is recreated the FragmentManager restores the earlier fragment
            // into the container; looking it up first keeps a second copy from being added over
            // it.
            aboutTogetherFragment = (AboutTogetherFragment) getSupportFragmentManager().findFragmentById(R.id.about_container);
        }
        if (aboutTogetherFragment==null){
            aboutTogetherFragment = new AboutTogetherFragment();
            transaction.add(R.id.about_container, aboutTogetherFragment);
        }
        transaction.show(aboutTogetherFragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in onCreate so ImmersionBar lets go of what it holds for this
        // activity.
        ImmersionBar.with(this).destroy();
    }
}

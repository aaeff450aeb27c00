/*
 * Shows the permission tip layout and nothing else; it holds no state and handles no input.
 */
package com.brileTra.together.mvp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brileTra.together.R;

public class PermissionTipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_tip);
    }
}

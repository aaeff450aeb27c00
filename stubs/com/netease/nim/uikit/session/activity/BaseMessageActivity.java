// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.fragment.MessageFragment;

/**
 * A chat screen: content view (or none, then the fragment fills the window), tool bar, and the
 * message fragment the subclass makes. The session id comes in the intent extra "account".
 */
public abstract class BaseMessageActivity extends AppCompatActivity {

    protected String sessionId;

    protected abstract MessageFragment fragment();

    /** Layout of the screen; 0 for none. */
    protected abstract int getContentViewId();

    protected abstract void initToolBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        initToolBar();
        MessageFragment fragment = fragment();
        int containerId = fragment.getContainerId() != 0 ? fragment.getContainerId() : android.R.id.content;
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = (Toolbar) findViewById(toolBarId);
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
    }
}

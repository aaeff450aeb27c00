/*
 * Shows a centred system notice with its leading marker and its last character stripped, and hides
 * the notice for content holding "[[system]][[quit]]".
 */
package com.brileTra.together.images.viewholder;

import android.view.View;
import android.widget.TextView;

import com.brileTra.together.R;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderSystem extends MsgViewHolderBase {

    private TextView tvSystem;

    public MsgViewHolderSystem(
            BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_system;
    }

    @Override
    protected void inflateContentView() {
        tvSystem = (TextView) findViewById(R.id.tv_system);
    }

    @Override
    protected void bindContentView() {
        if (message.getContent().contains("[[system]][[quit]]")) {
            tvSystem.setVisibility(View.GONE);
        } else {
            tvSystem.setVisibility(View.VISIBLE);
            String content = message.getContent();
            // Drops the first 10 characters, the length of "[[system]]", and the last character:
            // "[[system]]Hello!" shows "Hello". Content of 11 characters or fewer shows an empty
            // string.
            tvSystem.setText(content.length() > 10 ? content.substring(10, content.length() - 1) : "");
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}

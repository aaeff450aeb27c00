/*
 * Renders a system notice as a single centered line, hiding messages that carry the quit marker
 * and otherwise trimming fixed wrapper characters from the content.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderSystem extends MsgViewHolderBase {
    private TextView tvSystem;

    public MsgViewHolderSystem(BaseMultiItemFetchLoadAdapter adapter) {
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
        // Any content containing the quit marker hides the text entirely, whatever else it holds.
        if (message.getContent().contains("[[system]][[quit]]")) {
            tvSystem.setVisibility(View.GONE);
        } else {
            tvSystem.setVisibility(View.VISIBLE);
            // Cuts the first 10 characters and the last one, so "ABCDEFGHIJhello!" shows "hello".
            // Content shorter than 11 characters makes the range invalid and throws
            // StringIndexOutOfBoundsException.
            tvSystem.setText(message.getContent().substring(10, message.getContent().length() - 1));
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}

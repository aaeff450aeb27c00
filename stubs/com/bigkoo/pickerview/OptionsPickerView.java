/*
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview), two-level form.
 * Why: PickerView 3.x is served by no registry here (4.x on JitPack moved these classes).
 * show() opens a dialog: a title bar (cancel, title, confirm) over two lists, the first level and
 * the second level of the first-level choice (texts from IPickerViewData, else toString()).
 * Confirm calls the select listener with the chosen positions (the third is 0) and closes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2 = new ArrayList<>();
    private int selected1;
    private int selected2;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        selected1 = builder.select1;
        selected2 = builder.select2;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        options1 = options1Items != null ? options1Items : new ArrayList<T>();
        options2 = options2Items != null ? options2Items : new ArrayList<List<T>>();
    }

    public void show() {
        final Context context = builder.context;
        // The picker is shown in a Dialog here. The library's 3.x picker, unless it is built as a
        // dialog, instead adds its view on top of the activity's content view.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = button(context, "取消", builder.cancelColor);
        TextView title = button(context, builder.title, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        final TextView submit = button(context, "确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        final ListView list1 = list(context, texts(options1));
        final ListView list2 = list(context, new ArrayList<String>());
        lists.addView(list1, new LinearLayout.LayoutParams(0, dp(context, 240), 1));
        lists.addView(list2, new LinearLayout.LayoutParams(0, dp(context, 240), 1));
        root.addView(lists);

        selected1 = clamp(selected1, options1.size());
        showLevel2(list2, selected2);
        list1.setItemChecked(selected1, true);
        list1.setSelection(selected1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = position;
                showLevel2(list2, 0);
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = position;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!options1.isEmpty()) {
                    builder.listener.onOptionsSelect(selected1, selected2, 0, submit);
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void showLevel2(ListView list2, int position) {
        List<T> items = selected1 < options2.size() ? options2.get(selected1) : new ArrayList<T>();
        selected2 = clamp(position, items.size());
        list2.setAdapter(adapter(list2.getContext(), texts(items)));
        list2.setItemChecked(selected2, true);
        list2.setSelection(selected2);
    }

    private ListView list(Context context, List<String> texts) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setDivider(new android.graphics.drawable.ColorDrawable(builder.dividerColor));
        list.setDividerHeight(1);
        list.setAdapter(adapter(context, texts));
        return list;
    }

    private ArrayAdapter<String> adapter(Context context, List<String> texts) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                view.setTextColor(builder.textColorCenter);
                return view;
            }
        };
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private static int clamp(int position, int size) {
        return position < 0 || position >= size ? 0 : position;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = 0xFFd5d5d5;
        private int textColorCenter = 0xFF2a2a2a;
        private int contentTextSize = 18;
        private int submitColor = 0xFF057dff;
        private int cancelColor = 0xFF057dff;
        private int titleBgColor = 0xFFf5f5f5;
        private int select1;
        private int select2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /** The lists here do not wrap around, so this changes nothing. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            select1 = option1;
            select2 = option2;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

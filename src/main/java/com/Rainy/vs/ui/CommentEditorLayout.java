/*
 * LinearLayout around an inflated EditText with id editor; it reports text changes to an optional
 * Handler and can cap input length. The editor is looked up in onFinishInflate, so getComment and
 * enableLengthLimit need inflation to have finished. Once the limit is enabled, every text change
 * recomputes the cap from the current text: 15 characters when TextWidthUtil.isWideText is true,
 * 200 otherwise.
 */
package com.Rainy.vs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Rainy.vs.R;
import com.Rainy.vs.util.TextWidthUtil;

public class CommentEditorLayout extends LinearLayout {

    /**
     * Static, so the cap last computed by any instance is shared by all instances.
     * enableLengthLimit uses it as the starting filter.
     */
    private static int maxLength = 200;
    private static final int SHORT_LIMIT = 10;

    private Handler handler = null;
    private EditText editor;

    private boolean limitEnabled = false;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends a message with what 12 after each change that leaves the field non-empty;
            // clearing the field sends nothing.
            if (handler != null && s.toString().length() > 0) {
                Message msg = new Message();

                msg.what = 12;

                handler.sendMessage(msg);
            }

            if (limitEnabled) {
                if (TextWidthUtil.isWideText(s.toString())) {
                    // 30 / 2 evaluates to 15. The new LengthFilter only limits later edits, so
                    // text already longer than the cap is not cut back.
                    maxLength = 30 / 2;
                } else {
                    maxLength = 200;
                }
                editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }
    };

    public CommentEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editor = (EditText) findViewById(R.id.editor);
        editor.addTextChangedListener(textWatcher);
    }

    public String getComment() {
        return editor.getText().toString();
    }

    /**
     * Applies the current shared cap at once. From then on the watcher recomputes the cap on each
     * edit.
     */
    public void enableLengthLimit() {
        limitEnabled = true;
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

}

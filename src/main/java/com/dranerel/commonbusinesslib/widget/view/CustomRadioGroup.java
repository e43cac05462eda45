/*
 * Every RadioButton found at any depth after inflation gets this group as its checked-change
 * listener, and checkedId records the checked one. When a user checks a button, the group unchecks
 * the previous button by id and records the new id; check does the same from code. Both routes
 * notify the listener. protectFromCheckedChange marks changes the group makes itself, so the
 * callbacks they trigger are ignored. Buttons added after inflation are not bound.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit at any depth inside it, so they can be laid out freely.
 */
public class CustomRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener checkedChangeListener;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    private void bindButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (button.isChecked()) {
                    // If the XML checks more than one button, the last one in depth-first order
                    // becomes checkedId.
                    checkedId = button.getId();
                }
                button.setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        // While nothing is checked, checkedId is NO_ID, findViewById finds nothing for it, and
        // only the new button changes.
        setButtonChecked(checkedId, false);
        setButtonChecked(id, true);
        setCheckedId(id);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Uncheck events are ignored, because the group's own unchecking of the old button is the
        // only source of them here.
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        setButtonChecked(checkedId, false);
        setCheckedId(button.getId());
    }

    private void setButtonChecked(int id, boolean checked) {
        View button = findViewById(id);
        if (button instanceof RadioButton) {
            // setChecked calls onCheckedChanged synchronously, so the flag must be set around it
            // to keep the group from reacting to its own change.
            protectFromCheckedChange = true;
            ((RadioButton) button).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, id);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }
}

/*
 * Keeps one row's CheckBox and TextView for reuse; only the row view is fixed at construction,
 * while the other two are attached through the setters and read back as null before that.
 */
package model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one checkbox row, kept in the row's tag.
 */
public class CheckBoxItemHolder {
    private final View view;
    private CheckBox checkBox;
    private TextView textView;

    public CheckBoxItemHolder(View view) {
        this.view = view;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}

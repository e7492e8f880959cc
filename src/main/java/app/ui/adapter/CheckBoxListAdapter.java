/*
 * Shows a list of NumberItem rows, each a checkbox beside text, and offers bulk checking over the
 * same list. The checked state lives in the items, not in the views. getView copies each item's
 * state and text into a possibly recycled row, while countChecked, checkAll and checkUpTo read or
 * change the items directly. Their changes therefore appear on screen only when getView runs again
 * for the affected rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.GalvoTia.mpsonuclari.R;

import model.CheckBoxItemHolder;
import model.NumberItem;

import java.util.List;

public class CheckBoxListAdapter extends BaseAdapter {
    private Context context;
    private List<NumberItem> items;

    public CheckBoxListAdapter(Context context, List<NumberItem> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Visits every item and counts those whose isChecked is true; an empty list gives 0.
     */
    public int countChecked() {
        int count = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void checkAll() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setChecked(true);
        }
    }

    /**
     * Checks the first count items and unchecks the rest. With 5 items, checkUpTo(2) checks 0 and 1.
     * A count of 0 or less unchecks all, and a count past the size checks all.
     */
    public void checkUpTo(int count) {
        for (int i = 0; i < this.items.size(); i++) {
            if (i < count) {
                this.items.get(i).setChecked(true);
            } else {
                this.items.get(i).setChecked(false);
            }
        }
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so an item's ID changes if it moves in the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CheckBoxItemHolder holder;
        // A recycled view already carries its holder in its tag. A new view is inflated and gets a
        // holder whose checkbox and text view are looked up once.
        if (view != null) {
            holder = (CheckBoxItemHolder) view.getTag();
        } else {
            view = View.inflate(this.context, R.layout.activity_list_view_with_checkbox_item, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.list_view_item_checkbox);
            TextView textView = (TextView) view.findViewById(R.id.list_view_item_text);
            holder = new CheckBoxItemHolder(view);
            holder.setCheckBox(checkBox);
            holder.setTextView(textView);
            view.setTag(holder);
        }
        NumberItem numberItem = this.items.get(i);
        // Set on every bind, because a recycled row still shows the previous item's checkbox
        // state.
        holder.getCheckBox().setChecked(numberItem.isChecked());
        holder.getTextView().setText(numberItem.getText());
        return view;
    }
}

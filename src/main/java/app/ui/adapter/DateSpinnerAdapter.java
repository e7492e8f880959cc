/*
 * Adapts a list of DateItem objects for a spinner, showing each item's label in an inflated row.
 * The closed spinner always uses the selected-row layout. In the drop-down, the row at
 * selectedPosition uses that layout, and the other rows alternate between two layouts by even and
 * odd position. selectedPosition starts at 0 and changes only through setSelectedPosition.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.GalvoTia.mpsonuclari.R;

import common.DateItem;

import java.util.ArrayList;

public class DateSpinnerAdapter extends ArrayAdapter<DateItem> {
    /**
     * The same list that is handed to the ArrayAdapter superclass. It is public, so outside code
     * can read it directly.
     */
    public ArrayList<DateItem> items;
    private Context context;
    private int selectedPosition;

    public DateSpinnerAdapter(Context context, int textViewResourceId, ArrayList<DateItem> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    /**
     * Inflates a fresh row on each call and ignores convertView. Example: with selectedPosition 2,
     * position 2 gets the selected layout, positions 0 and 4 the first plain layout, and positions
     * 1 and 3 the second.
     */
    private View buildRow(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.selectedPosition == position) {
            if (layoutInflater != null) {
                row = layoutInflater.inflate(R.layout.mp_custom_spinner_row_tarih_selected, parent, false);
            } else {
                row = null;
            }
        } else if (layoutInflater != null) {
            // alternate row layouts for even and odd positions
            if (position % 2 == 0) {
                row = layoutInflater.inflate(R.layout.mp_custom_spinner_row_tarih, parent, false);
            } else {
                row = layoutInflater.inflate(R.layout.mp_custom_spinner_row_tarih_second, parent, false);
            }
        } else {
            row = null;
        }
        ((TextView)row.findViewById(R.id.mp_tarih)).setText(getItem(position).label);
        return row;
    }

    @Override
    public DateItem getItem(int i) {
        // Reads straight from items; an index outside the list throws IndexOutOfBoundsException.
        return this.items.get(i);
    }

    /**
     * Returns the item's name, which differs from the label that the rows display.
     */
    public String getItemName(int position) {
        return this.items.get(position).name;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return buildRow(i, view, viewGroup);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            row = layoutInflater.inflate(R.layout.mp_custom_spinner_row_tarih_selected, parent, false);
        } else {
            row = null;
        }
        ((TextView) row.findViewById(R.id.mp_tarih)).setText(getItem(position).label);
        return row;
    }
}

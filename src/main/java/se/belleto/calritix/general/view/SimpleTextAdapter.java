/*
 * Shows each entry of an ArrayList as one padded, selectable text row, casting the entry to String
 * when binding.
 */
package se.belleto.calritix.general.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SimpleTextAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every getCount, getItem and getView call, so changes to the
     * list show up after notifyDataSetChanged.
     */
    public final ArrayList items;

    public SimpleTextAdapter(ArrayList items) {
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view must be a BelletoTextView, which only holds if this adapter created
        // it.
        BelletoTextView textView = (BelletoTextView) convertView;
        if (textView == null) {
            textView = new BelletoTextView(parent.getContext(), null);
            textView.setBackgroundResource(R.drawable.list_item_selector);
            // Padding and background are set only when a view is created; recycled views keep
            // them.
            int padding = (int) parent.getContext().getResources().getDimension(R.dimen.oak_spacing_double);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText((String) items.get(position));
        // Typography is reapplied on every bind, for new and recycled views alike.
        textView.setTypography(R.style.OakL1);
        return textView;
    }
}

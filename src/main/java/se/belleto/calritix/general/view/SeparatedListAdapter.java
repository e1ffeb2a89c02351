/*
 * A SectionedListAdapter whose section headers come from a RibbonAdapter of strings. Header rows
 * cannot be selected and get a primary or secondary ribbon background.
 */
package se.belleto.calritix.general.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import se.sparbankerna.calritix.R;

public class SeparatedListAdapter extends SectionedListAdapter<String, Adapter> {

    public SeparatedListAdapter(Context context) {
        super(new RibbonAdapter<String>(context));
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Headers have view type 0 and are disabled while every other row is enabled, which is why
        // areAllItemsEnabled returns false.
        return (getItemViewType(position) != 0);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // The base adapter builds the row; only headers get a background here, and item rows keep
        // the one they already have.
        View view = super.getView(position, convertView, parent);

        int viewType = getItemViewType(position);

        // View type 0 is a section header
        switch (viewType) {
            case 0:
                if (getHeaderType(position) == HeaderType.SECONDARY) {
                    view.setBackgroundResource(R.drawable.list_ribbon_secondary);
                } else {
                    view.setBackgroundResource(R.drawable.list_ribbon);
                }
                break;
        }

        return view;
    }
}

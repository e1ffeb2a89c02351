/*
 * Wraps an ArrayAdapter in a SectionedListAdapter. Section headers get a mid-section background,
 * and item rows get a plain or selector background, with a separate bottom style for the final
 * row. Every row, headers included, is reported as enabled.
 */
package se.belleto.calritix.general.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import se.sparbankerna.calritix.R;

public class SingleSeparatedListAdapter extends SectionedListAdapter<String, Adapter> {

    /**
     * Chooses the selector variants of the item backgrounds; it is read on each getView call, and
     * headers are not affected.
     */
    public boolean clickable;

    /** Whether the list's sections are told apart by one separator only. */
    public boolean singleSeparator;

    public SingleSeparatedListAdapter(ArrayAdapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        boolean clickable = this.clickable;
        view= super.getView(position, convertView, parent);

        int viewType = getItemViewType(position);
        // View type 0 is a section header
        switch (viewType) {
            case 0:
                // Headers have view type 0 and choose between a secondary and a primary
                // mid-section background.
                if (getHeaderType(position) == SectionedListAdapter.HeaderType.SECONDARY) {
                    view.setBackgroundResource(R.drawable.list_header_section_mid_secondary);
                } else {
                    view.setBackgroundResource(R.drawable.list_header_section_mid);
                }
                break;

            default:
                int count = getCount();

                // Only the last position in the whole list gets the bottom background, so the last
                // item of any other section gets the normal one; with 5 rows, only position 4 is
                // the bottom.
                if (position == (count - 1)) {

                    // Bottom item
                    view.setBackgroundResource(clickable ? R.drawable.list_item_bottom_selector : R.drawable.list_item_bottom);
                } else {
                    view.setBackgroundResource(clickable ? R.drawable.list_item_selector : R.drawable.list_item);
                }
                break;
        }

        return view;
    }

}

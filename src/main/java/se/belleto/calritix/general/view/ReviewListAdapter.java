/*
 * Binds list_item_review rows, each with a label, a value and a sub-value, for ReviewListItem
 * entries, and inflates a row only when no recycled one is passed in. The prepared row is then
 * handed to GenericAdapter.getView.
 */
package se.belleto.calritix.general.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_barcode.b_2;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.list.adapter.GenericAdapter;

public class ReviewListAdapter extends GenericAdapter<ReviewListItem> {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReviewListItem item = (ReviewListItem) getItem(position);
        if (convertView == null) {
            convertView = b_2.d(parent, R.layout.list_item_review, parent, false);
        }

        TextView label = (TextView) convertView.findViewById(R.ViewIds.list_item_review_label);
        item.getClass();
        label.setText(null);

        TextView value = (TextView) convertView.findViewById(R.ViewIds.list_item_review_value);
        value.setText(null);

        TextView subValue = (TextView) convertView.findViewById(R.ViewIds.list_item_review_subvalue);
        String subValueText = null;
        subValue.setText(subValueText);
        // The sub-value line is hidden when its text is null or empty, so it takes no space.
        subValue.setVisibility(TextUtils.isEmpty(subValueText) ? View.GONE : View.VISIBLE);

        // The result of GenericAdapter.getView, not convertView itself, is what the list displays.
        return super.getView(position, convertView, parent);

    }

    protected ReviewListAdapter() {
        super(null);
    }

}

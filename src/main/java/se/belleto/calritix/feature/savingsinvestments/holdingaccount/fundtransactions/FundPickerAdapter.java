/*
 * Binds fund descriptors into plain text rows for a picker list, reusing a recycled row when one
 * is given and inflating list_item_simple otherwise. Each row shows the fund name, and a trailing
 * check icon marks the row whose id equals the selected fund id passed to the constructor.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.view.LayoutInflater;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundDescriptor;
import se.belleto.calritix.list.adapter.SimpleAdapter;

class FundPickerAdapter extends SimpleAdapter<FundDescriptor> {
    public final String selectedFundId;

    /**
     * fundId is the selected fund's id; null means no fund is selected.
     */
    public FundPickerAdapter(ArrayList funds, String fundId) {
        super(funds);
        selectedFundId = fundId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final FundDescriptor fundDescriptor = (FundDescriptor) this.getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(fundDescriptor.getName());

        // Position 0 never gets the check even when its id matches, and a null selection checks no
        // row; for example, with selection "A" only a row at position 1 or later whose id is "A"
        // shows the icon.
        boolean checked = position != 0 && selectedFundId != null && selectedFundId.equals(fundDescriptor.getId());
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? R.drawable.oak_ic_check : 0, 0);

        return convertView;
    }
}

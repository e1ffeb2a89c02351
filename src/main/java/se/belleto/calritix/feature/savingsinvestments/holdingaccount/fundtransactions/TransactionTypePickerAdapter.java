/*
 * Binds fund transaction types into plain text rows for a picker list, reusing a recycled row when
 * one is given and inflating list_item_simple otherwise. Each row shows the type label, and a
 * trailing check icon marks the row whose id equals the type id passed to the constructor.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.view.LayoutInflater;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransactionType;
import se.belleto.calritix.list.adapter.SimpleAdapter;

class TransactionTypePickerAdapter extends SimpleAdapter<FundTransactionType> {
    public final String selectedTypeId;

    public TransactionTypePickerAdapter(ArrayList transactionTypes, String transactionTypeId) {
        super(transactionTypes);
        selectedTypeId = transactionTypeId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final FundTransactionType transactionType = (FundTransactionType) this.getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(transactionType.getLabel());

        // Position 0 never gets the check even when its id matches, and a null selection checks no
        // row; for example, with selection "B" only a row at position 1 or later whose id is "B"
        // shows the icon.
        boolean checked = position != 0 && selectedTypeId != null && selectedTypeId.equals(transactionType.getId());
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? R.drawable.oak_ic_check : 0, 0);

        return convertView;
    }
}

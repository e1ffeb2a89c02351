/*
 * Adapter for a list of string pairs: each item's first string is shown as the label and its
 * second as the value in one row of list_item_pair_value_weight.
 */
package se.belleto.calritix.engagement;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.sparbankerna.calritix.R.ViewIds;
import se.belleto.calritix.list.adapter.GenericAdapter;

class SavingsGoalConfirmFragment$2 extends GenericAdapter<Pair<String, String>> {
    public SavingsGoalConfirmFragment$2(List list) {
        super(list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A view passed in for reuse has both of its text views overwritten with this position's
        // pair, so no stale label or value remains.
        if (view == null) {
            view = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.list_item_pair_value_weight, parent, false);
        }
        ((TextView) view.findViewById(ViewIds.list_item_pair_value_weight_label)).setText((CharSequence) ((Pair) getItem(position)).first);
        ((TextView) view.findViewById(ViewIds.list_item_pair_value_weight_value)).setText((CharSequence) ((Pair) getItem(position)).second);
        // The filled row is handed to GenericAdapter.getView, and that method's result is what the
        // list displays.
        return super.getView(position, view, parent);
    }
}

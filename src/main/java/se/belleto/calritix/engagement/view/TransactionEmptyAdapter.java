/*
 * Supplies a list with exactly one row, a notice that the account has no transactions, for use
 * where there are no transactions to list.
 */
package se.belleto.calritix.engagement.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementAccountHistoryActivity;

public class TransactionEmptyAdapter extends BaseAdapter {
    public final SettlementAccountHistoryActivity activity;

    public TransactionEmptyAdapter(SettlementAccountHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        // Rows carry no data, so any position yields a fresh placeholder object and an id of zero.
        return new Object();
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row, hides its header toolbar and
        // sets the no-transactions text.
        View view = View.inflate(this.activity, R.layout.empty_list_info_view, null);
        view.findViewById(R.id.empty_list_info_header_toolbar).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.empty_list_info_text)).setText(R.string.account_no_transactions);
        view.setBackgroundResource(R.drawable.list_item_bottom);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}

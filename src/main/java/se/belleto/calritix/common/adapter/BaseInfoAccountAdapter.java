/*
 * Shows a picker's accounts as list rows with each one's name, full number and balance, and marks
 * the row whose account id equals that of the account chosen before. The constructor hands that
 * account to the base adapter's selected item, and each getView reads it back.
 */
package se.belleto.calritix.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.list.adapter.GenericAdapter;

/**
 * The accounts of a picker: each one's name, number and balance; the one chosen before is marked.
 */
public class BaseInfoAccountAdapter extends GenericAdapter<BaseInfoAccount> {

    /**
     * selected may be null, and then no row is marked.
     */
    public BaseInfoAccountAdapter(List<BaseInfoAccount> accounts, BaseInfoAccount selected) {
        super(accounts);
        setSelectedItem(selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the three text views, so only a new one is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.from_account_list_item, parent, false);
        BaseInfoAccount account = getItem(position);
        ((TextView) view.findViewById(R.id.from_account_name)).setText(account.getName());
        ((TextView) view.findViewById(R.id.from_account_number)).setText(account.getFullyFormattedNumber());
        ((TextView) view.findViewById(R.id.from_account_balance)).setText(account.getBalance());
        BaseInfoAccount selected = getSelectedItem();
        // Rows match by id, not by object, so an equal account from a fresh list still shows as
        // chosen; a null id never matches.
        view.setSelected(selected != null && selected.getId() != null && selected.getId().equals(account.getId()));
        return view;
    }
}

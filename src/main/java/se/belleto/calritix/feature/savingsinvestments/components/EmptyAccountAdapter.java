/*
 * List adapter with exactly one row, a message saying there is no account, built from the
 * list_empty_message layout.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.view.LayoutInflater;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class EmptyAccountAdapter extends BaseAdapter {

    @Override
    public final int getCount() {
        return 1;
    }

    /**
     * The single row has no backing item, so null is returned; its id is its position, 0.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; it must be the BelletoTextView from list_empty_message, or
        // the cast fails.
        TextView v = (BelletoTextView) (convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_message, parent, false) : convertView);
        // The text is set on every call, so a reused view always shows the no-account message.
        v.setText(R.string.sni_generic_no_account);

        return v;
    }
}

/*
 * Adapter for an instrument picker list whose first row is a "Show all" entry ahead of the given
 * instruments. Row 0 stands for no instrument, so it maps to null, and instrument rows are offset
 * by one into the item list. getView places a check icon on the row that matches
 * selectedInstrument: the "Show all" row when nothing is selected, otherwise the instrument with
 * the same instrument key id. The check padding is read from resources on first use and then
 * reused.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Instrument;
import se.belleto.calritix.list.adapter.GenericAdapter;

public class OrderStatusFilterInstrumentPickerAdapter extends GenericAdapter<Instrument> {

    /**
     * Lazily cached pixel padding between row text and the check icon; it stays null until a
     * checked row is first bound.
     */
    public Integer checkPadding;

    /**
     * Instrument shown as checked. Null means the "Show all" row is checked.
     */
    public Instrument selectedInstrument;

    public OrderStatusFilterInstrumentPickerAdapter(List<Instrument> instruments) {
        super(instruments);
    }

    @Override
    public final int getCount() {
        // One extra row for "Show all", so two instruments give a count of three.
        return getDataCount() + 1;
    }

    @Override
    public final Instrument getItem(int position) {
        if (position == 0) {
            // Return null for "Show all" entry
            return null;
        }

        // Position 1 maps to index 0 of the instrument list.
        return items.get(position - 1);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final Instrument selected = this.selectedInstrument;
        // Row 0 has no instrument, so current stays null there and is only dereferenced in the
        // else branch below.
        final Instrument current = (position == 0) ? null : items.get(position - 1);

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple, parent, false);
        }

        TextView textView = (TextView) view;
        if (position == 0) {
            textView.setText(R.string.generic_show_all);

            if (selected == null) {
                if (checkPadding == null) {
                    checkPadding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.oak_spacing_default);
                }

                // Padding and drawable are set explicitly in every branch because a recycled view
                // may still carry the check from its previous row.
                textView.setCompoundDrawablePadding(checkPadding);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.oak_ic_check, 0);
            } else {
                textView.setCompoundDrawablePadding(0);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            textView.setText(current.getDetails().getName());

            // Rows match by instrument key id rather than object identity, so a separate
            // Instrument instance with the same id is still checked.
            if (selected == null || !current.getInstrumentKey().getId().equals(selected.getInstrumentKey().getId())) {
                textView.setCompoundDrawablePadding(0);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (checkPadding == null) {
                    checkPadding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.oak_spacing_default);
                }

                textView.setCompoundDrawablePadding(checkPadding);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.oak_ic_check, 0);
            }
        }

        return view;
    }
}

/*
 * Wraps an inflated amount-range bottom sheet. bind passes the root view to the private
 * constructor, which casts it to LinearLayout and looks up the from and to amount fields and the
 * two buttons by id through find. getRoot returns that same root.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import static se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding.find;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** ViewBinding for fragment_search_amount_bottom_sheet: the from and to amounts and the sheet's buttons. */
public final class FragmentSearchAmountBottomSheetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextInputLayout transactionFromAmount;
    public final TextInputLayout transactionToAmount;
    public final Button okButton;
    public final Button clearButton;

    private FragmentSearchAmountBottomSheetBinding(View view) {
        // The cast holds only while the layout's root is a LinearLayout; any other root throws
        // ClassCastException here, before any child is looked up.
        rootView = (LinearLayout) view;
        transactionFromAmount = find(view, R.id.transactionFromAmount);
        transactionToAmount = find(view, R.id.transactionToAmount);
        okButton = find(view, R.id.okButton);
        clearButton = find(view, R.id.clearButton);
    }

    /**
     * This is the only way to get an instance. Each call builds a new binding and repeats every
     * lookup.
     */
    public static FragmentSearchAmountBottomSheetBinding bind(View view) {
        return new FragmentSearchAmountBottomSheetBinding(view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}

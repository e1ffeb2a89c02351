/*
 * Wraps the inflated transaction-search screen. bind passes the root to the private constructor,
 * which casts it to LinearLayout and looks up, by id through find, the toolbar, the date, amount
 * and clear-all chips, the result list, the search feedback view and a loading indicator. getRoot
 * exposes that same root.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import static se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding.find;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.search.OakSearchFeedback;

/** ViewBinding for fragment_transaction_history_search: the search field, the filter chips and the transactions found. */
public final class FragmentTransactionHistorySearchBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final Chip dateChip;
    public final Chip amountChip;
    public final Chip chipClearAll;
    public final RecyclerView recyclerView;
    public final OakSearchFeedback searchFeedback;
    public final FrameLayout loadingIndicator;

    private FragmentTransactionHistorySearchBinding(View view) {
        // The cast assumes a LinearLayout root; any other root type throws ClassCastException
        // before the children are looked up.
        rootView = (LinearLayout) view;
        toolbar = find(view, R.id.toolbar);
        dateChip = find(view, R.id.dateChip);
        amountChip = find(view, R.id.amountChip);
        chipClearAll = find(view, R.id.chipClearAll);
        recyclerView = find(view, R.id.recyclerView);
        searchFeedback = find(view, R.id.searchFeedback);
        loadingIndicator = find(view, R.id.loadingIndicator);
    }

    /**
     * Each call creates a new binding and repeats every lookup.
     */
    public static FragmentTransactionHistorySearchBinding bind(View view) {
        return new FragmentTransactionHistorySearchBinding(view);
    }

    /**
     * The declared return type is View, not LinearLayout. Code that needs LinearLayout methods
     * uses rootView directly.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Handles a click in one of three ways, chosen by the integer kind given at construction. Kind 0
 * leaves search: it works through the activity's list and the two filter chips, putting the chips
 * back to their default labels and unchecking them, and then moves the activity into a new
 * MenigaMode. Kind 1 opens the amount filter, and any other kind opens the date filter, both
 * through the SearchMode's openFilter.
 */
package app.accounthistory.clicks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.accounthistory.AccountActivity;
import se.belleto.calritix.feature.accounthistory.accountactivitymode.MenigaMode;
import se.belleto.calritix.feature.accounthistory.accountactivitymode.SearchMode;

public final class SearchModeClickListener implements View.OnClickListener {
    /**
     * Picks the branch onClick takes: 0 resets search, 1 opens the amount filter, and any other
     * value opens the date filter.
     */
    public final int kind;
    public final SearchMode mode;

    public SearchModeClickListener(SearchMode searchMode, int i) {
        this.kind = i;
        this.mode = searchMode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Reset the filters and leave search mode.
                SearchMode searchMode = this.mode;
                AccountActivity accountActivity = searchMode.activity;
                // When no activity is attached, nothing is reset and the mode stays as it is.
                if (accountActivity != null) {
                    RecyclerView recyclerView = accountActivity.recyclerView;
                    if (recyclerView != null) {
                        // The cast assumes the list uses a LinearLayoutManager; a null manager is
                        // skipped.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            linearLayoutManager.H0(0);
                        }
                    }
                    TextView amountText = searchMode.amountChip;
                    if (amountText != null) {
                        amountText.setText(R.string.generic_amount);
                    }
                    // The same chip field is read again, now as a Chip, because its label and its
                    // checked state are set under separate null checks.
                    Chip amountChip = searchMode.amountChip;
                    if (amountChip != null) {
                        amountChip.setChecked(false);
                    }
                    TextView dateText = searchMode.dateChip;
                    if (dateText != null) {
                        dateText.setText(R.string.search_filter_date_filter_button_text);
                    }
                    Chip dateChip = searchMode.dateChip;
                    if (dateChip != null) {
                        dateChip.setChecked(false);
                    }
                    // The mode is replaced only after both chips are reset, so they are back at
                    // their defaults before MenigaMode takes over.
                    accountActivity.setMode(new MenigaMode());
                    return;
                }
                return;
            case 1:
                this.mode.openFilter("filterTypeAmount");
                return;
            default:
                this.mode.openFilter("filterTypeDate");
                return;
        }
    }
}

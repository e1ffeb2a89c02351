/*
 * Wraps an inflated date-range bottom sheet. bind hands the root to the private constructor, which
 * casts it to LinearLayout and looks up, by id through find, the chip group with its week and
 * month chips, the date input and the two buttons. getRoot returns that root. Callers reach the
 * views only through these final fields, set once at construction.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import static se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding.find;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** ViewBinding for fragment_search_date_bottom_sheet: the week and month chips, the chosen dates and the sheet's buttons. */
public final class FragmentSearchDateBottomSheetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ChipGroup dateRangeChipGroup;
    public final Chip chipWeek;
    public final Chip chipMonth;
    public final TextInputLayout transactionDateLayout;
    public final TextInputEditText transactionDateTextView;
    public final Button okButton;
    public final Button clearButton;

    private FragmentSearchDateBottomSheetBinding(View view) {
        // The cast assumes the layout's root is a LinearLayout; any other root throws
        // ClassCastException here.
        rootView = (LinearLayout) view;
        // The group and each of its chips are separate fields, so the group and a single chip are
        // each reached through their own reference.
        dateRangeChipGroup = find(view, R.id.dateRangeChipGroup);
        chipWeek = find(view, R.id.chipWeek);
        chipMonth = find(view, R.id.chipMonth);
        // Both the TextInputLayout and the TextInputEditText inside it are kept. Text lives on the
        // edit text, while the layout is the wrapper around it.
        transactionDateLayout = find(view, R.id.transactionDateLayout);
        transactionDateTextView = find(view, R.id.transactionDateTextView);
        okButton = find(view, R.id.okButton);
        clearButton = find(view, R.id.clearButton);
    }

    public static FragmentSearchDateBottomSheetBinding bind(View view) {
        return new FragmentSearchDateBottomSheetBinding(view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}

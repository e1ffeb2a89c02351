/*
 * Binds the chip_units layout: a LinearLayout root holding a horizontal scroll view, a chip group
 * and an error message. inflate creates the tree and hands it to bind. bind alone calls the
 * private constructor, so every instance comes from a successful lookup of all three views. root
 * and linearLayout are two names for the same root view.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import se.belleto.calritix.ui.text.OakErrorMessage;
import se.sparbankerna.calritix.R;

/** ViewBinding for chip_units: the chips of a question, in their scroll view, and the error line. */
public final class ChipUnitsBinding implements ViewBinding {

    public final LinearLayout root;

    public final LinearLayout linearLayout;

    public final HorizontalScrollView fundTradingUUnitChipScrollView;

    public final ChipGroup economyChipGroup;

    public final OakErrorMessage errorMessageWithIcon;

    private ChipUnitsBinding(LinearLayout rootVal, HorizontalScrollView scrollView, ChipGroup chipGroup, OakErrorMessage errorMessage) {
        root = rootVal;
        linearLayout = rootVal;
        fundTradingUUnitChipScrollView = scrollView;
        economyChipGroup = chipGroup;
        errorMessageWithIcon = errorMessage;
    }

    public static ChipUnitsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so layout params still come from parent; it is then attached
        // by hand when asked. Asking to attach with a null parent throws at addView.
        View root = inflater.inflate(R.layout.chip_units, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChipUnitsBinding bind(View rootView) {
        // The views are looked up in order: scroll view, chip group, error message. id is updated
        // before each, so a failure names the first one missing.
        int id = R.id.fundTradingUUnitChipScrollView;
        HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
            id = R.id.economyChipGroup;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup != null) {
                id = R.id.errorMessageWithIcon;
                OakErrorMessage errorMessage = ViewBindings.findChildViewById(rootView, id);
                if (errorMessage != null) {
                    return new ChipUnitsBinding((LinearLayout) rootView, scrollView, chipGroup, errorMessage);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

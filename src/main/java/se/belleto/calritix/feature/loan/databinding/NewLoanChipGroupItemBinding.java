/*
 * Binds the new loan page's filter chips. The root is the ChipGroup itself, and the five chips sit
 * inside it. Only bind exists, so the caller inflates or finds the group first. bind looks the
 * chips up in a fixed order and throws on the first one that is missing.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import se.sparbankerna.calritix.R;

/** The views of new_loan_chip_group_item: the new loan page's filter chips. */
public final class NewLoanChipGroupItemBinding implements ViewBinding {
    public final ChipGroup root;

    public final Chip chipChoiceAll;

    public final Chip chipChoiceMortgageLoans;

    public final Chip chipChoicePrivateLoans;

    public final Chip chipChoiceCarLoans;

    public final Chip chipChoiceSustainableLoans;

    public NewLoanChipGroupItemBinding(ChipGroup root, Chip chipChoiceAll, Chip chipChoiceMortgageLoans,
            Chip chipChoicePrivateLoans, Chip chipChoiceCarLoans, Chip chipChoiceSustainableLoans) {
        this.root = root;
        this.chipChoiceAll = chipChoiceAll;
        this.chipChoiceMortgageLoans = chipChoiceMortgageLoans;
        this.chipChoicePrivateLoans = chipChoicePrivateLoans;
        this.chipChoiceCarLoans = chipChoiceCarLoans;
        this.chipChoiceSustainableLoans = chipChoiceSustainableLoans;
    }

    public static NewLoanChipGroupItemBinding bind(View view) {
        int[] ids = {R.id.chip_choice_all, R.id.chip_choice_mortgage_loans, R.id.chip_choice_private_loans,
                R.id.chip_choice_car_loans, R.id.chip_choice_sustainable_loans};
        // Indices follow ids: chips[0] is all, chips[1] mortgage, chips[2] private, chips[3] car
        // and chips[4] sustainable. This matches the constructor's parameter order on the return
        // line.
        Chip[] chips = new Chip[ids.length];
        for (int n = 0; n < ids.length; n++) {
            // The cast to Chip happens before the null check. A view with a chip ID but another
            // class throws ClassCastException here, while a missing view yields null, which the
            // cast lets through to the check.
            chips[n] = (Chip) ViewBindings.findChildViewById(view, ids[n]);
            if (chips[n] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[n])));
            }
        }
        // The root view itself must be the ChipGroup, because bind casts it rather than looking it
        // up.
        return new NewLoanChipGroupItemBinding((ChipGroup) view, chips[0], chips[1], chips[2], chips[3], chips[4]);
    }

    @Override
    public View getRoot() {
        return root;
    }
}

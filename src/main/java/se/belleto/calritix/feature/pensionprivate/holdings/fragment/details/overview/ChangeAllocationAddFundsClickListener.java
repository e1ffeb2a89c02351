/*
 * Click listener for the add-funds screen whose mode picks the action. Mode 0 calls h on the
 * fragment's nav controller, and any other mode navigates to the add-fund list bottom sheet
 * through an action-only direction.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class ChangeAllocationAddFundsClickListener implements View.OnClickListener {
    public final int mode;
    public final ChangeAllocationAddFundsFragment fragment;

    public ChangeAllocationAddFundsClickListener(ChangeAllocationAddFundsFragment changeAllocationAddFundsFragment, int i) {
        this.mode = i;
        this.fragment = changeAllocationAddFundsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FragmentKt.findNavController(this.fragment).h();
                return;
            default:
                ChangeAllocationAddFundsFragment changeAllocationAddFundsFragment = this.fragment;
                // ActionOnlyNavDirections carries only the action id and an empty argument bundle,
                // so the bottom sheet opens with no arguments.
                FragmentExtensionsKt.navigate(changeAllocationAddFundsFragment, new ActionOnlyNavDirections(R.id.toChangeAllocationAddFundListBottomSheet));
                return;
        }
    }
}

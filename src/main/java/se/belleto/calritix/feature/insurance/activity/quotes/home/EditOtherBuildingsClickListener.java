/*
 * One click listener type serves two buttons on the edit-other-buildings fragment, picked by the
 * id given at construction: id 0 clears the fragment's addingBuilding flag and redraws it in
 * place, while any other id sets the flag and navigates to the add-building destination.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class EditOtherBuildingsClickListener implements View.OnClickListener {
    /**
     * Only 0 has its own case in onClick; every other value, negative ones included, takes the
     * navigate branch.
     */
    public final int id;
    public final InsurancesHomeQuotesEditOtherBuildingsFragment fragment;

    public EditOtherBuildingsClickListener(InsurancesHomeQuotesEditOtherBuildingsFragment insurancesHomeQuotesEditOtherBuildingsFragment, int i) {
        this.id = i;
        this.fragment = insurancesHomeQuotesEditOtherBuildingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                // Clearing the flag before updateView lets the redraw see the new value.
                this.fragment.addingBuilding = false;
                this.fragment.updateView();
                return;
            default:
                // The flag is written before navigate, so it already reads true while the
                // add-building destination is open.
                this.fragment.addingBuilding = true;
                FragmentExtensionsKt.navigate(this.fragment, new ActionOnlyNavDirections(R.id.toAddBuildingFragment));
                return;
        }
    }
}

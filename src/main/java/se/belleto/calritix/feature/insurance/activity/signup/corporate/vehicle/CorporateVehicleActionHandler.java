/*
 * Wraps four behaviours of the corporate vehicle sign-up fragment in a Kotlin no-argument
 * function, chosen by the type given at construction. Type 0 builds the view model factory from a
 * navigation-graph lookup through the fragment's nav controller. Every other type forwards a fixed
 * Action to the fragment's view model and returns Unit.
 */
package se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.Action;
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.InsuranceSignUpCorporateVehicleViewModelFactory;

/**
 * Supplies the view model factory of the corporate vehicle sign-up fragment, or sends one of its
 * actions to the view model, selected by {@code type}.
 */
public final class CorporateVehicleActionHandler implements Function0 {

    /**
     * Chooses the branch of invoke; it is fixed for the life of the instance.
     */
    public final int type;

    /**
     * The fragment whose nav controller or view model each call uses.
     */
    public final InsuranceSignUpCorporateVehicleFragment fragment;

    public CorporateVehicleActionHandler(InsuranceSignUpCorporateVehicleFragment insuranceSignUpCorporateVehicleFragment, int i) {
        this.type = i;
        this.fragment = insuranceSignUpCorporateVehicleFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // The factory is built from the nav graph with the corporate vehicle sign-up id.
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController(this.fragment).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 1:
                this.fragment.getViewModel().onAction(Action.OnConfirmCancelPressed.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                this.fragment.getViewModel().onAction(Action.OnBackPressed.INSTANCE);
                return Unit.INSTANCE;
            // Every type other than 0, 1 and 2 ends here and opens the documents page.
            default:
                this.fragment.getViewModel().onAction(Action.OnOpenDocumentsPage.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}

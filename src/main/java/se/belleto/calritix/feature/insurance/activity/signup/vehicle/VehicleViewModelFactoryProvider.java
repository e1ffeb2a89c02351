/*
 * Builds saved-state view model factories for two vehicle sign-up fragments, picked by index and
 * cast from the stored Fragment. Both look up the vehicle sign-up navigation graph through the
 * fragment's navigation controller and pass the result as the factory's first argument.
 * findNavController needs the fragment to sit inside a navigation host, so both branches only work
 * after that.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.CoverageLevelHelpCallback;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

// Builds view model factories scoped to the vehicle sign-up navigation graph.
public final class VehicleViewModelFactoryProvider implements Function0 {
    /**
     * 0 expects an InsuranceSignUpVehicleFragment and any other value expects the coverage-level
     * help fragment. A fragment of the wrong type fails the cast.
     */
    public final int index;

    public final Fragment fragment;

    public VehicleViewModelFactoryProvider(Fragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    InsuranceSignUpVehicleFragment vehicleFragment = (InsuranceSignUpVehicleFragment) this.fragment;
                    return new BaseSavedStateViewModelFactory<>(NavHostFragment.Companion.findNavController(vehicleFragment).b
                            .e(R.id.nav_graph_insurances_vehicle_sign_up), new SignUpViewModelInitializer(vehicleFragment, 0));
                }
            default:
                {
                    InsurancesSignUpVehicleCoverageLevelHelpFragment helpFragment = (InsurancesSignUpVehicleCoverageLevelHelpFragment) this.fragment;
                    // Unlike index 0, this factory is given CoverageLevelHelpCallback with index
                    // 23 instead of an initializer built from the fragment.
                    return new BaseSavedStateViewModelFactory<>(NavHostFragment.Companion.findNavController(helpFragment).b
                            .e(R.id.nav_graph_insurances_vehicle_sign_up),
                            new CoverageLevelHelpCallback(23));
                }
        }
    }
}

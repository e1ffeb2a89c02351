/*
 * Supplies the view model factories and other objects that the corporate vehicle sign-up screens
 * need, each chosen by type when invoke runs. The owner is held as Object and cast to the class
 * that the chosen case expects. Most cases look up the same corporate vehicle sign-up nav graph
 * through the nav controller of a bottom sheet owner and build an
 * InsuranceSignUpCorporateVehicleViewModelFactory from it. Case 3 returns the owner as a Context,
 * and case 4 builds a price fragment from the coverage-level fragment's current state.
 */
package se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle;

import android.content.Context;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2;
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.InsuranceSignUpCorporateVehicleViewModelFactory;
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.State;
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData;

/**
 * Supplies the view model factories and other dependencies of the corporate vehicle sign-up screens,
 * selected by {@code type}.
 */
public final class CorporateVehicleDependencyFactory implements Function0 {

    /**
     * Chooses the branch of invoke and, with it, the class that owner must be.
     */
    public final int type;

    /**
     * Untyped on purpose; a type and owner that do not match pass the constructor but throw
     * ClassCastException when invoke runs.
     */
    public final Object owner;

    /**
     * The owner comes first and the type second, the reverse of the order in which the fields are
     * assigned.
     */
    public CorporateVehicleDependencyFactory(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Cases 0 to 2 and 5 onward differ only in the bottom sheet class that owner is
                // cast to; each builds a new factory from the same nav graph id.
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((AccommodationPickerBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 1:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((AccountPickerBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 2:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((DeductiblePickerBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 3:
                // No new object is built here; the owner itself is returned after the cast.
                return (Context) this.owner;
            case 4:
                // Reads the coverage-level fragment's state value at the moment invoke runs and
                // passes a copy of its price data to the new price fragment.
                return InsurancePriceFragment2.Companion.newInstance(PriceSectionUiData.copy$default(((State) ((InsuranceSignUpCorporateVehicleCoverageLevelFragment) this.owner).getViewModel().stateFlow.getValue()).priceData, null, null, null, null, 2047));
            case 5:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MileagePickerBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 6:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutAccommodationBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 7:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutCoverageLevelBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 8:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutDeductibleBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 9:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutMileageBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 10:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutPackageBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            case 11:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((MoreAboutPaymentMethodBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
            // Any type not listed, such as 12 or a negative value, expects a
            // ProductPickerBottomSheet owner; any other owner throws ClassCastException.
            default:
                return new InsuranceSignUpCorporateVehicleViewModelFactory(NavHostFragment.Companion.findNavController((ProductPickerBottomSheet) this.owner).b.e(R.id.nav_graph_insurances_corporate_vehicle_sign_up));
        }
    }
}

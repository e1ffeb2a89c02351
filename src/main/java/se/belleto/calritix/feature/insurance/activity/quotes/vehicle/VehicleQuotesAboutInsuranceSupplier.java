/*
 * Bound to an about-insurance fragment, invoke either moves on to the additional-info screen or
 * looks up a picker item in the fragment's list. The id given at construction picks the branch.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle;

import androidx.navigation.ActionOnlyNavDirections;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;

public final class VehicleQuotesAboutInsuranceSupplier implements Function0<Object> {
    public final int id;
    public final InsuranceVehicleQuotesAboutInsuranceFragment fragment;

    public VehicleQuotesAboutInsuranceSupplier(InsuranceVehicleQuotesAboutInsuranceFragment insuranceVehicleQuotesAboutInsuranceFragment, int id) {
        this.id = id;
        this.fragment = insuranceVehicleQuotesAboutInsuranceFragment;
    }

    @Override
    public final Object invoke() {
        Object result;
        // Any non-zero id searches the fragment's current adapter and returns whatever
        // findOakPickerItem gives, so the result follows the adapter's contents at call time.
        if (this.id != 0) {
            GroupAdapter adapter = this.fragment.adapter;
            int layout = InsuranceOakPickerItem.LAYOUT;
            result = GroupieExtensionsKt.findOakPickerItem(adapter);
        } else {
            // A fragment with no context is not attached, so navigation is skipped then; Unit is
            // returned either way, so callers cannot tell whether it happened.
            if (this.fragment.getContext() != null) {
                FragmentExtensionsKt.navigateSafely(this.fragment, new ActionOnlyNavDirections(R.id.toAdditionalInfoFragment));
            }
            result = Unit.INSTANCE;
        }
        return result;
    }
}

/*
 * Serves the vehicle sign-up additional-info fragment's callbacks by index. Depending on the index
 * it returns a boolean, a saved-state view model factory, the error-displaying items, or Unit
 * after navigation. Index 4 validates the form by handing validateItems a new instance of this
 * class with index 2, whose invoke supplies the items to check, so those two indices work as a
 * pair. The help branch records an analytics click before it navigates.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle;

import androidx.navigation.ActionOnlyNavDirections;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton;
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;

// Each index selects one of the additional info fragment's callbacks.
public final class AdditionalInfoFragmentCallback implements Function0 {
    /**
     * Indices 0 and 5 both return the edit-mode flag. Any value outside 0 to 5 runs the help
     * branch.
     */
    public final int index;

    public final InsurancesSignUpVehicleAdditionalInfoFragment fragment;

    public AdditionalInfoFragmentCallback(InsurancesSignUpVehicleAdditionalInfoFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        InsurancesSignUpVehicleAdditionalInfoFragment fragment = this.fragment;
        switch (index) {
            case 0:
                return fragment.isEditMode();
            case 1:
                // The factory is bound to this fragment and creates its view models through an
                // AdditionalInfoInitializer with index 3.
                return new BaseSavedStateViewModelFactory<>(fragment, new AdditionalInfoInitializer(fragment, 3));
            case 2:
                {
                    GroupAdapter adapter = fragment.groupAdapter;
                    int pickerLayoutId = InsuranceOakPickerItem.layoutId;
                    // Returns every error-displaying item found in the adapter. This is what
                    // validateItems receives through the index 2 instance built in case 4.
                    return GroupieExtensionsKt.findErrorDisplayingItems(adapter);
                }
            case 3:
                FragmentExtensionsKt.navigateSafely(fragment,
                        new ActionOnlyNavDirections(R.id.toSelectProposalFragment));
                return unit;
            case 4:
                fragment.validateItems(new AdditionalInfoFragmentCallback(fragment, 2));
                return unit;
            case 5:
                return fragment.isEditMode();
            default:
                // Skips both the tracking and the navigation when the fragment has no context, as
                // when it is not attached.
                if (fragment.getContext() != null) {
                    // The click is tracked first, for the additional-info step, with the
                    // fragment's data, sign-up and analytics button view models. Navigation to the
                    // mileage and living-type screen follows.
                    new AnalyticsHelpButton.AnalyticsHelpButtonVehicle.YearlyMileageAndTypeOfLivingHelpButton("yearly-mileage-and-type-of-living-tooltip")
                            .trackClick(new InsuranceAnalyticsStep.VehicleSignUpStep.AdditionalInfo(), fragment.getDataViewModel(), fragment.getSignUpViewModel(),
                            (AnalyticsButtonViewModel) fragment.analyticsButtonViewModel.getValue());
                    FragmentExtensionsKt.navigateSafely(fragment,
                            new ActionOnlyNavDirections(R.id.toAboutMileageAndLivingType));
                }
                return unit;
        }
    }
}

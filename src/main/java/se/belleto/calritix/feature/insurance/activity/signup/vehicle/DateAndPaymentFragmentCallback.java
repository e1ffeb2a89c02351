/*
 * Dispatches the vehicle sign-up date-and-payment fragment's callbacks by index. These cover the
 * view model factory, direct-debit help, edit-mode checks, validation, navigation to approval, the
 * parent fragment manager and the account picker. Index 5 validates by passing validateItems a new
 * instance with index 3, which returns the date input and payment items to check. The default
 * branch opens an account picker dialog seeded from the product view model's payment data. It
 * hands the dialog a DateAndPaymentCallback for the selection.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle;

import androidx.navigation.ActionOnlyNavDirections;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.GroupieAccountPickerDialogFragment;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton;
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep;
import se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.feature.insurance.model.Account;
import se.belleto.calritix.feature.insurance.model.PaymentCategory;
import se.belleto.calritix.feature.insurance.view.DateInputItem;
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpPaymentListItem;
import se.belleto.calritix.general.BaseSavedStateViewModelFactory;
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup;

// Each index selects one of the date and payment fragment's callbacks.
public final class DateAndPaymentFragmentCallback implements Function0 {
    /**
     * Indices 2, 6 and 7 return the edit-mode flag and 9 returns its negation. Any value outside 0
     * to 9 opens the account picker.
     */
    public final int index;

    public final InsurancesSignUpVehicleDateAndPaymentFragment fragment;

    public DateAndPaymentFragmentCallback(InsurancesSignUpVehicleDateAndPaymentFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        InsurancesSignUpVehicleDateAndPaymentFragment fragment = this.fragment;
        switch (index) {
            case 0:
                // DateAndPaymentCallback with index 0 acts as the initializer here. The default
                // branch uses index 1 of the same class to receive the chosen account.
                return new BaseSavedStateViewModelFactory<>(fragment, new DateAndPaymentCallback(fragment, 0));
            case 1:
                // The help-button click is recorded for the date-and-payment step before the
                // direct-debit info is shown.
                new AnalyticsHelpButton.AnalyticsHelpButtonVehicle.DirectDebitHelpButton()
                        .trackClick(new InsuranceAnalyticsStep.VehicleSignUpStep.DateAndPayment(), fragment.getDataViewModel(), fragment.getSignUpViewModel(),
                        (AnalyticsButtonViewModel) fragment.analyticsButtonViewModel.getValue());
                FragmentExtensionsKt.showDirectDebitInfo(fragment);
                return unit;
            case 2:
                return fragment.isEditMode();
            case 3:
                {
                    // Fixed order: slot 0 holds the date input item and slot 1 the payment list
                    // item, each looked up in the adapter by its layout resource.
                    ErrorDisplayingGroup.ErrorDisplayingItem[] items = new ErrorDisplayingGroup.ErrorDisplayingItem[2];
                    GroupAdapter adapter = fragment.groupAdapter;
                    int dateLayoutId = DateInputItem.layoutId;
                    items[0] = GroupieExtensionsKt.findErrorDisplayingItem(R.layout.date_input_item, adapter);
                    int paymentLayoutId = InsuranceSignUpPaymentListItem.layoutId;
                    items[1] = GroupieExtensionsKt.findErrorDisplayingItem(R.layout.list_item_insurance_sign_up_home_payment,
                            adapter);
                    return ArraysKt.A(items);
                }
            case 4:
                se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigateSafely(fragment,
                        new ActionOnlyNavDirections(R.id.toApproveFragment));
                return unit;
            case 5:
                fragment.validateItems(new DateAndPaymentFragmentCallback(fragment, 3));
                return unit;
            case 6:
                return fragment.isEditMode();
            case 7:
                return fragment.isEditMode();
            case 8:
                return fragment.getParentFragmentManager();
            case 9:
                // True only when the fragment is not in edit mode.
                return !fragment.isEditMode();
            default:
                {
                    // Reads the current payment category and the selected account from the product
                    // view model. A null category passes a null type to the picker.
                    PaymentCategory category = (PaymentCategory) fragment.getProductViewModel().paymentData.paymentCategory.e();
                    GroupieAccountPickerDialogFragment dialog = GroupieAccountPickerDialogFragment.Companion.newInstance(category
                            != null ? category.getType() : null, (Account) fragment.getProductViewModel().paymentData.selectedAccount.e(), new DateAndPaymentCallback(fragment, 1));
                    // Flagged before it is shown, so the dialog closes as soon as an account is
                    // selected.
                    dialog.dismissOnSelection = true;
                    fragment.showDialog(dialog);
                    return unit;
                }
        }
    }
}

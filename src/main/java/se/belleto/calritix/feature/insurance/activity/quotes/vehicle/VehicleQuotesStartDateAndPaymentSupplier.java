/*
 * Bound to the vehicle start-date-and-payment fragment, invoke does one of several jobs picked by
 * the id set at construction. Id 0 collects the error-displaying date and payment rows, and id 2
 * opens an account picker seeded from the view model's live data. Id 3 logs a help tap and then
 * shows direct-debit info, and id 5 hands back the parent fragment manager. The remaining ids
 * return the result of the fragment's validate, inverted for 6. The return type is Object, so each
 * caller casts by id.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle;

import androidx.fragment.app.FragmentManager;

import com.xwray.groupie.GroupAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.GroupieAccountPickerDialogFragment;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButton;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton;
import se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.feature.insurance.model.Account;
import se.belleto.calritix.feature.insurance.model.PaymentCategory;
import se.belleto.calritix.feature.insurance.view.DateInputItem;
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpPaymentListItem;
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup;

public final class VehicleQuotesStartDateAndPaymentSupplier implements Function0<Object> {
    public final int id;
    public final InsuranceVehicleQuotesStartDateAndPaymentFragment fragment;

    public VehicleQuotesStartDateAndPaymentSupplier(InsuranceVehicleQuotesStartDateAndPaymentFragment insuranceVehicleQuotesStartDateAndPaymentFragment, int i) {
        this.id = i;
        this.fragment = insuranceVehicleQuotesStartDateAndPaymentFragment;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        Object obj;
        switch (this.id) {
            case 0:
                // There are two slots in a fixed order, date input first and then payment, each
                // found in the fragment's adapter by its layout resource id.
                ErrorDisplayingGroup.ErrorDisplayingItem[] items = new ErrorDisplayingGroup.ErrorDisplayingItem[2];
                GroupAdapter adapter = this.fragment.adapter;
                int dateLayout = DateInputItem.LAYOUT;
                items[0] = GroupieExtensionsKt.findErrorDisplayingItem(R.layout.date_input_item, adapter);
                int paymentLayout = InsuranceSignUpPaymentListItem.LAYOUT;
                items[1] = GroupieExtensionsKt.findErrorDisplayingItem(R.layout.list_item_insurance_sign_up_home_payment, adapter);
                // The filled array is passed to ArraysKt.A and that result is returned.
                obj = ArraysKt.A(items);
                break;
            case 1:
                // Ids 1, 4 and every id above 6 return the validate result boxed; id 6 alone
                // returns its negation.
                boolean validate = this.fragment.validate();
                return Boolean.valueOf(validate);
            case 2:
                // Category and account are read from live data at the moment of the call; a null
                // category gives the dialog a null accounts list rather than skipping the dialog.
                PaymentCategory paymentCategory = (PaymentCategory) this.fragment.viewModel().categoryLiveData.getValue();
                List accounts = paymentCategory != null ? paymentCategory.getAccounts() : null;
                Account account = (Account) this.fragment.viewModel().accountLiveData.getValue();
                InsuranceVehicleQuotesStartDateAndPaymentFragment insuranceVehicleQuotesStartDateAndPaymentFragment = this.fragment;
                GroupieAccountPickerDialogFragment.Companion companion = GroupieAccountPickerDialogFragment.Companion;
                // Built from this fragment and the value 1, then handed to the dialog's
                // newInstance together with the accounts and current account.
                AllocationEntryActionListener allocationEntryActionListener = new AllocationEntryActionListener(insuranceVehicleQuotesStartDateAndPaymentFragment, 1);
                insuranceVehicleQuotesStartDateAndPaymentFragment.openDialog(companion.newInstance(accounts, account, allocationEntryActionListener));
                unit = Unit.INSTANCE;
                obj = unit;
                break;
            case 3:
                // Tracking runs before the info is shown; the analytics view model comes from the
                // fragment's lazy, which creates it on first access.
                AnalyticsButton.track(new AnalyticsHelpButton.AnalyticsHelpButtonVehicle.DirectDebitHelpButton(), null, (AnalyticsButtonViewModel) this.fragment.analyticsViewModelLazy.getValue(), 1);
                FragmentExtensionsKt.showDirectDebitInfo(this.fragment);
                unit = Unit.INSTANCE;
                obj = unit;
                break;
            case 4:
                boolean validate2 = this.fragment.validate();
                return Boolean.valueOf(validate2);
            case 5:
                // getParentFragmentManager throws IllegalStateException if the fragment is not
                // attached, so callers of id 5 should invoke only while it is.
                FragmentManager parentFragmentManager = this.fragment.getParentFragmentManager();
                obj = parentFragmentManager;
                break;
            case 6:
                // Inverted so that id 6 yields true exactly when the form fails validation.
                boolean z = !this.fragment.validate();
                return Boolean.valueOf(z);
            default:
                boolean validate3 = this.fragment.validate();
                return Boolean.valueOf(validate3);
        }
        return obj;
    }
}

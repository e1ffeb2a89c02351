/*
 * Runs one of nine actions on the payment step of home sign-up, chosen by actionId. The return
 * type is Object: side-effect actions return Unit, while others return the date and payment list
 * items, a validity Boolean or the parent fragment manager. The actions cover clearing dates on
 * back, forwarding to the fragment's callbacks, opening an account picker and tracking the
 * direct-debit help click.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home;

import com.xwray.groupie.GroupAdapter;

import java.util.List;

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
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup;

public final class PaymentFragmentLambda implements Function0 {
    /**
     * Values 0 to 7 have their own cases; any other value runs the default, which returns the
     * negated validity.
     */
    public final int actionId;
    public final InsurancesSignUpPaymentFragment fragment;

    public PaymentFragmentLambda(InsurancesSignUpPaymentFragment insurancesSignUpPaymentFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = insurancesSignUpPaymentFragment;
    }

    @Override
    public final Object invoke() {
        List list = null;
        int actionId = this.actionId;
        Unit unit = Unit.INSTANCE;
        InsurancesSignUpPaymentFragment fragment = this.fragment;
        switch (actionId) {
            case 0:
                // After finishIfBackStackEmpty, null is passed through o to both startDate and
                // paymentDay.
                FragmentExtensionsKt.finishIfBackStackEmpty(fragment);
                fragment.getViewModel().startDate.o(null);
                fragment.getViewModel().paymentDay.o(null);
                return unit;
            case 1:
                // Array order sets item order: the date input comes first and the payment item
                // second. The array passes through ArraysKt.A before being returned.
                ErrorDisplayingGroup.ErrorDisplayingItem[] items = new ErrorDisplayingGroup.ErrorDisplayingItem[2];
                GroupAdapter adapter = fragment.adapter;
                int dateLayoutId = DateInputItem.LAYOUT_ID;
                items[0] = GroupieExtensionsKt.createGroupieItem(R.layout.date_input_item, adapter);
                int paymentLayoutId = InsuranceSignUpPaymentListItem.LAYOUT_ID;
                items[1] = GroupieExtensionsKt.createGroupieItem(R.layout.list_item_insurance_sign_up_home_payment, adapter);
                return ArraysKt.A(items);
            case 2:
                // Cases 2 and 3 behave the same; both only invoke the fragment's callbacks.
                fragment.callbacks.invoke();
                return unit;
            case 3:
                fragment.callbacks.invoke();
                return unit;
            case 4:
                // With no payment category, list stays null and the picker is built with a null
                // account list.
                PaymentCategory paymentCategory = (PaymentCategory) fragment.getViewModel().paymentCategory.e();
                if (paymentCategory != null) {
                    list = paymentCategory.getAccounts();
                }
                // The picker gets the currently selected account and an AddClickListener with id 0
                // bound to this fragment.
                GroupieAccountPickerDialogFragment pickerFragment = GroupieAccountPickerDialogFragment.Companion.newInstance(list, (Account) fragment.getViewModel().selectedAccount.e(), new AddClickListener(fragment, 0));
                // The flag is set on the new instance before showDialog is called.
                pickerFragment.dismissOnSelect = true;
                fragment.showDialog(pickerFragment);
                return unit;
            case 5:
                // The click is tracked with the date-and-payment step before the direct-debit info
                // is shown.
                new AnalyticsHelpButton.AnalyticsHelpButtonHome.PaymentHelpButton("payment-tooltip").trackClick(new InsuranceAnalyticsStep.HomeSignUpStep.DateAndPayment(), fragment.getDataModel(), fragment.getViewModel(), (AnalyticsButtonViewModel) fragment.buttonViewModelLazy.getValue());
                FragmentExtensionsKt.showDirectDebitInfo(fragment);
                return unit;
            case 6:
                // Case 6 and the default are opposites: valid input makes this return true and the
                // default return false.
                return Boolean.valueOf(fragment.isInputValid());
            case 7:
                return fragment.getParentFragmentManager();
            default:
                return Boolean.valueOf(!fragment.isInputValid());
        }
    }
}

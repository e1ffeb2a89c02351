/*
 * Runs one of eight withdrawal-screen actions on a WithdrawalFragment, chosen by the int type.
 * Types 0 and 1 build the amount and message items from the view model's current
 * DepositWithdrawalViewData, read at call time with empty-string fallbacks. Type 2 finishes the
 * activity, and types 3 and 5 call proceed. Type 4 returns a view-model factory, type 6 dispatches
 * a back press, and any higher type shows the available-for-withdrawal help sheet. Unlike the
 * deposit callback, no branch here calls submit, and there is no date item.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.investmentaccountsnp.listitem.AmountInputItem;
import se.belleto.calritix.feature.investmentaccountsnp.listitem.TransactionMessageInputItem;
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.DepositWithdrawalViewData;
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.DepositWithdrawalViewModel;
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.TransferAccount;
import se.belleto.calritix.ui.dialog.OakBottomSheetHelp;
import se.belleto.calritix.ui.utils.OakText;

public final class WithdrawalFragmentCallback implements Function0 {
    /** Selects which action of the fragment this callback performs. */
    public final int type;
    /**
     * Every branch reaches the view model, activity or fragment manager through this fragment.
     */
    public final WithdrawalFragment fragment;

    public WithdrawalFragmentCallback(WithdrawalFragment withdrawalFragment, int type) {
        this.type = type;
        this.fragment = withdrawalFragment;
    }

    /**
     * Returns the built item or factory for types 0, 1 and 4, and Unit.INSTANCE otherwise.
     */
    @Override
    public final Object invoke() {
        String str;
        String str2;
        String str3;
        switch (this.type) {
            case 0:
                WithdrawalFragment withdrawalFragment = this.fragment;
                DepositWithdrawalViewData depositWithdrawalViewData = (DepositWithdrawalViewData) withdrawalFragment.getViewModel().viewData.getValue();
                // str4 stays empty unless amountError is non-null, so a missing view data or error
                // both yield an empty error text.
                String str4 = "";
                if (depositWithdrawalViewData != null) {
                    str = depositWithdrawalViewData.amount;
                } else {
                    str = null;
                }
                if (str == null) {
                    str = str4;
                }
                DepositWithdrawalViewData depositWithdrawalViewData2 = (DepositWithdrawalViewData) withdrawalFragment.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData2 != null) {
                    str2 = depositWithdrawalViewData2.amountError;
                } else {
                    str2 = null;
                }
                if (str2 != null) {
                    str4 = str2;
                }
                DepositWithdrawalViewData depositWithdrawalViewData3 = (DepositWithdrawalViewData) withdrawalFragment.getViewModel().viewData.getValue();
                // The withdrawal shows the source account's currency; with no view data or
                // account, the currency is empty.
                TransferAccount fromAccount = depositWithdrawalViewData3 != null ? depositWithdrawalViewData3.fromAccount : null;
                str3 = fromAccount != null ? fromAccount.getCurrency() : null;
                if (str3 == null) {
                    str3 = "";
                }
                DepositWithdrawalViewModel viewModel = withdrawalFragment.getViewModel();
                // Typed amounts flow back through the view model's updateAmount.
                return new AmountInputItem(str, str4, str3, new WithdrawalFragment$amountInputItem$2$1(1, viewModel, DepositWithdrawalViewModel.class, "updateAmount", "updateAmount(Ljava/lang/String;)V", 0));
            case 1:
                WithdrawalFragment withdrawalFragment2 = this.fragment;
                DepositWithdrawalViewData depositWithdrawalViewData4 = (DepositWithdrawalViewData) withdrawalFragment2.getViewModel().viewData.getValue();
                String str5 = null;
                String str6 = "";
                if (depositWithdrawalViewData4 != null) {
                    str5 = depositWithdrawalViewData4.message;
                }
                if (str5 == null) {
                    str5 = str6;
                }
                DepositWithdrawalViewData depositWithdrawalViewData5 = (DepositWithdrawalViewData) withdrawalFragment2.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData5 != null) {
                    // messageError may be null and is replaced by an empty string just below.
                    str6 = depositWithdrawalViewData5.messageError;
                }
                if (str6 == null) {
                    str6 = "";
                }
                DepositWithdrawalViewModel viewModel2 = withdrawalFragment2.getViewModel();
                // The final flag is always true here, whereas the deposit screen passes the
                // negation of isInReview().
                return new TransactionMessageInputItem(str5, str6, new WithdrawalFragment$messageItem$2$1(1, viewModel2, DepositWithdrawalViewModel.class, "updateTransferMessage", "updateTransferMessage(Ljava/lang/String;)V", 0), true);
            case 2:
                Activity activity = this.fragment.getActivity();
                // No activity means the fragment is detached, and nothing happens.
                if (activity != null) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            case 3:
                // Always proceed, whatever the review state; type 5 does the same.
                this.fragment.getViewModel().proceed();
                return Unit.INSTANCE;
            case 4:
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // Creator type 2 selects the withdrawal variant, compared with 0 on the deposit
                // screen.
                DepositWithdrawalViewModelCreator viewModelCreator = new DepositWithdrawalViewModelCreator(this.fragment, 2);
                KClass viewModelClass = Reflection.getOrCreateKotlinClass(DepositWithdrawalViewModel.class);
                builder.addInitializer(viewModelClass, viewModelCreator);
                // The factory has a single initializer for DepositWithdrawalViewModel.
                return builder.build();
            case 5:
                this.fragment.getViewModel().proceed();
                return Unit.INSTANCE;
            case 6:
                ComponentActivity activity2 = this.fragment.getActivity();
                if (activity2 == null) {
                    return Unit.INSTANCE;
                }
                // The back press goes through the activity's dispatcher, so registered back
                // callbacks get the first chance to handle it.
                OnBackPressedDispatcher dispatcher = activity2.getOnBackPressedDispatcher();
                if (dispatcher != null) {
                    dispatcher.onBackPressed();
                }
                return Unit.INSTANCE;
            // Every type from 7 upward shows the available-for-withdrawal explanation, under the
            // same tag the deposit screen uses.
            default:
                OakBottomSheetHelp.Companion.newInstance(new OakText(R.string.investment_account_deposit_withdrawal_available_for_withdrawal), new OakText(R.string.investment_account_deposit_withdrawal_available_for_withdrawal_explanation))
                        .show(this.fragment.getParentFragmentManager(), "OAK_BOTTOM_SHEET_HELP");
                return Unit.INSTANCE;
        }
    }
}

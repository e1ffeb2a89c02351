/*
 * Runs one of ten deposit-screen actions on a DepositFragment, chosen by the int type. Types 0 to
 * 2 build the amount, transfer date and message list items from the view model's current
 * DepositWithdrawalViewData, read at the moment of the call. Types 3 and 6 show help bottom
 * sheets, and type 4 finishes the activity. Types 5 and 8 submit while in review and proceed
 * otherwise. Type 7 returns a view-model factory, and any higher type dispatches a back press.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.investmentaccountsnp.listitem.AmountInputItem;
import se.belleto.calritix.feature.investmentaccountsnp.listitem.DatePickerItem;
import se.belleto.calritix.feature.investmentaccountsnp.listitem.TransactionMessageInputItem;
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.DepositWithdrawalViewData;
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.DepositWithdrawalViewModel;
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.TransferAccount;
import se.belleto.calritix.ui.dialog.OakBottomSheetHelp;
import se.belleto.calritix.ui.utils.OakText;

public final class DepositFragmentCallback implements Function0 {
    /** Selects which action of the fragment this callback performs. */
    public final int type;
    /**
     * Every branch works through this fragment: its view model, its activity, or its parent
     * fragment manager.
     */
    public final DepositFragment fragment;

    public DepositFragmentCallback(DepositFragment depositFragment, int type) {
        this.type = type;
        this.fragment = depositFragment;
    }

    /**
     * Returns the built item or factory for types 0 to 2 and 7, and Unit.INSTANCE for every other
     * type.
     */
    @Override
    public final Object invoke() {
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        switch (this.type) {
            case 0:
                DepositFragment depositFragment = this.fragment;
                // viewData is read afresh for each field, and each read is null-checked on its
                // own. When no view data is set yet, the item gets empty amount, error and
                // currency strings.
                DepositWithdrawalViewData depositWithdrawalViewData = (DepositWithdrawalViewData) depositFragment.getViewModel().viewData.getValue();
                // str6 starts empty and is replaced by amountError only when that error is
                // non-null, so the item never receives a null error.
                String str6 = "";
                if (depositWithdrawalViewData != null) {
                    str = depositWithdrawalViewData.amount;
                } else {
                    str = null;
                }
                if (str == null) {
                    str = str6;
                }
                DepositWithdrawalViewData depositWithdrawalViewData2 = (DepositWithdrawalViewData) depositFragment.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData2 != null) {
                    str2 = depositWithdrawalViewData2.amountError;
                } else {
                    str2 = null;
                }
                if (str2 != null) {
                    str6 = str2;
                }
                DepositWithdrawalViewData depositWithdrawalViewData3 = (DepositWithdrawalViewData) depositFragment.getViewModel().viewData.getValue();
                TransferAccount toAccount = depositWithdrawalViewData3 != null ? depositWithdrawalViewData3.toAccount : null;
                // The deposit takes its currency from the destination account (toAccount), while
                // the withdrawal callback uses fromAccount.
                str3 = toAccount != null ? toAccount.getCurrency() : null;
                if (str3 == null) {
                    str3 = "";
                }
                DepositWithdrawalViewModel viewModel = depositFragment.getViewModel();
                // The last argument wraps the view model's updateAmount, so text typed into the
                // item is passed back into the view model.
                return new AmountInputItem(str, str6, str3, new DepositFragment$amountInputItem$2$1(1, viewModel, DepositWithdrawalViewModel.class, "updateAmount", "updateAmount(Ljava/lang/String;)V", 0));
            case 1:
                DepositFragment depositFragment2 = this.fragment;
                DepositWithdrawalViewData depositWithdrawalViewData4 = (DepositWithdrawalViewData) depositFragment2.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData4 != null) {
                    // The title is passed on as-is and may be null, while the date below falls
                    // back to an empty string.
                    str4 = depositWithdrawalViewData4.transferDateTitle;
                } else {
                    str4 = null;
                }
                DepositWithdrawalViewData depositWithdrawalViewData5 = (DepositWithdrawalViewData) depositFragment2.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData5 != null) {
                    str5 = depositWithdrawalViewData5.transferDate;
                } else {
                    str5 = null;
                }
                if (str5 == null) {
                    str5 = "";
                }
                // Hashing a fixed string gives the same id on every call, so a rebuilt date item
                // keeps its identity. The int hash is widened to long.
                long itemId = Objects.hash("datePickerItem");
                // Clicking the item calls the fragment's showDatePicker.
                DepositFragment$datePickerItem$2$1 onClick = new DepositFragment$datePickerItem$2$1(0, depositFragment2, DepositFragment.class, "showDatePicker", "showDatePicker()V", 0);
                DatePickerItem datePickerItem = new DatePickerItem(itemId);
                datePickerItem.title = str4;
                datePickerItem.date = str5;
                datePickerItem.onClick = onClick;
                return datePickerItem;
            case 2:
                DepositFragment depositFragment3 = this.fragment;
                DepositWithdrawalViewData depositWithdrawalViewData6 = (DepositWithdrawalViewData) depositFragment3.getViewModel().viewData.getValue();
                String str7 = null;
                String str9 = "";
                if (depositWithdrawalViewData6 != null) {
                    str7 = depositWithdrawalViewData6.message;
                }
                if (str7 == null) {
                    str7 = str9;
                }
                DepositWithdrawalViewData depositWithdrawalViewData7 = (DepositWithdrawalViewData) depositFragment3.getViewModel().viewData.getValue();
                if (depositWithdrawalViewData7 != null) {
                    // messageError overwrites the empty default and may itself be null, hence the
                    // second fallback to an empty string.
                    str9 = depositWithdrawalViewData7.messageError;
                }
                if (str9 == null) {
                    str9 = "";
                }
                DepositWithdrawalViewModel viewModel2 = depositFragment3.getViewModel();
                // The final flag is the negation of isInReview(), so it is false while the view
                // model is in review; the withdrawal screen always passes true.
                return new TransactionMessageInputItem(str7, str9, new DepositFragment$messageItem$2$1(1, viewModel2, DepositWithdrawalViewModel.class, "updateTransferMessage", "updateTransferMessage(Ljava/lang/String;)V", 0), !depositFragment3.getViewModel().isInReview());
            case 3:
                OakBottomSheetHelp.Companion.newInstance(new OakText(R.string.sni_generic_label_available_trade_amount), new OakText(R.string.sni_available_for_trading_explanation))
                        .show(this.fragment.getParentFragmentManager(), "OAK_BOTTOM_SHEET_HELP");
                return Unit.INSTANCE;
            case 4:
                Activity activity = this.fragment.getActivity();
                // getActivity is null when the fragment is not attached, and then this does
                // nothing.
                if (activity != null) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            case 5:
                DepositFragment depositFragment4 = this.fragment;
                boolean inReview = depositFragment4.getViewModel().isInReview();
                DepositWithdrawalViewModel viewModel3 = depositFragment4.getViewModel();
                // isInReview decides the step: submit in review, proceed otherwise. Type 8 below
                // does exactly the same.
                if (inReview) {
                    viewModel3.submit();
                } else {
                    viewModel3.proceed();
                }
                return Unit.INSTANCE;
            case 6:
                OakBottomSheetHelp.Companion.newInstance(new OakText(R.string.investment_account_deposit_withdrawal_transfer_date_explanation), new OakText(R.string.investment_account_deposit_withdrawal_transfer_date_bottom_sheet_text))
                        .show(this.fragment.getParentFragmentManager(), "OAK_BOTTOM_SHEET_HELP");
                return Unit.INSTANCE;
            case 7:
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // Creator type 0 is the deposit variant; the withdrawal callback passes 2.
                DepositWithdrawalViewModelCreator viewModelCreator = new DepositWithdrawalViewModelCreator(this.fragment, 0);
                KClass viewModelClass = Reflection.getOrCreateKotlinClass(DepositWithdrawalViewModel.class);
                builder.addInitializer(viewModelClass, viewModelCreator);
                // Returns a factory whose only registered initializer creates
                // DepositWithdrawalViewModel through the creator above.
                return builder.build();
            case 8:
                DepositWithdrawalViewModel viewModel4 = this.fragment.getViewModel();
                if (viewModel4.isInReview()) {
                    viewModel4.submit();
                } else {
                    viewModel4.proceed();
                }
                return Unit.INSTANCE;
            // Reached for type 9 and above.
            default:
                ComponentActivity activity2 = this.fragment.getActivity();
                if (activity2 == null) {
                    return Unit.INSTANCE;
                }
                OnBackPressedDispatcher dispatcher = activity2.getOnBackPressedDispatcher();
                // The back press goes through the activity's dispatcher, so any registered back
                // callbacks run before default back handling.
                if (dispatcher != null) {
                    dispatcher.onBackPressed();
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Bundles seven unrelated deferred actions into one Kotlin no-argument callback. The action is
 * picked by kind and fed by two untyped objects and a boolean whose meaning changes with kind.
 * invoke casts first and second to the types its branch expects, uses flag to choose between two
 * outcomes, and returns Unit. The constructors differ in argument order, and one of them fixes
 * kind to 0 for the transaction approval case. A caller must pair each kind with objects of the
 * matching types, or invoke fails at the cast.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.Navigator;
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint;
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation;
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount;
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.NewQuickBalanceScreenKt;
import se.belleto.calritix.feature.monthlysavings.ui.view.PauseSavingsCallback;
import se.belleto.calritix.feature.nationalid.viewmodel.NationalIdViewModel;
import se.belleto.calritix.feature.paymenttransfer.account.recipient.TransactionRecipientListFragment;
import se.belleto.calritix.feature.paymenttransfer.approve.corp.model.TransactionStatus;
import se.belleto.calritix.feature.paymenttransfer.approve.corp.view.TransactionToApproveSection;
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlert;
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlertsSection;
import se.belleto.calritix.lib.payment.model.Payee;
import se.belleto.calritix.lib.payment.model.Recipient;
import se.belleto.calritix.oldstartpage.corplatesttransactions.CorpTransactionsSwidget;
import se.belleto.calritix.paymenttransfer.model.Transaction;
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil;
import se.belleto.calritix.savingsinvestments.extensions.AlertDialogExtensionsKt;
import se.belleto.calritix.savingsinvestments.extensions.StringExtenstionsKt;
import se.belleto.calritix.swidgets.SwidgetAction;
import se.belleto.calritix.swidgets.SwidgetActionKt;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem;
import se.belleto.calritix.ui.listitems.OakHeaderItem;
import se.belleto.calritix.ui.utils.OakText;

public final class DeferredAction implements Function0 {
    // Selects which of the bundled actions invoke() runs.
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Chooses between each branch's two outcomes; for kind 3 it is passed through unchanged.
     */
    public final boolean flag;

    public DeferredAction(Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Typed constructor for kind 0, so the section and status land in the fields that branch
     * reads.
     */
    public DeferredAction(TransactionToApproveSection transactionToApproveSection, boolean flag, TransactionStatus transactionStatus) {
        this.kind = 0;
        this.first = transactionToApproveSection;
        this.flag = flag;
        this.second = transactionStatus;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean flag = this.flag;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                ((TransactionToApproveSection) first).listener.onStatusChanged(!flag, (TransactionStatus) second, null);
                return unit;
            case 1:
                Function0 primary = (Function0) first;
                Function0 fallback = (Function0) second;
                float spacing = NewQuickBalanceScreenKt.defaultSpacing;
                // flag picks which of the two callbacks runs, and the other is not called.
                if (flag) {
                    primary.invoke();
                } else {
                    fallback.invoke();
                }
                return unit;
            case 2:
                Context context = (Context) first;
                PauseSavingsCallback callback = (PauseSavingsCallback) second;
                // True selects the regular-investment pause strings and false the monthly-savings
                // ones; both title and message follow the same flag.
                int titleRes = flag ? R.string.regular_investment_pause_investment_title : R.string.sni_monthly_savings_pause_title;
                int messageRes = flag ? R.string.regular_investment_pause_investment_copy : R.string.sni_monthly_savings_pause_msg;
                // The dialog body is a list of three items in this order: header, copy text, then
                // a full-bleed divider.
                GroupAdapter adapter = new GroupAdapter<>();
                adapter.N(new OakHeaderItem(14, 0L, StringExtenstionsKt.toOakText(Integer.valueOf(titleRes)), null));
                adapter.N(new OakCopyTextItem(StringExtenstionsKt.toOakText(Integer.valueOf(messageRes)), null, null, 0L, 14));
                adapter.N(new OakFullBleedDividerItem());
                OakText emptyText = StringExtenstionsKt.toOakText(R.string.generic_empty);
                OakText cancelText = StringExtenstionsKt.toOakText(R.string.generic_cancel);
                // The callback goes to the dialog along with the one-month pause label and a
                // cancel label; this branch only builds the dialog and shows it.
                AlertDialogExtensionsKt.createListDialog(context, adapter, emptyText, StringExtenstionsKt.toOakText(R.string.sni_generic_monthly_saving_pause_one_month), false, cancelText, callback, 40).show();
                return unit;
            case 3:
                ((NationalIdViewModel) first).updateNationalIds((ArrayList) second, flag);
                return unit;
            case 4:
                TransactionRecipientListFragment transactionRecipientListFragment = (TransactionRecipientListFragment) first;
                Recipient recipient = (Recipient) second;
                // True starts a new payment with this recipient stored as the selected recipient
                // extra; false hands the recipient to openRecipient with false.
                if (flag) {
                    // The second argument tells the conversion whether the recipient is a Payee.
                    RecipientAccount account = PaymentTransferUtil.toRecipientAccount(recipient, recipient instanceof Payee);
                    Context fragmentContext = transactionRecipientListFragment.getContext();
                    // With no context here, or no activity in the other branch, nothing happens.
                    if (fragmentContext != null) {
                        Intent intent = PaymentTransferNavigation.createPaymentIntent(fragmentContext, PaymentEntryPoint.PAYMENT_OVERVIEW);
                        intent.putExtra("extraSelectedRecipient", account);
                        transactionRecipientListFragment.startActivity(intent);
                    }
                } else {
                    FragmentActivity activity = transactionRecipientListFragment.getActivity();
                    if (activity != null) {
                        transactionRecipientListFragment.openRecipient(activity, recipient, false);
                    }
                }
                return unit;
            case 5:
                ActivePriceAlertsSection activePriceAlertsSection = (ActivePriceAlertsSection) first;
                ActivePriceAlert activePriceAlert = (ActivePriceAlert) second;
                if (flag) {
                    // A flagged alert goes to onFlaggedAlertClick and any other to onAlertClick;
                    // both receive the alert itself.
                    activePriceAlertsSection.onFlaggedAlertClick.invoke(activePriceAlert);
                } else {
                    activePriceAlertsSection.onAlertClick.invoke(activePriceAlert);
                }
                return unit;
            default:
                Transaction transaction = (Transaction) first;
                SwidgetAction action = ((CorpTransactionsSwidget) second).getSwidgetAction();
                Context actionContext = action.getContext();
                // Nothing is launched when the swidget action has no context.
                if (actionContext != null) {
                    Intent detailsIntent = Navigator.createIntent(actionContext, "se.belleto.calritix.feature.corpaccounthistory.CorpTransactionDetailsActivity");
                    // The two checks are complementary, so the intent carries exactly one extra:
                    // the bankgiro marker when flag is true, the transaction itself when it is
                    // false.
                    if (flag) {
                        detailsIntent.putExtra("se.belleto.calritix.core.navigation.CorpAccountHistoryNavigation.extraIsBankgiro", true);
                    }
                    if (!flag) {
                        detailsIntent.putExtra("se.belleto.calritix.core.navigation.CorpAccountHistoryNavigation.extraTransaction", transaction);
                    }
                    SwidgetActionKt.startIntent(action, detailsIntent);
                }
                return unit;
        }
    }

    /**
     * Same as the first constructor with flag moved to the front; kind still comes last.
     */
    public DeferredAction(boolean flag, Object first, Object second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }
}

/*
 * Handles a repository result from a deposit transfer for a DepositToAccountFragment, choosing the
 * flow by an integer kind. Both flows take the TransferResponse out of the result. They build a
 * confirmation dialog from the transferred amount, the transfer date and the scheduled flag read
 * from the fragment's singleton. Kind 0 always shows the dialog. Any other kind first looks for a
 * signing link and, if one is present, launches signing instead of showing the dialog. The
 * dialog's handler gets the same reference and fragment, with its own kind set to 1 or 0
 * respectively.
 */
package se.belleto.calritix.feature.investmentAccount.deposit;

import androidx.lifecycle.LiveData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.model.AmountCurrency;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.datamodels.Links;
import se.belleto.calritix.core.network.repository.RepoResult;
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton;
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData;
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.TransferResponse;
import se.belleto.calritix.feature.savingsinvestments.components.signing.SigningIntentExtKt;
import se.belleto.calritix.lib.asyncviewmodel.model.RepoResultExtensionsKt;
import se.belleto.calritix.ui.utils.OakText;

public final class DepositTransferHandler implements Function1 {

    /**
     * 0 selects the dialog-only flow; every other value selects the flow that may launch signing.
     */
    public final int kind;
    public final DepositToAccountFragment fragment;
    /**
     * Not read here except to forward to the ConfirmationDialogHandler created for the dialog.
     */
    public final String reference;

    public DepositTransferHandler(int kind, String reference, DepositToAccountFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.reference = reference;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast expects a RepoResult or null. A null result does nothing and still returns
        // Unit.
        RepoResult result = (RepoResult) obj;
        switch (this.kind) {
            case 0:
                if (result != null) {
                    TransferResponse transferResponse = (TransferResponse) RepoResultExtensionsKt.dataOrNull(result);
                    // If no data can be taken from the result, nothing is shown.
                    if (transferResponse != null) {
                        OakText titleProvider = new OakText(R.string.investment_account_depost_confirmation_dialog_title);
                        AmountCurrency transferredAmount = transferResponse.getTransferredAmount();
                        Boolean scheduled = null;
                        // A missing transferred amount passes null as the format argument rather
                        // than skipping the dialog.
                        Object[] formatArgs = {transferredAmount != null ? transferredAmount.getAmount() : null};
                        DepositToAccountFragment fragment = this.fragment;
                        String subtitle = fragment.getString(R.string.investment_account_depost_confirmation_dialog_subtitle, formatArgs);
                        InvestmentAccountDepositActivitySingleton singleton = fragment.singleton;
                        UserData userData;
                        LiveData transferDate;
                        Long transferDateMillis;
                        // Each link of the chain may be null, and so may the LiveData value. Any
                        // of these leaves the date null, and a null dateText is still passed on to
                        // transferDateText.
                        if (singleton != null && (userData = singleton.userData) != null && (transferDate = userData.transferDate) != null) {
                            transferDateMillis = (Long) transferDate.getValue();
                        } else {
                            transferDateMillis = null;
                        }
                        // The date is held as UTC epoch milliseconds and shown as yyyy-MM-dd in
                        // UTC, so 0L is 1970-01-01 in every time zone.
                        String dateText = transferDateMillis != null
                                ? utcDateFormat().format(new Date(transferDateMillis.longValue()))
                                : null;
                        // The scheduled flag is read the same way and stays null when any step is
                        // missing or the LiveData holds no value.
                        InvestmentAccountDepositActivitySingleton singleton2 = fragment.singleton;
                        if (singleton2 != null) {
                            UserData userData2 = singleton2.userData;
                            if (userData2 != null) {
                                LiveData isScheduled = userData2.isScheduled;
                                if (isScheduled != null) {
                                    scheduled = (Boolean) isScheduled.getValue();
                                }
                            }
                        }
                        // The handler built here has kind 1, unlike the kind 0 handler in the
                        // other flow, so the dialog's action depends on which flow opened it.
                        ConfirmationDialogKt.showConfirmationDialog(fragment, titleProvider, subtitle, fragment.transferDateText(scheduled, dateText), new ConfirmationDialogHandler(1, reference, fragment));
                    }
                }
                return Unit.INSTANCE;
            default:
                if (result != null) {
                    TransferResponse transferResponse = (TransferResponse) RepoResultExtensionsKt.dataOrNull(result);
                    if (transferResponse != null) {
                        Links links = transferResponse.getLinks();
                        Boolean scheduled = null;
                        Link signingLink;
                        if (links != null) {
                            // A response without links is treated the same as one with no signing
                            // link.
                            signingLink = links.getSigningLink();
                        } else {
                            signingLink = null;
                        }
                        DepositToAccountFragment fragment = this.fragment;
                        if (signingLink != null) {
                            // With a signing link, only the signing intent is launched; no
                            // confirmation dialog is shown on this path.
                            fragment.activityLauncher.launch(SigningIntentExtKt.toSigningIntent(signingLink));
                        } else {
                            // Without a signing link, the dialog is built as in kind 0, with the
                            // amount passed straight as a varargs argument.
                            OakText titleProvider = new OakText(R.string.investment_account_depost_confirmation_dialog_title);
                            AmountCurrency transferredAmount = transferResponse.getTransferredAmount();
                            String subtitle = fragment.getString(R.string.investment_account_depost_confirmation_dialog_subtitle,
                                    transferredAmount != null ? transferredAmount.getAmount() : null);
                            InvestmentAccountDepositActivitySingleton singleton = fragment.singleton;
                            UserData userData;
                            LiveData transferDate;
                            Long transferDateMillis;
                            if (singleton != null && (userData = singleton.userData) != null && (transferDate = userData.transferDate) != null) {
                                transferDateMillis = (Long) transferDate.getValue();
                            } else {
                                transferDateMillis = null;
                            }
                            // Uses the same UTC formatting as above; for example, 86400000L
                            // becomes 1970-01-02.
                            String dateText = transferDateMillis != null
                                    ? utcDateFormat().format(new Date(transferDateMillis.longValue()))
                                    : null;
                            InvestmentAccountDepositActivitySingleton singleton2 = fragment.singleton;
                            if (singleton2 != null) {
                                UserData userData2 = singleton2.userData;
                                if (userData2 != null) {
                                    LiveData isScheduled = userData2.isScheduled;
                                    if (isScheduled != null) {
                                        scheduled = (Boolean) isScheduled.getValue();
                                    }
                                }
                            }
                            // Handler kind 0 here, versus 1 in the dialog-only flow.
                            ConfirmationDialogKt.showConfirmationDialog(fragment, titleProvider, subtitle, fragment.transferDateText(scheduled, dateText), new ConfirmationDialogHandler(0, reference, fragment));
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /** The deposit date's format: the form keeps the date as UTC milliseconds. */
    private static SimpleDateFormat utcDateFormat() {
        // A new formatter per call means no SimpleDateFormat instance, a class that is not
        // thread-safe, is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}

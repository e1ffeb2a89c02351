/*
 * Serves two result paths for the auto payment agreement fragment, picked by the case index. With
 * 0 it takes an AutoPaymentRegisterResponse and, if that carries a signing link, builds signing
 * arguments and launches signing through the fragment's signingLauncher. With any other index it
 * takes a Boolean and, when true, shows a confirmation dialog, flags the company list for refresh
 * and pops to the issuer home screen. Both paths read the view model's selectedCompany for the
 * displayed name. Both record a page view through whichever tracker the feature flag selects.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment;

import android.content.Context;
import android.content.Intent;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.datamodels.Links;
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs;
import se.belleto.calritix.core.navigation.signing.SigningNavigation;
import se.belleto.calritix.core.navigation.signing.SigningUiArgs;
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName;
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag;
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2;
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.EInvoiceIssuerUtilsKt;
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentCompany;
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentRegisterResponse;
import se.belleto.calritix.lib.analytics.Analytics;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;
import se.belleto.calritix.ui.utils.OakText;

/**
 * Handles results on the auto payment agreement screen: case 0 starts signing of a
 * registered agreement, any other case shows the confirmation once signing succeeded.
 */
public final class AutoPaymentAgreementResultHandler implements Function1 {
    /**
     * Decides how invoke casts its argument. 0 expects an AutoPaymentRegisterResponse and any
     * other value expects a Boolean, so passing the other type throws ClassCastException.
     */
    public final int caseIndex;
    public final AutoPaymentAgreementFragment fragment;

    public AutoPaymentAgreementResultHandler(AutoPaymentAgreementFragment autoPaymentAgreementFragment, int i) {
        this.caseIndex = i;
        this.fragment = autoPaymentAgreementFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        AutoPaymentAgreementFragment fragment = this.fragment;
        switch (this.caseIndex) {
            case 0:
                Link link = null;
                // obj must be a non-null register response. When the links or the signing link are
                // absent, link stays null, nothing is launched or tracked, and Unit is returned.
                Links businessLinks = ((AutoPaymentRegisterResponse) obj).getLinks();
                if (businessLinks != null) {
                    link = businessLinks.getSigningLink();
                }
                if (link != null) {
                    SigningInitiationArgs.TdeArgs tdeArgs = new SigningInitiationArgs.TdeArgs(link, null);
                    String string = fragment.getString(R.string.ptr_einvoice_issuer_start_auto_payment);
                    String string2 = fragment.getString(R.string.ptr_einvoice_issuer_auto_payment_sign_header);
                    AutoPaymentCompany autoPaymentCompany = fragment.getViewModel().selectedCompany;
                    // The selected company's name is the last UI argument. With no selected
                    // company it is null rather than an empty string.
                    SigningUiArgs signingUiArgs = new SigningUiArgs(string, string2, null, autoPaymentCompany != null ? autoPaymentCompany.getName() : null);
                    Context context = fragment.getContext();
                    // A fragment without a context builds no intent, launches no signing and
                    // tracks no page view.
                    if (context != null) {
                        Intent intent = SigningNavigation.createIntent(context, tdeArgs, signingUiArgs);
                        fragment.signingLauncher.launch(intent);
                        // Exactly one tracker records the sign page view: the V2 tracker when the
                        // flag is on, otherwise the Analytics call.
                        if (AnalyticsV2FeatureFlag.isEnabled()) {
                            PaymentTransferAdobeTrackerV2.INSTANCE.trackPageView(AnalyticsPageName.EINVOICE_ISSUERS_AUTO_PAYMENT_SIGN.getPageName());
                        } else {
                            Analytics.trackPageView(AnalyticsPageName.EINVOICE_ISSUERS_AUTO_PAYMENT_SIGN.getPageName());
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                // Unboxing needs a non-null Boolean. A false value leaves the screen as it is and
                // only returns Unit.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                if (booleanValue) {
                    OakText oakText = new OakText(fragment.getString(R.string.generic_done_exclamation), 0, 2);
                    AutoPaymentCompany autoPaymentCompany2 = fragment.getViewModel().selectedCompany;
                    // The confirmation text is formatted with the selected company name, or with
                    // null when no company is selected.
                    OakText oakText2 = new OakText(fragment.getString(R.string.ptr_einvoice_issuer_confirm_dialog_text, autoPaymentCompany2 != null ? autoPaymentCompany2.getName() : null), 0, 2);
                    OakText oakText3 = new OakText(null, 0, 3);
                    OakText oakText4 = new OakText(null, 0, 3);
                    OakText oakText5 = new OakText(fragment.getString(R.string.generic_done), 0, 2);
                    final OakConfirmationDialog newInstanceWithDefaults = OakConfirmationDialog.Companion.newInstanceWithDefaults(oakText, oakText2, oakText3, oakText4, oakText5, null, 32);
                    // Back presses and outside taps cannot close the dialog. Its only exit here is
                    // the confirm listener, which just dismisses it.
                    newInstanceWithDefaults.setCancelable(false);
                    newInstanceWithDefaults.confirmListener = new Function0() {
                        @Override
                        public final Object invoke() {
                            newInstanceWithDefaults.dismiss();
                            return Unit.INSTANCE;
                        }
                    };
                    newInstanceWithDefaults.show(fragment.getParentFragmentManager(), "OAK_CONFIRMATION_DIALOG");
                    if (AnalyticsV2FeatureFlag.isEnabled()) {
                        PaymentTransferAdobeTrackerV2.INSTANCE.trackPageView(AnalyticsPageName.EINVOICE_ISSUERS_AUTO_PAYMENT_CONFIRMATION.getPageName());
                    } else {
                        Analytics.trackPageView(AnalyticsPageName.EINVOICE_ISSUERS_AUTO_PAYMENT_CONFIRMATION.getPageName());
                    }
                    // The refresh flag is written while this fragment is still the current
                    // destination, before the pop below runs.
                    EInvoiceIssuerUtilsKt.setRefreshResult(fragment, "refreshCompanyList");
                    // This pop runs right after show. The dialog was added to the parent fragment
                    // manager, not to this fragment's own child manager.
                    NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.eInvoiceIssuerHomeFragment, false);
                }
                return Unit.INSTANCE;
        }
    }
}

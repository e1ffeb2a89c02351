/*
 * Runs one of two actions for OrderBankIdTermsFragment as a no-argument function, chosen by kind.
 * kind 0 logs an analytics link click and then opens the PDF at pdfUrl, while any other kind opens
 * the same PDF without logging. Both paths do nothing when the fragment has no activity, and both
 * return Unit.INSTANCE.
 */
package se.belleto.calritix.settings.bankid.order.fragment;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.analytics.AnalyticsClick;
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.lib.analytics.model.ClickGroup;
import se.belleto.calritix.lib.analytics.model.ClickType;

public final class OpenBankIdTermsPdfAction implements Function0 {

    public OpenBankIdTermsPdfAction(OrderBankIdTermsFragment fragment, String pdfUrl, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.pdfUrl = pdfUrl;
    }

    @Override
    public Object invoke() {
        // Example: kind 0 sends the click event before PdfUtil.open, while kind 1, or any value
        // other than 0, reaches default and skips the event.
        switch (kind) {
            case 0:
            {
                final OrderBankIdTermsFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                // With no activity, neither the tracking nor the opening happens.
                if (activity != null) {
                    AnalyticsClick.track(fragment, new AnalyticsClickBuilder().setName(R.string.new_bankid_agreement_terms_button_click_name).setType(ClickType.LINK).setGroup(ClickGroup.CONTENT).build());
                    PdfUtil pdfUtil = new PdfUtil(pdfUrl);
                    pdfUtil.open(fragment, activity, null);
                }
                return Unit.INSTANCE;
            }
            default:
            {
                final OrderBankIdTermsFragment fragment = this.fragment;
                final FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    final PdfUtil pdfUtil = new PdfUtil(pdfUrl);
                    pdfUtil.open(fragment, activity, null);
                }
                return Unit.INSTANCE;
            }
        }
    }

    public final int kind;
    public final OrderBankIdTermsFragment fragment;
    public final String pdfUrl;
}

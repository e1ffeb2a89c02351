/*
 * Turns one of three clicks on the mortgage introduction screen into a view-model action, chosen
 * by the integer given at construction. Id 0 logs a link-button click and then requests the credit
 * intermediation document. Id 1 forwards a personal processing link click, but only when the
 * binding exists and the button is enabled. Any other id closes the attention message. The class
 * is a Kotlin Function0, so an instance can go wherever a no-argument callback is expected, and
 * each call returns Unit.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreIntroductionBinding;
import se.belleto.calritix.lib.analytics.model.ClickType;

public final class MortgageMoreIntroductionClickAction implements Function0 {
    // Selects which click on the introduction screen this instance handles
    public final int actionId;
    public final MortgageMoreIntroductionFragment fragment;

    public MortgageMoreIntroductionClickAction(MortgageMoreIntroductionFragment mortgageMoreIntroductionFragment, int i) {
        this.actionId = i;
        this.fragment = mortgageMoreIntroductionFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                {
                    ClickType clickType = ClickType.LINK_BUTTON;
                    MortgageMoreIntroductionFragment mortgageMoreIntroductionFragment = this.fragment;
                    // The click is logged before the document request is dispatched, and the
                    // fragment is passed both as the receiver and as the first argument.
                    mortgageMoreIntroductionFragment.logClickEvent(mortgageMoreIntroductionFragment, se.sparbankerna.calritix.R.string.mortgage_more_click_credit_intermediation, clickType);
                    mortgageMoreIntroductionFragment.getIntroductionViewModel().onAction(MortgageMoreIntroductionAction.OnDownloadCreditIntermediationDocument.INSTANCE);
                    break;
                }
            case 1:
                {
                    MortgageMoreIntroductionFragment mortgageMoreIntroductionFragment = this.fragment;
                    // The binding can be null; the check below then treats the click as if it
                    // never happened.
                    FragmentMortgageMoreIntroductionBinding fragmentMortgageMoreIntroductionBinding = mortgageMoreIntroductionFragment.binding;
                    // Only reacts while the link button is enabled
                    if (fragmentMortgageMoreIntroductionBinding != null && fragmentMortgageMoreIntroductionBinding.personalProcessingLinkButton.isEnabled()) {
                        mortgageMoreIntroductionFragment.getIntroductionViewModel().onAction(MortgageMoreIntroductionAction.OnPersonalProcessingLinkButtonClick.INSTANCE);
                    }
                    // This branch returns directly instead of breaking, but the result is the same
                    // Unit the other branches return.
                    return Unit.INSTANCE;
                }
            default:
                // Every id other than 0 or 1, negative ones included, ends up here.
                this.fragment.getIntroductionViewModel().onAction(MortgageMoreIntroductionAction.OnCloseAttentionMessage.INSTANCE);
                break;
        }
        return Unit.INSTANCE;
    }
}

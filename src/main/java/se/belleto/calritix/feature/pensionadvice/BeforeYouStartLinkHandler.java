/*
 * Function0 callback for the before-you-start screen whose mode selects an action. Modes 0 to 2
 * each log a link click under a fixed label and open a URL read from string resources in the
 * browser. Every other mode tells the view model to continue. Each branch returns Unit.
 */
package se.belleto.calritix.feature.pensionadvice;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics;
import se.belleto.calritix.lib.advisorycommon.extensions.FragmentExtensionsKt;

public final class BeforeYouStartLinkHandler implements Function0 {
    public final int mode;
    public final BeforeYouStartFragment fragment;

    public BeforeYouStartLinkHandler(BeforeYouStartFragment beforeYouStartFragment, int mode) {
        this.mode = mode;
        this.fragment = beforeYouStartFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                BeforeYouStartFragment beforeYouStartFragment = this.fragment;
                // Tracking runs first, so the click is recorded before the browser is asked to
                // open the link. The label is passed to analytics as written, so changing its text
                // changes what is recorded.
                Analytics.trackLinkClick(beforeYouStartFragment, "fondguiden");
                // The URL is resolved through getString at click time, so it follows the
                // fragment's current resources.
                FragmentExtensionsKt.openLinkInBrowser(beforeYouStartFragment, beforeYouStartFragment.getString(R.string.pension_advice_before_you_start_fund_guide_url));
                return Unit.INSTANCE;
            case 1:
                BeforeYouStartFragment beforeYouStartFragment2 = this.fragment;
                Analytics.trackLinkClick(beforeYouStartFragment2, "processing of personal data");
                FragmentExtensionsKt.openLinkInBrowser(beforeYouStartFragment2, beforeYouStartFragment2.getString(R.string.pension_advice_before_you_start_handling_of_personal_data_url));
                return Unit.INSTANCE;
            case 2:
                BeforeYouStartFragment beforeYouStartFragment3 = this.fragment;
                Analytics.trackLinkClick(beforeYouStartFragment3, "agreements and general terms");
                FragmentExtensionsKt.openLinkInBrowser(beforeYouStartFragment3, beforeYouStartFragment3.getString(R.string.pension_advice_before_you_start_general_terms_and_conditions_url));
                return Unit.INSTANCE;
            // Any value outside 0 to 2 lands here, so an unintended mode continues the flow
            // instead of opening a link.
            default:
                // Continues with no answer of its own.
                this.fragment.getViewModel().onContinue(null, null);
                return Unit.INSTANCE;
        }
    }
}

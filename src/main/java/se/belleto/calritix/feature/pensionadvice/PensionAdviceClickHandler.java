/*
 * Function0 callback for the pension advice screen. Mode 0 resets and finishes, mode 1 opens the
 * pension view through the fragment, and any other mode opens a URL from string resources in the
 * browser; each returns Unit.
 */
package se.belleto.calritix.feature.pensionadvice;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.advisorycommon.extensions.FragmentExtensionsKt;

public final class PensionAdviceClickHandler implements Function0 {
    public final int mode;
    public final PensionAdviceFragment fragment;

    public PensionAdviceClickHandler(PensionAdviceFragment pensionAdviceFragment, int mode) {
        this.mode = mode;
        this.fragment = pensionAdviceFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.fragment.resetAndFinish();
                return Unit.INSTANCE;
            case 1:
                this.fragment.openMyPension();
                return Unit.INSTANCE;
            // Every mode other than 0 and 1 reaches this branch, so the browser link is the
            // fallback.
            default:
                PensionAdviceFragment pensionAdviceFragment = this.fragment;
                FragmentExtensionsKt.openLinkInBrowser(pensionAdviceFragment, pensionAdviceFragment.getString(R.string.your_pension_my_pension_url));
                return Unit.INSTANCE;
        }
    }
}

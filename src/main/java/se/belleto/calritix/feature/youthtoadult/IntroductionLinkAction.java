/*
 * Runs one of three actions on the introduction screen, chosen by actionId: id 0 opens the
 * find-your-branch link, id 1 calls the fragment's intro listener, and any other id opens the
 * personal-data processing link.
 */
package se.belleto.calritix.feature.youthtoadult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.lib.youthtoadultlib.extension.FragmentExtensionKt;

public final class IntroductionLinkAction implements Function0 {
    public final int actionId;
    public final YouthToAdultIntroductionFragment fragment;

    public IntroductionLinkAction(YouthToAdultIntroductionFragment youthToAdultIntroductionFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = youthToAdultIntroductionFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each link call passes a key string together with the resource id of its link text; every
        // branch ends by returning Unit.INSTANCE.
        switch (this.actionId) {
            case 0:
                FragmentExtensionKt.openIntroductionLink(this.fragment, "findYourBranch", Integer.valueOf(se.sparbankerna.calritix.R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text));
                break;
            case 1:
                this.fragment.getIntroListener().invoke();
                break;
            default:
                FragmentExtensionKt.openIntroductionLink(this.fragment, "howWeProcessYourPersonalData", Integer.valueOf(se.sparbankerna.calritix.R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_helper_link_text));
                break;
        }
        return Unit.INSTANCE;
    }
}

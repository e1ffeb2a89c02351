/*
 * Runs the callbacks of StartFragment selected by the constructor id. Id 0 forwards a close to the
 * view model, 1 navigates by the toAboutInvestmentsFragment action, and 2 and 3 each open a fixed
 * relative path through the feature's openExternalLink extension. Any other id opens a third path.
 * Every case breaks to one shared return of Unit.INSTANCE.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel;

public final class StartFragmentAction implements Function0<Object> {
    // Selects which action this callback performs.
    public final int actionId;
    public final StartFragment fragment;

    public StartFragmentAction(StartFragment startFragment, int i) {
        this.actionId = i;
        this.fragment = startFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        StartFragment startFragment = this.fragment;
        switch (i) {
            case 0:
                OpenInvestmentAccountViewModel readViewModel = startFragment.viewModel;
                if (readViewModel != null) {
                    readViewModel.onCloseClicked();
                    break;
                }
                break;
            case 1:
                FragmentExtensionsKt.navigate(startFragment, new ActionOnlyNavDirections(R.id.toAboutInvestmentsFragment));
                break;
            case 2:
                // The feature's own FragmentExtensionsKt is written out in full because its simple
                // name matches the imported core FragmentExtensionsKt.
                se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions.FragmentExtensionsKt.openExternalLink(startFragment, "/vv/privat/spara/info-om-isk");
                break;
            case 3:
                se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions.FragmentExtensionsKt.openExternalLink(startFragment, "/vv/privat/spara/info-om-fondkonto");
                break;
            // Negative ids and ids of 4 and above all open this path.
            default:
                se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions.FragmentExtensionsKt.openExternalLink(startFragment, "/vv/privat/spara/info-om-vptjanst");
                break;
        }
        return Unit.INSTANCE;
    }
}

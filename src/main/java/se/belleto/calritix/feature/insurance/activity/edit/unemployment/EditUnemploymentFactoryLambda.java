/*
 * Groups four callbacks for the edit-unemployment screens behind one Function0. caseId chooses the
 * body, and the stored Fragment is cast to the type that body needs. Case 0 builds the view model
 * factory for EditUnemploymentCancelFragment, case 1 asks that fragment's view model to cancel the
 * insurance, case 2 returns to the health-life details screen, and any other value opens the
 * documents screen from AboutIncomeInsuranceFragment. Only case 0 returns something other than
 * Unit.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetObserverHandler;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentCancelAction;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentCancelViewModel;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentCancelData;

public final class EditUnemploymentFactoryLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final Fragment fragment;

    public EditUnemploymentFactoryLambda(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                // cancelData is read from the nav args when this callback runs, not when it is
                // created, so the fragment's arguments must be present by then.
                HealthLifeEditUnemploymentCancelData cancelData = ((EditUnemploymentCancelFragmentArgs) ((EditUnemploymentCancelFragment) this.fragment).navArgs.getValue()).cancelData;
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // The factory gets a single initializer, keyed by the
                // EditUnemploymentCancelViewModel class, and that initializer is a
                // BudgetObserverHandler holding the cancelData read above.
                builder.addInitializer(Reflection.a.b(EditUnemploymentCancelViewModel.class), new BudgetObserverHandler(cancelData, 24));
                return builder.build();
            case 1:
                ((EditUnemploymentCancelFragment) this.fragment).getViewModel().onAction(EditUnemploymentCancelAction.CancelInsurance.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                // Inclusive false keeps the details screen and removes every edit screen above it.
                NavHostFragment.Companion.findNavController((EditUnemploymentCancelFragment) this.fragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
                return Unit.INSTANCE;
            default:
                AboutIncomeInsuranceFragment aboutIncomeInsuranceFragment = (AboutIncomeInsuranceFragment) this.fragment;
                // The documentsData argument is forwarded as is, unlike the about-amount paths in
                // InsuranceCommonFragmentLambda, which rebuild it around the about-income link.
                FragmentExtensionsKt.navigate(aboutIncomeInsuranceFragment, new AboutIncomeInsuranceFragmentDirections.ToHealthLifeDocumentsFragment(((AboutIncomeInsuranceFragmentArgs) aboutIncomeInsuranceFragment.navArgs.getValue()).documentsData));
                return Unit.INSTANCE;
        }
    }
}

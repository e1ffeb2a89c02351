/*
 * Collects four callbacks for different insurance fragments in one Function0. The fragment is held
 * as a plain Fragment and cast according to caseId. Cases 0 and 1 open the health-life documents
 * screen from the life and TPD about-amount fragments, case 2 builds the searchable list section,
 * and any other value creates the view model factory for InsuranceRelatedDocumentsFragment. The
 * caller must pair each caseId with the matching fragment type, since a mismatch throws
 * ClassCastException at the cast.
 */
package se.belleto.calritix.feature.insurance.activity.common;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.common.view.SimpleSearchableListSection;
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData;

public final class InsuranceCommonFragmentLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final Fragment fragment;

    public InsuranceCommonFragmentLambda(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                InsuranceHealthLifeAboutAmountLifeFragment insuranceHealthLifeAboutAmountLifeFragment = (InsuranceHealthLifeAboutAmountLifeFragment) this.fragment;
                // A new HealthLifeInsuranceDocumentsData is built from the
                // health_life_about_income_link string and only the document list of the
                // documentsData nav argument. Case 1 does the same for the TPD fragment and its
                // own args.
                FragmentExtensionsKt.navigate(insuranceHealthLifeAboutAmountLifeFragment, new InsuranceHealthLifeAboutAmountLifeFragmentDirections.ToHealthLifeDocumentsFragment(new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, ((InsuranceHealthLifeAboutAmountLifeFragmentArgs) insuranceHealthLifeAboutAmountLifeFragment.args.getValue()).documentsData.getDocuments())));
                return Unit.INSTANCE;
            case 1:
                InsuranceHealthLifeAboutAmountTpdFragment insuranceHealthLifeAboutAmountTpdFragment = (InsuranceHealthLifeAboutAmountTpdFragment) this.fragment;
                FragmentExtensionsKt.navigate(insuranceHealthLifeAboutAmountTpdFragment, new InsuranceHealthLifeAboutAmountTpdFragmentDirections.ToHealthLifeDocumentsFragment(new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, ((InsuranceHealthLifeAboutAmountTpdFragmentArgs) insuranceHealthLifeAboutAmountTpdFragment.args.getValue()).documentsData.getDocuments())));
                return Unit.INSTANCE;
            case 2:
                InsurancesSimpleSearchableListFragment insurancesSimpleSearchableListFragment = (InsurancesSimpleSearchableListFragment) this.fragment;
                // The return value of getViewModel() is dropped, so only the call itself has
                // effect here.
                insurancesSimpleSearchableListFragment.getViewModel();
                // The section is given a callback bound to this fragment's
                // onMunicipalitySelected(String), so a selection in the list is reported back to
                // that fragment method.
                return new SimpleSearchableListSection(new InsurancesSimpleSearchableListFragment$contentSection$2$1(1, insurancesSimpleSearchableListFragment, InsurancesSimpleSearchableListFragment.class, "onMunicipalitySelected", "onMunicipalitySelected(Ljava/lang/String;)V", 0));
            default:
                // The factory is constructed with the InsuranceRelatedDocumentsFragment it serves.
                return new InsuranceCommonViewModelFactory((InsuranceRelatedDocumentsFragment) this.fragment);
        }
    }
}

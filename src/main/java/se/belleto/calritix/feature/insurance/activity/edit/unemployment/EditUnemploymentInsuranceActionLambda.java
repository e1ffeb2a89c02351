/*
 * Wraps three actions that EditUnemploymentInsuranceFragment sends to its view model, chosen by
 * caseId. All three are built from the same EditUnemploymentInsuranceDetails captured at
 * construction. Case 0 requests cancellation with a cancel-data record, case 1 opens the
 * about-income page, and any other value opens the documents; each returns Unit.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.Action;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentInsuranceViewModel;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentCancelData;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData;

public final class EditUnemploymentInsuranceActionLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final EditUnemploymentInsuranceFragment fragment;
    public final EditUnemploymentInsuranceDetails details;

    public EditUnemploymentInsuranceActionLambda(EditUnemploymentInsuranceFragment editUnemploymentInsuranceFragment, EditUnemploymentInsuranceDetails editUnemploymentInsuranceDetails, int caseId) {
        this.caseId = caseId;
        this.fragment = editUnemploymentInsuranceFragment;
        this.details = editUnemploymentInsuranceDetails;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                EditUnemploymentInsuranceViewModel viewModel = this.fragment.getViewModel();
                EditUnemploymentInsuranceDetails editUnemploymentInsuranceDetails = this.details;
                // The comment passes through Convert.toNullableString, and a null result is
                // replaced by an empty string below, so the record never holds a null comment.
                String comment = Convert.toNullableString(editUnemploymentInsuranceDetails.comment);
                // Fields go in the order id, productName, insuranceType, policyNumber, comment,
                // documents. EditUnemploymentInsuranceEffectLambda's default case builds the same
                // record, so a change to it must be made in both places.
                HealthLifeEditUnemploymentCancelData healthLifeEditUnemploymentCancelData = new HealthLifeEditUnemploymentCancelData(editUnemploymentInsuranceDetails.id, editUnemploymentInsuranceDetails.productName, editUnemploymentInsuranceDetails.insuranceType, editUnemploymentInsuranceDetails.policyNumber, comment == null ? "" : comment, editUnemploymentInsuranceDetails.documents);
                viewModel.onAction(new Action.CancelInsurance(healthLifeEditUnemploymentCancelData));
                break;
            case 1:
                // Cases 1 and 2 wrap the same documents list with the same
                // health_life_about_income_link string and differ only in the action sent,
                // OpenAboutIncome or OpenDocuments.
                this.fragment.getViewModel().onAction(new Action.OpenAboutIncome(new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, this.details.documents)));
                break;
            default:
                this.fragment.getViewModel().onAction(new Action.OpenDocuments(new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, this.details.documents)));
                break;
        }
        return Unit.INSTANCE;
    }
}

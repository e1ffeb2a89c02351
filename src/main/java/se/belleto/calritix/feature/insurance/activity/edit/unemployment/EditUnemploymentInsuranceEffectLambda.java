/*
 * Runs one of three effect callbacks for the edit-unemployment screens. caseId picks the body, and
 * both the Fragment and the untyped argument are cast to what that body needs. Case 0 opens the
 * documents screen from EditUnemploymentCancelFragment using the documents of an
 * EditUnemploymentCancelState. Case 1 handles a ShowCancelInsuranceDialog effect by navigating to
 * the cancel screen, then records an analytics event for the start of the edit-cancel flow. Any
 * other value rebuilds cancel data from a State and sends CancelInsurance to the view model. Each
 * path returns Unit, and a fragment or argument of the wrong type throws ClassCastException.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment;

import androidx.fragment.app.Fragment;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.analytics.adobe.container.AdobeData;
import se.belleto.calritix.analytics.adobe.container.AdobeDataKt;
import se.belleto.calritix.analytics.adobe.container.AdobeKey;
import se.belleto.calritix.analytics.adobe.container.AdobeKeyKt;
import se.belleto.calritix.analytics.adobe.container.AdobeStep;
import se.belleto.calritix.analytics.adobe.container.AdobeStepValue;
import se.belleto.calritix.analytics.adobe.container.AdobeValue;
import se.belleto.calritix.analytics.adobe.container.Product;
import se.belleto.calritix.analytics.adobe.model.AdobeFlow;
import se.belleto.calritix.cards.blockandreplace.ListItemUtils;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.Action;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentCancelState;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentInsuranceViewModel;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.Effect;
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.State;
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceUnemploymentAnalytics;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentCancelData;
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData;

public final class EditUnemploymentInsuranceEffectLambda implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int caseId;
    public final Fragment fragment;
    /**
     * Holds what the chosen case reads: an EditUnemploymentCancelState for case 0, an Effect that
     * must be a ShowCancelInsuranceDialog for case 1, and a State otherwise.
     */
    public final Object argument;

    public EditUnemploymentInsuranceEffectLambda(int caseId, Fragment fragment, Object argument) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                EditUnemploymentCancelFragment editUnemploymentCancelFragment = (EditUnemploymentCancelFragment) this.fragment;
                List list = ((EditUnemploymentCancelState) this.argument).documents;
                // The state's documents list is wrapped with the health_life_about_income_link
                // string, as on the other paths to the documents screen.
                FragmentExtensionsKt.navigate(editUnemploymentCancelFragment, new EditUnemploymentInsuranceFragmentDirections.ToHealthLifeDocumentsFragment(new HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, list)));
                break;
            case 1:
                EditUnemploymentInsuranceFragment editUnemploymentInsuranceFragment = (EditUnemploymentInsuranceFragment) this.fragment;
                HealthLifeEditUnemploymentCancelData healthLifeEditUnemploymentCancelData = ((Effect.ShowCancelInsuranceDialog) ((Effect) this.argument)).cancelData;
                // Navigation is requested before the analytics block, so the cancel screen is
                // opened even if building or tracking the event throws.
                FragmentExtensionsKt.navigate(editUnemploymentInsuranceFragment, new EditUnemploymentInsuranceFragmentDirections.ToCancelInsuranceFragment(healthLifeEditUnemploymentCancelData));
                // The product attached to the event has category insurance and name
                // unemployment-insurance.
                Product.Builder builder = new Product.Builder();
                builder.category = AdobeValue.of("insurance");
                builder.name = AdobeValue.of("unemployment-insurance");
                Product product = builder.build();
                // The same count of 1 is stored twice: as the step value under the cancel key and
                // under the count key.
                Integer count = 1;
                AdobeData adobeData = new AdobeData(0);
                AdobeKey stepKey = new AdobeKey(AdobeKeyKt.getStepKey());
                // The result of ListItemUtils.putValue, called with the value cancel, the data and
                // the step key, becomes the key that then maps to a step value of 1.
                AdobeKey cancelKey = new AdobeKey(ListItemUtils.putValue(AdobeValue.of("cancel"), adobeData, stepKey));
                adobeData.put(cancelKey, new AdobeValue(new AdobeStepValue(count)));
                AdobeKey countKey = new AdobeKey(AdobeKeyKt.getCountKey());
                adobeData.put(countKey, new AdobeValue(new AdobeStepValue(count)));
                // The product is added last, so the data is complete before it is handed to
                // trackEvent.
                AdobeDataKt.addProducts(adobeData, CollectionsKt.S(product));
                // The event carries the edit-cancel start page path, the unemployment-insurance
                // edit-cancel application name, behavior type SELF_SERVICE and a Start step.
                InsuranceUnemploymentAnalytics.trackEvent("insurance/person/unemployment-insurance-edit-cancel/start-edit-cancel", "application:insurance:unemployment-insurance-edit-cancel", AdobeFlow.BehaviorType.SELF_SERVICE, adobeData, new AdobeStep.Start());
                break;
            default:
                EditUnemploymentInsuranceFragment editUnemploymentInsuranceFragment2 = (EditUnemploymentInsuranceFragment) this.fragment;
                State state = (State) this.argument;
                EditUnemploymentInsuranceViewModel viewModel = editUnemploymentInsuranceFragment2.getViewModel();
                // This repeats EditUnemploymentInsuranceActionLambda's case 0 but takes the
                // details from the State passed in, not from a value captured earlier, so it uses
                // whatever details that state holds.
                EditUnemploymentInsuranceDetails editUnemploymentInsuranceDetails = state.details;
                // As in the action lambda, a null result from Convert.toNullableString becomes an
                // empty string, so the cancel data never holds a null comment.
                String comment = Convert.toNullableString(editUnemploymentInsuranceDetails.comment);
                HealthLifeEditUnemploymentCancelData healthLifeEditUnemploymentCancelData2 = new HealthLifeEditUnemploymentCancelData(editUnemploymentInsuranceDetails.id, editUnemploymentInsuranceDetails.productName, editUnemploymentInsuranceDetails.insuranceType, editUnemploymentInsuranceDetails.policyNumber, comment == null ? "" : comment, editUnemploymentInsuranceDetails.documents);
                viewModel.onAction(new Action.CancelInsurance(healthLifeEditUnemploymentCancelData2));
                break;
        }
        return Unit.INSTANCE;
    }
}

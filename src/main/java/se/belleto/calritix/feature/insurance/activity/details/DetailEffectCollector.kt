/*
 * Turns one-shot effects from the details view model into navigation and dialogs on the hosting
 * details fragment. The fragment passes a new collector to the effect flow each time it reaches
 * STARTED, so emit runs on that collection's coroutine, one effect at a time. Navigation effects
 * send their payload to a destination through the fragment's generated directions. Edit effects
 * first rebuild a product model for the chosen product type. The ongoing e-signing effect opens a
 * dialog whose two buttons hand the same effect back to the view model.
 */
package se.belleto.calritix.feature.insurance.activity.details

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.Effect
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductUnemployment
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesLife
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesTpd
import se.belleto.calritix.lib.insurance.healthlife.model.InsuranceRulesUnemployment
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds only the fragment. Every view model, string and nav argument it needs is read through that
 * fragment when an effect arrives.
 */
internal class DetailEffectCollector(
    private val fragment: InsuranceHealthLifeDetailsFragment,
) : FlowCollector<Effect> {
    override suspend fun emit(value: Effect) {
        when (value) {
            is Effect.NavigateToItemDetails -> {
                // The row is kept in the graph's shared view model, where the detail info page reads it.
                fragment.detailInfoViewModel.savedUIData = value.item.let { DetailInfoUiData(it.title, it.subtitle, it.value, it.info) }
                // The shared view model is written before navigate is called, so the saved row is
                // already there when the detail info destination starts.
                fragment.navigate(
                    InsuranceHealthLifeDetailsFragmentDirections.toDetailInfoFragment(
                        value.item
                    )
                )
            }
            is Effect.NavigateToInsuranceDetails -> {
                fragment.navigate(
                    InsuranceHealthLifeDetailsFragmentDirections.toAboutDetailsFragment(
                        value.details,
                    )
                )
            }
            is Effect.NavigateToPaymentDetails -> {
                fragment.navigate(
                    InsuranceHealthLifeDetailsFragmentDirections.toHealthLifePaymentDetailsFragment(
                        value.payment
                    )
                )
            }
            is Effect.NavigateToDocumentDetails -> {
                fragment.navigate(
                    InsuranceHealthLifeDetailsFragmentDirections.toHealthLifeDocumentsFragment(
                        value.documents
                    )
                )
            }
            is Effect.NavigateToEditInsurance -> {
                // Destructuring takes the first two components, the edit data and the product.
                // verifiedRules is read from the effect by name further down.
                val (editData, product) = value
                // Each editable type gets its own product model, built from the general product's
                // nullable rules. A `?: return` on a required rule leaves emit without navigating.
                // For example, an ARBETSLOSHETSFORSAKRING product whose income is null drops the
                // effect with no screen and no message.
                when (product.productType) {
                    ProductType.ARBETSLOSHETSFORSAKRING -> fragment.navigate(
                        InsuranceHealthLifeDetailsFragmentDirections.toEditUnemploymentFragment(
                            editData,
                            HealthLifeInsuranceProductUnemployment(
                                productType = product.productType,
                                insuranceRules = InsuranceRulesUnemployment(
                                    income = product.insuranceRules.income ?: return,
                                    ageIncrease = product.insuranceRules.ageIncrease ?: return
                                ),
                                documents = editData.documents
                            ),
                            verifiedRules = value.verifiedRules
                        )
                    )
                    // residentInSweden12Months falls back to false when it is missing.
                    // insuranceAmount and ageIncrease are both required. The beneficiary comes
                    // from the details view model's current state and is null when no details have
                    // loaded yet.
                    ProductType.LIVFORSAKRING -> fragment.navigate(
                        InsuranceHealthLifeDetailsFragmentDirections.toEditLifeFragment(
                            editData,
                            HealthLifeInsuranceProductLife(
                                productType = product.productType,
                                insuranceRules = InsuranceRulesLife(
                                    residentInSweden12Months = product.insuranceRules.residentInSweden12Months ?: false,
                                    insuranceAmount = product.insuranceRules.insuranceAmount ?: return,
                                    ageIncrease = product.insuranceRules.ageIncrease ?: return,
                                ),
                                documents = editData.documents,
                                beneficiary = fragment.getDetailViewModel().state.value.details?.beneficiary(),
                            )
                        )
                    )
                    // This type needs only insuranceAmount, so a product that has an amount always
                    // reaches the edit page.
                    ProductType.SJUKKAPITALFORSAKRING -> fragment.navigate(
                        InsuranceHealthLifeDetailsFragmentDirections.toEditTpdFragment(
                            editData,
                            HealthLifeInsuranceProductTpd(
                                productType = product.productType,
                                insuranceRules = InsuranceRulesTpd(
                                    insuranceAmount = product.insuranceRules.insuranceAmount ?: return,
                                ),
                                documents = editData.documents
                            )
                        )
                    )
                    // These product types have no edit page, and the effect is ignored. Because
                    // they are named rather than caught by else, any new ProductType has to be
                    // placed in one of the branches.
                    ProductType.SJUKFORSAKRING_KORT,
                    ProductType.SJUKFORSAKRING_LANG,
                    ProductType.SJUKVARDSFORSAKRING -> Unit
                }
            }
            is Effect.NavigateToCancelInsurance -> {
                // Cancel only needs the edit data. All three cancelable types share one approval
                // destination.
                val (editData, productType) = value
                when (productType) {
                    ProductType.ARBETSLOSHETSFORSAKRING,
                    ProductType.LIVFORSAKRING,
                    ProductType.SJUKKAPITALFORSAKRING -> fragment.navigate(
                        InsuranceHealthLifeDetailsFragmentDirections.toCancelHealthLifeInsuranceApproveFragment(
                            editData,
                        )
                    )
                    // These types cannot be canceled from this screen, so the effect has no
                    // result.
                    ProductType.SJUKVARDSFORSAKRING,
                    ProductType.SJUKFORSAKRING_LANG,
                    ProductType.SJUKFORSAKRING_KORT -> Unit
                }
            }
            is Effect.HandleOngoingEsigningCase -> {
                // The message inserts the product type's display name, read from the fragment's
                // nav args, into the ongoing-case text.
                fragment.showAlertDialog(
                    title = OakText(R.string.healthlife_insurance_sign_up_ongoing_case_edit_title),
                    message = OakText(
                        fragment.getString(
                            R.string.healthlife_insurance_sign_up_ongoing_case_edit_text,
                            fragment.getString(fragment.navArgs.product.type.typeName)
                        )
                    ),
                    positiveButtonText = OakText(R.string.healthlife_insurance_sign_up_ongoing_case_positive_action),
                    negativeButtonText = OakText(R.string.healthlife_insurance_sign_up_ongoing_case_negative_action),
                    onPositiveButtonClicked = {
                        fragment.getDetailViewModel().onOngoingCaseConfirmed(value)
                    },
                    onNegativeButtonClicked = {
                        fragment.getDetailViewModel().onOngoingCaseDismissed(value)
                    }
                )
            }
        }
    }
}

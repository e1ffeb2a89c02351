/*
 * Renders each State emitted by the vehicle quote view model into the fragment's sections, and
 * seeds the two edit view models whenever they report not initialized. Each emission rebuilds the
 * sections it handles from scratch and replaces their content with Section.update, so a section
 * whose conditions fail ends up empty instead of keeping old rows. Most sections are gated by
 * isContentVisible and by the fragment's nav arguments. isEditQuote swaps the details text and
 * empties the documents, object and related documents sections. isSendQuoteToSign and
 * isSigningAllowed choose the details message and whether edits are offered. The coverage, mileage
 * and continue sections are built by the fragment's companion extensions.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import com.xwray.groupie.Group

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.cards.blockandreplace.ListItemUtils.addSpacing
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.InsuranceQuotesVehicleFragment.Companion.updateContinueSection
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.InsuranceQuotesVehicleFragment.Companion.updateCoverageSection
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.InsuranceQuotesVehicleFragment.Companion.updateMileageSection
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.sendEditCoverageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.sendEditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.updateInfoDetails
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.updateRelatedDocuments
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditCoverageLevelAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.QuotesCoverageLevelPage
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.State
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.canSelectStartDate
import se.belleto.calritix.feature.insurance.extensions.contacts
import se.belleto.calritix.feature.insurance.extensions.toTextConfig
import se.belleto.calritix.feature.insurance.extensions.toValueConfig
import se.belleto.calritix.feature.insurance.model.VehicleInsuranceDetailsData
import se.belleto.calritix.feature.monthlysavings.analytics.addItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Keeps only the fragment, and reads its arguments, view models and sections on each emission.
 */
internal class StateCollector(
    private val fragment: InsuranceQuotesVehicleFragment
) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        val state = value

        val fragment = fragment

        val editCoverageViewModel = fragment.editCoverageViewModel
        val editMileageViewModel = fragment.editMileageViewModel

        // update data in edit pages if needed
        // coverage
        if (!editCoverageViewModel.state.value.isInitialized) {
            // Sent only while the edit coverage view model reports not initialized. The page args
            // come from the emitted state, while the product type is read from the vehicle view
            // model's current value.
            fragment.sendEditCoverageAction(
                editCoverageViewModel,
                EditCoverageLevelAction.OnSetArguments(
                    productType = fragment.vehicleViewModel.state.value.productType,
                    pageArgs = QuotesCoverageLevelPage(
                        productType = state.productType,
                        vehicleInformation = state.vehicleInformation,
                        coverageLevelData = state.coverageLevelData,
                        deductibleData = state.deductibleData,
                        packageData = state.packageData,
                    )
                )
            )
        }
        // mileage
        if (!editMileageViewModel.state.value.isInitialized) {
            // Same guard for the mileage page. Here all three values are read from the vehicle
            // view model's current state instead of the emitted one.
            fragment.sendEditMileageAction(
                editMileageViewModel,
                EditMileageAction.OnSetArguments(
                    productType = fragment.vehicleViewModel.state.value.productType,
                    mileageData = fragment.vehicleViewModel.state.value.mileageData,
                    accommodationData = fragment.vehicleViewModel.state.value.accommodationData
                )
            )
        }

        // update UI
        // info
        val showContent = state.isContentVisible
        val vehicleInformation = state.insuranceDetails

        // When a quote is edited, the info section gets the generic edit title. Otherwise it gets
        // the quote details title.
        val infoTitleRes = if (fragment.args.isEditQuote) {
            R.string.generic_edit
        } else {
            R.string.spim_insurance_quotes_details_page_title
        }

        // labelsStyle is 3 when the current state allows choosing a start date and 2 otherwise.
        // isEditable repeats the fragment's rule: signing allowed and the quote not sent to sign.
        fragment.infoSection.updateInfoDetails(
            titleText = OakText(infoTitleRes),
            level = 1,
            labelsStyle = 3.takeIf {
                fragment.vehicleViewModel.state.value.canSelectStartDate()
            } ?: 2,
            isEditable = fragment.args.isSigningAllowed && !fragment.args.isSendQuoteToSign,
            showContent = showContent
        )

        // price
        val priceData = state.priceData.takeIf { showContent }
        // With content hidden, the price section is given null.
        fragment.priceSection.setItem(priceData)

        // details
        // bind event
        val onContentClicked = fragment::onContentClicked

        // draw view
        val details: VehicleInsuranceDetailsData?

        if (fragment.args.isEditQuote) {
            // add edit details section
            val editSectionList = mutableListOf<Group>()
            if (showContent) {
                // Edit mode shows only a preamble. It is the plain one when a start date can be
                // chosen; otherwise it names the preselected start date, or an em dash when there
                // is none.
                val detailsStr = if (fragment.vehicleViewModel.state.value.canSelectStartDate()) {
                    fragment.getString(R.string.spim_insurance_edit_details_page_preamble)
                } else {
                    val detailsDate = fragment.vehicleViewModel.state.value.insuranceDetails?.startDate ?: "—"
                    fragment.getString(
                        R.string.spim_insurance_edit_details_page_preamble_preselected_date_format,
                        detailsDate
                    )
                }

                editSectionList.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                editSectionList.add(
                    OakCopyTextItem(
                        text = OakText(detailsStr)
                    )
                )
            }

            // With content hidden the list is empty, which clears the details section.
            fragment.detailsSection.update(editSectionList.toList(), true)
        } else {
            // add normal details section
            details = state.insuranceDetails

            val detailsSectionList = mutableListOf<Group>()
            // Needs both visible content and insurance details. The sign-by date falls back to a
            // hyphen when it is missing.
            if (showContent && details != null) {
                // date
                val detailsDate = details.signByDate ?: "-"

                // content
                detailsSectionList.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                // The three messages are mutually exclusive. Sent to sign: the not-entitled
                // preamble, plus an attention box that holds the sign-by date and a button sending
                // OnCallUsClicked through onContentClicked. Signing not allowed: the same preamble
                // and a not-entitled box without a button. Otherwise: a preamble that includes the
                // sign-by date.
                if (fragment.args.isSendQuoteToSign) {
                    detailsSectionList.add(
                        OakCopyTextItem(
                            text = OakText(R.string.spim_insurance_quotes_details_page_preamble_risk_not_entitled)
                        )
                    )
                    detailsSectionList.add(
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            title = OakTextConfig(OakText(R.string.spim_insurance_quotes_details_signup_info_title), null),
                            message = OakTextConfig(
                                OakText(
                                    fragment.getString(
                                        R.string.spim_insurance_quotes_details_page_info_risk,
                                        detailsDate
                                    )
                                ),
                                null
                            ),
                            button = OakAttention.ButtonConfig(
                                OakText(R.string.sni_insurance_sign_up_link_to_telephone_list),
                                null
                            ) { onContentClicked() }
                        )
                    )
                } else if (!fragment.args.isSigningAllowed) {
                    detailsSectionList += OakCopyTextItem(
                        text = OakText(R.string.spim_insurance_quotes_details_page_preamble_risk_not_entitled)
                    )
                    detailsSectionList += OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        title = OakTextConfig(OakText(R.string.spim_insurance_quotes_details_signup_info_title), null),
                        message = OakTextConfig(OakText(R.string.spim_insurance_quotes_details_page_info_not_entitled), null),
                    )
                } else {
                    detailsSectionList += OakCopyTextItem(
                        text = OakText(
                            fragment.getString(
                                R.string.spim_insurance_quotes_details_page_preamble,
                                detailsDate
                            )
                        )
                    )
                }
            }

            fragment.detailsSection.update(detailsSectionList.toList(), true)
        }

        // documents
        // bind event
        val onRelatedDocumentClicked = fragment::onRelatedDocumentClicked

        // draw view
        val documentsSectionList = mutableListOf<Group>()

        // Shown only outside edit mode, with visible content and insurance details present. The
        // header always comes first, then an optional sign-by row, then a divider and the document
        // item if related documents exist.
        if (!fragment.args.isEditQuote
            && showContent
            && vehicleInformation != null) {
            documentsSectionList += OakHeaderItem(
                headerText = OakText(R.string.spim_insurance_vehicle_quote_about_quote)
            )

            vehicleInformation.signByDate?.let {
                val signedAt = it

                documentsSectionList += OakListItem(
                    label = ListItemUtils.labelConfig(R.string.spim_insurance_vehicle_quote_sign_by),
                    value = OakText(signedAt).toValueConfig()
                )
            }

            vehicleInformation.relatedDocuments?.let {
                val documents = it
                // The "documents in Swedish" sub label appears only when the app locale is not
                // Swedish.
                val infoLabel = if (!AppLocale.isSwedish()) {
                    OakText(R.string.spim_insurance_sign_up_documents_in_swedish)
                } else {
                    null
                }

                // Tapping the item sends OnRelatedDocumentClicked with these documents.
                val documentsItem = OakListItem(
                    icon = R.drawable.oak_ic_pdf,
                    label = OakText(documents.title).toTextConfig(),
                    subLabel = infoLabel?.toTextConfig(),
                    onClicked = {
                        onRelatedDocumentClicked(documents)
                    }
                )

                documentsSectionList.add(OakFullBleedDividerItem())
                documentsSectionList.addItem(documentsItem)
            }
        }

        fragment.documentsSection.update(documentsSectionList.toList(), true)

        // insurance object
        val objectSectionList = mutableListOf<Group>()
        // Same gate as the documents section. Each vehicle field adds a row only when it is
        // non-null, so the section can end up holding just its header.
        if (!fragment.args.isEditQuote
            && showContent
            && vehicleInformation != null) {
            objectSectionList += OakHeaderItem(
                headerText = OakText(R.string.spim_insurance_details_insurance_object)
            )

            vehicleInformation.licenseNumber?.let {
                val id = it
                objectSectionList += OakListItem(
                    label = ListItemUtils.labelConfig(R.string.spim_insurance_details_vehicle_license_number),
                    value = OakText(id).toValueConfig()
                )
            }

            vehicleInformation.model?.let {
                val name = it
                objectSectionList += OakListItem(
                    label = ListItemUtils.labelConfig(R.string.spim_insurance_details_vehicle_model),
                    value = OakText(name).toValueConfig()
                )
            }

            vehicleInformation.modelYear?.let {
                val year = it
                // The model year is shown as the text of its toInt value, for example 2019.
                objectSectionList += OakListItem(
                    label = ListItemUtils.labelConfig(R.string.spim_insurance_details_vehicle_year),
                    value = OakText(year.toInt().toString()).toValueConfig()
                )
            }
        }

        fragment.objectSection.update(objectSectionList.toList(), true)

        // coverage
        fragment.updateCoverageSection(
            canShow = showContent,
            data = state.coverageLevelData,
            deductibleData = state.deductibleData,
            packageData = state.packageData
        )

        // mileage
        fragment.updateMileageSection(
            canShow = showContent,
            data = state.mileageData,
            residentialAreaData = state.accommodationData
        )

        // continue button
        fragment.updateContinueSection(
            canShow = showContent,
            isEnabled = !state.isLoading
        )

        // related documents
        fragment.relatedDocumentsSection.updateRelatedDocuments(
            canShow = !fragment.args.isEditQuote && showContent,
            documents = state.relatedDocuments,
            onDocumentClicked = onRelatedDocumentClicked
        )

        // bottom layout
        val bottomSectionList = mutableListOf<Group>()
        // Contacts appear only when the app config enables contact and content is visible. In edit
        // mode spacing goes before them, and a full bleed divider always follows them.
        if (AppConfigStore.get().isContactEnabled() && showContent) {
            if (fragment.args.isEditQuote) {
                bottomSectionList.addSpacing()
            }

            bottomSectionList += fragment.contacts()
            bottomSectionList += OakFullBleedDividerItem()
        }

        fragment.bottomSection.update(bottomSectionList.toList(), true)
    }
}

/*
 * Draws the health and life insurance details screen from one view-model State, as an extension on
 * the details fragment. Each call rebuilds five of the fragment's Groupie sections in order:
 * header, summary, more information, actions, and edit or cancel. It replaces each section's list
 * with `update(list, true)`, which diffs the items with move detection. The summary and actions
 * content depends on the product type. The edit and cancel buttons depend on the insurance being
 * ACTIVE, on the actions the backend allows and on per-type feature flags. Row clicks only call
 * methods on the details view model. Those methods lead back as effects, which the fragment
 * handles elsewhere.
 */
package se.belleto.calritix.feature.insurance.activity.details

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.insurance.activity.details.InsuranceHealthLifeDetailsFragment.Companion.addSpacedHeader
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderDiscountsUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderHighlightsUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderUiData
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.State
import se.belleto.calritix.feature.insurance.extensions.formatDate
import se.belleto.calritix.feature.insurance.view.DetailCallUsListItem
import se.belleto.calritix.feature.insurance.view.DetailHeaderListItem2
import se.belleto.calritix.feature.insurance.view.createDetailItem
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.insurance.healthlife.model.Action
import se.belleto.calritix.lib.insurance.healthlife.model.AmountType
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.lib.insurance.healthlife.model.Status
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The fragment calls this for each state it collects while STARTED. The function only reads the
 * state, so calling it again with the same state gives the same items.
 */
internal fun InsuranceHealthLifeDetailsFragment.renderDetailState(state: State) {
    // If either details or insuranceId is missing, no section is touched. The list keeps whatever
    // it showed before, which is nothing on first load.
    val details = state.details ?: return
    val insuranceId = state.insuranceId ?: return
    // The product may be null. It only decides whether the edit button appears further down.
    val product = state.product
    // A canceled insurance changes the header's two columns. The cost column becomes a start date
    // taken from signDate, with a blank payment. The validity column becomes the termination date.
    val statusCanceled = details.status() == Status.CANCELED
    val costHeaderRes = if (statusCanceled) R.string.spim_insurance_details_start_date else R.string.spim_insurance_details_cost
    val costText = if (statusCanceled) details.detailsData().signDate.formatDate() else details.costText()
    val payment = if (statusCanceled) "" else details.premiumText()
    val periodHeaderRes = if (statusCanceled) R.string.spim_insurance_details_cancelled else R.string.spim_insurance_details_valid_to
    // Either date may be missing. For example, a canceled insurance with no terminationDate shows
    // the "cancelled" header over an empty value.
    val periodText = (
        if (statusCanceled) details.detailsData().terminationDate?.formatDate()
        else details.detailsData().premiumPeriod?.validTo?.formatDate()
    ) ?: ""
    // Only an explicit true shows the renewal text. Both false and null leave it empty.
    val automaticallyRenewed = if (details.detailsData().automaticallyRenewed == true) getString(R.string.spim_insurance_details_renewed_automatically) else ""

    // The discount part is given two empty lists, so this header carries no total sum or discount
    // rows.
    val headerData = DetailsHeaderUiData(
        getString(details.product().productType.typeName),
        DetailsHeaderHighlightsUiData(
            insuredPersonTitle = getString(R.string.spim_insured_person),
            insuredPersonName = details.customer().fullName,
            insuredPersonIdDescription = ContentDescription.formatPersonalNumber(details.customer().customerId),
            insuredPersonId = details.customer().customerId,
            costHeaderText = getString(costHeaderRes),
            payment = payment,
            costText = costText,
            periodHeaderText = getString(periodHeaderRes),
            automaticallyRenewed = automaticallyRenewed,
            periodText = periodText
        ),
        false,
        DetailsHeaderDiscountsUiData(
            totalSum = emptyList(),
            discounts = emptyList()
        ),
        false
    )
    // The header section always holds exactly one item, rebuilt from the data above.
    headerSection.update(listOf(DetailHeaderListItem2(headerData, null)), true)
    val sizeDouble = OakSpacingSize.DOUBLE

    // The summary opens with a double spacer and a title, then adds the product-specific rows from
    // the when below.
    buildList<Group> {
        add(OakSpaceItem(spacingSize = sizeDouble))
        add(OakHeaderItem(R.string.spim_insurance_details_summary))

        // Picks the info text for the insured-amount row and for the deferred-period row, in that
        // order. The new-coverage variants are used when the flag is true.
        fun temporaryIllnessTitleKeyBackwardsCompatibleWithEachOtherRes(isUnemployedInsuranceWithNewcoverage: Boolean) =
            Pair(
                if (isUnemployedInsuranceWithNewcoverage) R.string.health_life_insurance_details_insured_amount_info_new_coverage
                else R.string.health_life_insurance_details_insured_amount_info,
                if (isUnemployedInsuranceWithNewcoverage) R.string.health_life_insurance_details_deferred_period_info_new_coverage
                else R.string.health_life_insurance_details_deferred_period_info
            )

        // Picks the value text for the deferred-period row, choosing the same way as the helper
        // above.
        fun temporaryIllnessValueKeyBackwardsCompatibleWithEachOtherRes(isUnemployedInsuranceWithNewcoverage: Boolean) =
            if (isUnemployedInsuranceWithNewcoverage) R.string.health_life_insurance_details_deferred_period_value_new_coverage
            else R.string.health_life_insurance_details_deferred_period_value

        addAll(
            when (details.product().productType) {
                ProductType.ARBETSLOSHETSFORSAKRING -> {
                    // New coverage means the insured amount's type is INCOME. A null insuredAmount
                    // counts as old coverage. For example, INCOME gives the new-coverage name and
                    // info texts and no tax-free subtitle, because originalAmountRes is null. Any
                    // other type gives the plain name with the tax-free subtitle.
                    val isUnemployedInsuranceWithNewcoverage = details.product().insuredAmount?.amountType == AmountType.INCOME
                    val (infoRes, infoPeriodRes) = temporaryIllnessTitleKeyBackwardsCompatibleWithEachOtherRes(isUnemployedInsuranceWithNewcoverage)
                    buildAmountItems(
                        amountTypeNew = details.amountText(),
                        amountNameRes = if (isUnemployedInsuranceWithNewcoverage) R.string.health_life_insurance_details_insured_amount_new_coverage else R.string.health_life_insurance_details_insured_amount,
                        originalAmountRes = if (isUnemployedInsuranceWithNewcoverage) null else R.string.health_life_insurance_details_tax_free,
                        infoRes = infoRes,
                        deferredPeriodInfoRes = infoPeriodRes,
                        deferredPeriodValueRes = temporaryIllnessValueKeyBackwardsCompatibleWithEachOtherRes(isUnemployedInsuranceWithNewcoverage)
                    )
                }
                // A life insurance shows the insured amount and the beneficiary. The amount row
                // uses the view model's own insured-amount handler rather than the generic
                // summary-item handler.
                ProductType.LIVFORSAKRING -> {
                    buildList<Group> {
                        add(
                            createDetailItem(
                                getString(R.string.health_life_insurance_details_insured_amount),
                                null,
                                details.amountText()
                            ) {
                                getDetailViewModel().onInsuredAmountClicked(details)
                            }
                        )
                        val beneficiary = details.beneficiary()
                        val isStandard = beneficiary?.isStandard
                        // With no beneficiary, isStandard is null and the row's value is empty.
                        val beneficiaryText = when (isStandard) {
                            true -> getString(R.string.health_life_insurance_details_beneficiary_standard)
                            false -> getString(R.string.health_life_insurance_details_beneficiary_own_choice)
                            null -> ""
                        }
                        val freeText = beneficiary?.freeText
                        // A custom beneficiary order is shown only when the customer wrote one
                        val beneficiaryInfo = if (isStandard == false && freeText != null) {
                            getString(R.string.healthlife_insurance_edit_life_beneficiary_page_order_text_custom, freeText)
                        } else {
                            // This generic text is also used when there is no beneficiary, or when
                            // a non-standard beneficiary has no free text.
                            getString(R.string.health_life_insurance_details_beneficiary_life)
                        }
                        add(
                            createDetailItem(
                                getString(R.string.health_life_insurance_details_beneficiary),
                                null,
                                beneficiaryText
                            ) {
                                // The beneficiary row sends its title, no subtitle, its value and
                                // the chosen info text through the same generic summary-item call
                                // that buildAmountItems uses.
                                getDetailViewModel().onSummaryItemClicked(
                                    getString(R.string.health_life_insurance_details_beneficiary),
                                    null,
                                    beneficiaryText,
                                    beneficiaryInfo
                                )
                            }
                        )
                    }
                }
                // Both rows carry the tax-free subtitle. The critical-injury value is a fixed
                // string resource, not a value from the details.
                ProductType.SJUKKAPITALFORSAKRING -> {
                    listOf(
                        createDetailItem(
                            getString(R.string.health_life_insurance_details_insured_amount),
                            getString(R.string.health_life_insurance_details_tax_free),
                            details.amountText()
                        ) {
                            getDetailViewModel().onInsuredAmountClicked(details)
                        },
                        createDetailItem(
                            getString(R.string.health_life_insurance_details_critical_injury),
                            getString(R.string.health_life_insurance_details_tax_free),
                            getString(R.string.health_life_insurance_details_amount_critical_disability_value)
                        ) {
                            getDetailViewModel().onCriticalInjuryClicked()
                        }
                    )
                }
                // Long-term and short-term sickness use the same amount layout. They differ only
                // in the info texts and in the fixed deferred-period value: twelve months here,
                // days for the short-term type.
                ProductType.SJUKFORSAKRING_LANG -> {
                    buildAmountItems(
                        amountTypeNew = details.amountText(),
                        amountNameRes = R.string.health_life_insurance_details_insured_amount,
                        originalAmountRes = R.string.health_life_insurance_details_tax_free,
                        infoRes = R.string.health_life_insurance_details_insured_amount_info_long_term,
                        deferredPeriodInfoRes = R.string.health_life_insurance_details_deferred_period_info_long_term,
                        deferredPeriodValueRes = R.string.health_life_insurance_details_deferred_period_value_twelve_months
                    )
                }
                ProductType.SJUKFORSAKRING_KORT -> {
                    buildAmountItems(
                        amountTypeNew = details.amountText(),
                        amountNameRes = R.string.health_life_insurance_details_insured_amount,
                        originalAmountRes = R.string.health_life_insurance_details_tax_free,
                        infoRes = R.string.health_life_insurance_details_insured_amount_info_short_term,
                        deferredPeriodInfoRes = R.string.health_life_insurance_details_deferred_period_info_short_term,
                        deferredPeriodValueRes = R.string.health_life_insurance_details_deferred_period_value_days
                    )
                }
                // A single referral-letter row with a fixed "no" value. Its click goes to a
                // dedicated handler.
                ProductType.SJUKVARDSFORSAKRING -> {
                    listOf(
                        createDetailItem(
                            getString(R.string.health_life_insurance_details_referral_letter),
                            null,
                            getString(R.string.generic_no)
                        ) { getDetailViewModel().onReferralLetterClicked() }
                    )
                }
            }
        )
    }.let { summarySection.update(it, true) }

    // A null document list is treated as empty, and an empty list removes the documents row below.
    val documents = details.documents().orEmpty()

    // The more-information section always has the general information row. The payment row appears
    // only when payment data exists, and the documents row only when at least one document exists.
    buildList<Group> {
        add(OakSpaceItem(spacingSize = sizeDouble))
        add(OakHeaderItem(R.string.spim_insurance_details_more_information))
        add(OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_details_information_about)),
            onItemClick = {
                getDetailViewModel().onInsuranceDetailsClicked(details)
            }
        ))

        details.detailsData().payment?.let {
            add(OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_details_information_payment)),
                onItemClick = {
                    getDetailViewModel().onPaymentDetailsClicked(details)
                }
            ))
        }

        if (documents.isNotEmpty()) {
            add(OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_details_information_documents)),
                onItemClick = {
                    getDetailViewModel().onDocumentsClicked(documents)
                }
            ))
        }
    }.let { moreInfoSection.update(it, true) }

    // The claim section depends on the product type. A LIVFORSAKRING insurance builds an empty
    // list, so this update clears the section.
    buildList<Group> {
        when (details.product().productType) {
            // Unemployment claims get an explanatory text and an external link. The link's target
            // is left to the view model.
            ProductType.ARBETSLOSHETSFORSAKRING -> {
                addSpacedHeader(R.string.spim_insurance_details_submit_claim)

                add(
                    OakCopyTextItem(
                        OakText(R.string.spim_insurance_details_submit_claim_info)
                    )
                )

                add(OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.health_life_insurance_submit_claim_link_text),
                    onClick = { getDetailViewModel().onSubmitClaimLinkClicked() }
                ))
            }
            // These three types only show a text that sends the customer elsewhere. They have no
            // clickable item.
            ProductType.SJUKKAPITALFORSAKRING,
            ProductType.SJUKFORSAKRING_LANG,
            ProductType.SJUKFORSAKRING_KORT -> {
                addSpacedHeader(R.string.spim_insurance_details_submit_claim)

                add(
                    OakCopyTextItem(
                        OakText(R.string.sni_insurance_detail_did_incident_happen_go_to_internet_bank)
                    )
                )
            }
            // This header is built by hand, so unlike addSpacedHeader there is no divider and no
            // trailing spacer before the clickable claim row.
            ProductType.SJUKVARDSFORSAKRING -> {
                add(OakSpaceItem(spacingSize = sizeDouble))
                add(OakHeaderItem(R.string.spim_insurance_details_submit_claim))
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_submit_claim_health_care)),
                        onItemClick = {
                            getDetailViewModel().onHealthCareClaimClicked()
                        }
                    )
                )
            }
            ProductType.LIVFORSAKRING -> Unit
        }
    }.let { actionsSection.update(it, true) }

    // Only an explicit true counts as a pending change. The notice for it is shown only when edit
    // or cancel is enabled.
    val hasPendingInsuranceChanges = details.detailsData().hasPendingMonthlyIncomeChange == true
    // The EDIT and CANCEL actions come from the details. They are needed together with the feature
    // flags below before a button appears.
    val supportsEdit = details.actions().contains(Action.EDIT)
    val supportCancel = details.actions().contains(Action.CANCEL)

    // One edit model is shared by the edit and cancel buttons. startupPremium is the amount of the
    // first listed premium. It is null when there is no payment or the premium list is empty.
    val editItem = HealthLifeEditUnemploymentInsuranceData(
        insuranceId = insuranceId,
        insuredAmountText = details.amountText(),
        productTypeName = getString(details.product().productType.typeName),
        customerFullname = details.customer().fullName,
        insuranceNumber = details.detailsData().insuranceNumber,
        premium = details.premiumAmount(),
        premiumText = details.costText(),
        startupPremium = details.detailsData().payment?.premiums?.firstOrNull()?.price?.amount,
        documents = details.documents().orEmpty(),
        insuredAmount = details.product().insuredAmount,
        productType = details.product().productType,
    )
    // Only ACTIVE insurances can be edited or canceled here. Any other status turns both flags
    // below off, whatever the feature flags say.
    val insuranceEditable = details.status() == Status.ACTIVE
    // Each editable type has its own feature flag. LIVFORSAKRING and SJUKKAPITALFORSAKRING use the
    // same flag for edit and for cancel. The three sickness and care types are never enabled.
    val editSectionEnabledFlag = insuranceEditable && when (editItem.productType) {
        ProductType.ARBETSLOSHETSFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_edit_unemployment_android")
        ProductType.LIVFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_life")
        ProductType.SJUKKAPITALFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_total_permanent_disability")
        ProductType.SJUKFORSAKRING_KORT -> false
        ProductType.SJUKFORSAKRING_LANG -> false
        ProductType.SJUKVARDSFORSAKRING -> false
    }
    val cancelSectionEnabledFlag = insuranceEditable && when (editItem.productType) {
        ProductType.ARBETSLOSHETSFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_cancel_unemployment")
        ProductType.LIVFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_life")
        ProductType.SJUKKAPITALFORSAKRING -> featureFlags.isEnabled("sb-1630_health_and_life_total_permanent_disability")
        ProductType.SJUKFORSAKRING_KORT -> false
        ProductType.SJUKFORSAKRING_LANG -> false
        ProductType.SJUKVARDSFORSAKRING -> false
    }

    // The edit section always starts with a spaced header and always ends with a double spacer.
    buildList<Group> {
        addSpacedHeader(R.string.spim_insurance_details_edit_or_cancel_insurance)

        // If neither edit nor cancel is enabled, a contact-us text takes the place of the
        // pending-change notice and both buttons.
        if (!editSectionEnabledFlag && !cancelSectionEnabledFlag) {
            add(
                OakCopyTextItem(
                    OakText(R.string.sni_insurance_detail_if_edit_or_cancel_contact_us),
                )
            )
        } else {
            if (hasPendingInsuranceChanges) {
                add(
                    OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(
                            OakText(R.string.health_life_insurance_details_information_edit_pending_changes),
                            null
                        )
                    )
                )
                add(OakSpaceItem(spacingSize = sizeDouble))
            }

            // The edit button needs three things: the flag, the EDIT action and a non-null
            // product, because the product is passed to the view model with the edit data.
            if (editSectionEnabledFlag && supportsEdit && product != null) {
                add(
                    OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.spim_insurance_details_edit_insurance),
                        onClick = {
                            getDetailViewModel().onEditInsuranceClicked(editItem, product)
                        }
                    )
                )
            }

            if (cancelSectionEnabledFlag && supportCancel) {
                // The gap before the cancel button depends only on the EDIT action, not on whether
                // the edit button was actually added.
                if (supportsEdit) {
                    add(OakSpaceItem(spacingSize = sizeDouble))
                }

                add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.spim_insurance_details_cancel_insurance),
                        onClick = {
                            getDetailViewModel().onCancelInsuranceClicked(editItem, editItem.productType)
                        }
                    )
                )
            }
        }

        // The call-us row appears whenever no cancel button is shown. Its text changes with the
        // edit flag. For example, edit on and cancel off gives the cancel phone-list text. Both
        // off gives the general phone list, shown below the contact-us text.
        if (!cancelSectionEnabledFlag || !supportCancel) {
            add(
                DetailCallUsListItem(
                    OakText(
                        if (editSectionEnabledFlag) {
                            R.string.sni_insurance_sign_up_link_to_telephone_list_cancel
                        } else {
                            R.string.sni_insurance_sign_up_link_to_telephone_list
                        }
                    )
                ) {
                    getDetailViewModel().onCallUsClicked()
                }
            )
        }
        add(OakSpaceItem(spacingSize = sizeDouble))
    }.let { editSection.update(it, true) }
}

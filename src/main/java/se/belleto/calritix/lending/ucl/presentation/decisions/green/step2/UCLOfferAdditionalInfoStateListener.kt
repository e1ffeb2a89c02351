/*
 * Turns each UCLOfferAdditionalInfoState into the fragment's list content. emit rebuilds four
 * sections (step title, account pickers, credits to redeem, continue button) and passes them to
 * the shared adapter in that fixed order, replacing what was shown. A state whose offer reports
 * isNotEmpty false is ignored, so the previous content stays on screen. Every clickable item calls
 * back into the adapter, usually with the state it was built from, so user actions are routed by
 * the adapter and not here. Picker errors and per-credit errors come from flags and an id set
 * carried in the state.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.data.model.entity.toBorrower
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType
import se.belleto.calritix.lending.ucl.domain.model.UCLAccount
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.domain.model.UCLOfferDetails
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.maxTextC
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds the fragment to reach its binding, NavController and adapter; the fragment's observeState
 * creates it.
 */
internal class UCLOfferAdditionalInfoStateListener(
    private val fragment: UCLOfferAdditionalInfoFragment
) {

    /**
     * Read once at construction. Because adapterLazy caches its value, this is the same adapter
     * the fragment attached to its layout.
     */
    private val adapter = fragment.adapterLazy.value

    suspend fun emit(state: UCLOfferAdditionalInfoState) {
        val offer =
            state.offer
        if (offer.isNotEmpty()) {
            // binding is null once the view is destroyed. The toolbar is then left alone, while
            // the sections below are still built and handed to the adapter.
            fragment.binding?.let { binding ->
                binding.toolbar.setupToolbar(
                    title = OakText(offer.offerDetails?.productDisplayName),
                    onNavigationClick = { fragment.findNavController().navigateUp() }
                )
            }

            val additionalInfoSection = createInfoSection()

            val pickerSection = createPickerSection(
                state = state,
                debitAccount = state.debitAccount,
                disbursementAccount = state.disbursementAccount
            )

            // The rows come from state.redeemCredits, while offer.offerDetails only decides
            // whether the redemption section is filled at all.
            val redemptionSection = createRedemptionSection(
                state = state,
                accountDetail = offer.applicationDetail,
                offerDetails = offer.offerDetails,
                redeemCredits = state.redeemCredits,
                redeemErrorIds = state.redeemErrorIds,
                isLoanWithCoApplicant = offer.isLoanWithCoApplicant
            )

            val buttonSection = createButtonSection()

            // The list order sets the on-screen order from top to bottom, and the whole list
            // replaces the previous content on every emit.
            adapter.update(
                listOf(
                    additionalInfoSection,
                    pickerSection,
                    redemptionSection,
                    buttonSection
                )
            )
        }
    }

    private fun createInfoSection(): Section {
        return Section().apply {
            // The step number and the step count are read from integer resources and converted to
            // Int for the title item.
            val step = ResourcesUtil.getInteger(R.integer.loan_ucl_offer_step2).toInt()
            val maxStep = ResourcesUtil.getInteger(R.integer.loan_ucl_offer_max_step).toInt()
            add(
                OakPageTitleStepsItem(
                    step = step,
                    maxStep = maxStep,
                    titleText = OakText(R.string.loan_ucl_green_step2_additional_info_title)
                )
            )

            add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }
    }

    /**
     * The disbursement picker sits above the debit picker, with a double space between them. The
     * whole state is also passed so each picker can read its error flag and give the state to its
     * click callback.
     */
    private fun createPickerSection(
        state: UCLOfferAdditionalInfoState,
        debitAccount: UCLAccount?,
        disbursementAccount: UCLAccount?
    ): Section {
        return Section().apply {
            add(createDisbursementPickerItem(state, disbursementAccount))
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(createDebitPickerItem(state, debitAccount))
        }
    }

    /**
     * Worked cases: when creditsToRedeem is null, null != true is true, so the section is filled.
     * When it is an empty list on a non-null offerDetails, true != true is false, so the Section
     * stays empty but is still passed to the adapter.
     */
    private fun createRedemptionSection(
        state: UCLOfferAdditionalInfoState,
        accountDetail: UCLForm?,
        offerDetails: UCLOfferDetails?,
        redeemCredits: Iterable<UCLCreditToRedeem>,
        redeemErrorIds: Set<String?>,
        isLoanWithCoApplicant: Boolean
    ): Section {
        return Section().apply {
            // Left empty only when the offer explicitly has no credits to redeem
            if ((offerDetails == null) || offerDetails.creditsToRedeem?.isEmpty() != true) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakHeaderItem(R.string.loan_ucl_green_step2_redemption_header))
                add(OakCopyTextItem(OakText(R.string.loan_ucl_green_step2_redemption_description)))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakSubHeaderItem(OakText(R.string.loan_ucl_green_step2_redemption_sub_header_need_info)))

                addAll(redeemCredits.map { creditToRedeem ->

                    val status = when {
                        // A credit whose id is in redeemErrorIds gets exactly one error message.
                        // Because the set allows null, a credit with a null id matches a null
                        // entry.
                        redeemErrorIds.contains(creditToRedeem.id) -> listOf(OakText(R.string.loan_ucl_green_step2_redemption_item_status_error))
                        else -> emptyList()
                    }

                    // Each credit becomes a clickable row showing its type, its amount and, only
                    // for loans with a co-applicant, its borrower. Clicking calls
                    // adapter.onRedemptionEditClicked with the state and credit captured when this
                    // row was built.
                    OakListItem(
                        firstLineConfig = OakText(creditToRedeem.creditType?.displayName).maxTextC(),
                        secondLineConfig = OakText(
                            ResourcesUtil.getString(
                                R.string.loan_ucl_green_step2_redemption_item_amount,
                                creditToRedeem.amount?.amount
                            )
                        ).maxTextC(),
                        thirdLineConfig = if (isLoanWithCoApplicant) OakText(
                            ResourcesUtil.getString(
                                R.string.loan_ucl_green_step2_redemption_item_borrower,
                                when (creditToRedeem.borrower?.toBorrower()?.type) {
                                    // The borrower type picks the first name put into the borrower
                                    // string: the applicant's, the co-applicant's, or both joined
                                    // by a comma and a space. With no type, null is passed
                                    // instead.
                                    BorrowerType.MAIN_APPLICANT -> accountDetail?.firstName
                                    BorrowerType.CO_APPLICANT -> accountDetail?.coApplicant?.firstName

                                    BorrowerType.TOGETHER_WITH_CO_APPLICANT ->
                                        "${accountDetail?.firstName}, ${accountDetail?.coApplicant?.firstName}"

                                    null -> null
                                }
                            )
                        ).maxTextC() else null,
                        rightTagConfig = TagConfig(
                            text = OakText(
                                when {
                                    // validateData decides the text, text colour and background
                                    // together. Valid data gets the done label in success colours;
                                    // anything else gets the fill-in label in attention colours.
                                    creditToRedeem.validateData() -> R.string.generic_done
                                    else -> R.string.loan_ucl_green_step2_redemption_item_status_fill_in
                                }
                            ),
                            textColor = when {
                                creditToRedeem.validateData() -> R.color.oak_alias_feedback_success_high
                                else -> R.color.oak_alias_feedback_attention_high
                            },
                            backgroundColor = when {
                                creditToRedeem.validateData() -> R.color.oak_alias_feedback_success_bright
                                else -> R.color.oak_alias_feedback_attention_bright
                            },
                            widthType = TagConfig.WidthType.Wrap
                        ),
                        errorMessages = status,
                        onItemClick = {
                            adapter.onRedemptionEditClicked(state, creditToRedeem)
                        }
                    ).withAccessibility()
                })

                // Closes the editable credits with a space before the read-only list that follows.
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                // Despite the name, this keeps only existing credits chosen to be redeemed; they
                // are listed read-only without click handlers.
                val unredeemedCredits = accountDetail?.existingCredits
                    ?.filter { it.doRedeem == true }

                // The sub header appears only when at least one existing credit has doRedeem true.
                // When existingCredits is null, there is neither a header nor any rows.
                if (unredeemedCredits.isNullOrEmpty().not()) {
                    add(OakSubHeaderItem(OakText(R.string.loan_ucl_green_step2_redemption_sub_header_no_info)))
                }

                // Each row shows the category, the formatted number and the current amount,
                // followed by a default space. These rows carry no click handler.
                unredeemedCredits?.forEach { existingCredit ->
                    add(
                        OakListItem(
                            firstLineConfig = OakText(existingCredit.productCategory).maxTextC(),
                            secondLineConfig = OakText(existingCredit.fullyFormattedNumber).maxTextC(),
                            rightValueConfig = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step2_redemption_item_amount,
                                    existingCredit.currentCreditAmount?.amount
                                )
                            ).maxValueC()
                        ).withAccessibility()
                    )

                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                }
            }
        }
    }

    /**
     * Continue is bound to adapter::onNextClicked, so the adapter, not this listener, decides what
     * happens next.
     */
    private fun createButtonSection(): Section {
        return Section().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        onClick = adapter::onNextClicked
                    )
                )
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }

    /**
     * With no chosen account, or one without a name, the subtitle falls back to the selection
     * prompt and the number and balance lines get null text. Clicking passes the build-time state
     * to adapter.onDisbursementAccountEditClicked.
     */
    private fun createDisbursementPickerItem(
        state: UCLOfferAdditionalInfoState,
        account: UCLAccount?
    ): OakPickerItem {
        return OakPickerItem(
            title = OakText(R.string.loan_ucl_green_step2_picker_disbursement_title),
            subtitleConfig = (account?.name?.let {
                OakText(it)
            } ?: OakText(R.string.loan_ucl_green_step2_picker_disbursement_selection_text)).maxTextC(),
            firstConfig = OakText(account?.fullyFormattedNumber).maxTextC(),
            secondConfig = OakText(account?.amount?.formattedStringWithSymbol).maxTextC(),
            errorMessageConfig = if (state.disbursementError) {
                // Shown only while state.disbursementError is true; otherwise the picker has no
                // error text.
                OakText(R.string.loan_ucl_green_step2_picker_selection_error).maxTextC()
            } else {
                null
            },
            onClick = { adapter.onDisbursementAccountEditClicked(state) }
        ).withAccessibility()
    }

    /**
     * Mirrors the disbursement picker, using the debit strings, state.debitError and
     * adapter.onDebitAccountEditClicked.
     */
    private fun createDebitPickerItem(
        state: UCLOfferAdditionalInfoState,
        debitAccount: UCLAccount?
    ): OakPickerItem {
        return OakPickerItem(
            title = OakText(R.string.loan_ucl_green_step2_picker_debit_title),
            subtitleConfig = (debitAccount?.name?.let {
                OakText(it)
            } ?: OakText(R.string.loan_ucl_green_step2_picker_debit_selection_text)).maxTextC(),
            firstConfig = OakText(debitAccount?.fullyFormattedNumber).maxTextC(),
            secondConfig = OakText(debitAccount?.amount?.formattedStringWithSymbol).maxTextC(),
            errorMessageConfig = if (state.debitError) {
                OakText(R.string.loan_ucl_green_step2_picker_selection_error).maxTextC()
            } else {
                null
            },
            onClick = { adapter.onDebitAccountEditClicked(state) }
        ).withAccessibility()
    }
}

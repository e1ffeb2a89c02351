/*
 * Rebuilds the adapter's whole item list from one offer state. It clears the adapter and re-adds
 * sections in a fixed order, and that order is the on-screen order: title, amount, disbursement
 * time, optional bank redemption, optional car insurance, documents, optional feedback, and
 * continue. Text choices depend on whether signing is partial, whether the signed-in user is the
 * co-applicant, the redemption type and whether today is a holiday or weekend. Clicks inside the
 * items call the adapter's callbacks, which the fragment wires to the view model.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lending.ucl.data.model.entity.RedemptionOfExternalCredits
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.UCLOfferDisbursementAdapter
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.AmountSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.BankRedemptionSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.CarInsuranceSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.ContinueSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.DisbursementFeedbackSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.DisbursementTimeSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.DocumentsSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.FullySignedTitleSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections.PartiallySignedTitleAndConditionsSection
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackGravity
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Suspend only because it runs inside the fragment's state collector; it must run on the main
 * thread since it touches the toolbar and the adapter.
 */
internal suspend fun UCLOfferDisbursementAdapter.bindOfferState(fragment: UCLOfferDisbursementFragment, state: UCLOfferDisbursementState) {
    // An empty offer skips the whole rebuild, so the previously bound items and toolbar stay as
    // they were.
    state.uclOffer.takeIf { it.isNotEmpty() }?.also { uclOffer ->
        fragment.binding?.let {
            with(it) {
                toolbar.setUpToolbar(OakText(uclOffer.offerDetails?.productDisplayName)) {
                    fragment.findNavController().navigateUp()
                }
            }
        }

        val disbursementInfo = state.disbursementInfo

        // Every call rebuilds from scratch; without clear, each state emission would append a
        // duplicate copy of every section.
        clear()

        val coAppName = uclOffer.applicationDetail?.coApplicant?.firstName
        val userName = uclOffer.applicationDetail?.firstName
        // First name of the other applicant, seen from the signed-in user
        val name = if (uclOffer.isUserCoApplicant) userName else coAppName

        // In the partially signed case the other applicant still has to sign, so the text explains
        // what they must do and by when.
        if (disbursementInfo.partiallySigned) {
            PartiallySignedTitleAndConditionsSection().also {
                it.add(OakPageTitleItem(R.string.loan_ucl_green_step4_title))

                // When the co-applicant has an internet banking contract, the requirement text
                // receives the other applicant's name twice, followed by the e-sign expiry date,
                // in that order.
                if (disbursementInfo.coAppHasInternetBankingContract) {
                    it.add(
                        OakHeaderCopyItem(
                            headerText = OakText(R.string.loan_ucl_green_step4_nib_approval_needed),
                            copyText = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step4_nib_requirement,
                                    name,
                                    name,
                                    disbursementInfo.formattedESignExpiryDate
                                )
                            )
                        )
                    )
                } else {
                    // Without that contract the user gets a header and four bullet requirements;
                    // only the fourth bullet is formatted, with the name and expiry date.
                    it.add(
                        OakBodyHeaderItem(
                            ResourcesUtil.getString(
                                R.string.loan_ucl_green_step4_coapp_no_nib_approval_needed,
                                name
                            )
                        )
                    )

                    it.add(
                        OakBulletItem(
                            OakText(R.string.loan_ucl_green_step4_coapp_no_nib_requirement_1)
                        )
                    )
                    it.add(
                        OakBulletItem(
                            OakText(R.string.loan_ucl_green_step4_coapp_no_nib_requirement_2)
                        )
                    )
                    it.add(
                        OakBulletItem(
                            OakText(R.string.loan_ucl_green_step4_coapp_no_nib_requirement_3)
                        )
                    )
                    it.add(
                        OakBulletItem(
                            OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_ucl_green_step4_coapp_no_nib_requirement_4,
                                    name,
                                    state.disbursementInfo.formattedESignExpiryDate
                                )
                            )
                        )
                    )
                }

                // This after-signing header is added in both sub-branches of the partially signed
                // case.
                it.add(
                    OakBodyHeaderItem(
                        ResourcesUtil.getString(
                            R.string.loan_ucl_green_step4_coapp_after_signing_header,
                            name
                        )
                    )
                )
            }.let(this::add)
        } else {
            // Fully signed: a single confirmation title that includes the product name (a title, "Privatlån", so
            // lower-cased at its start within the sentence, as in the amount's header below).
            FullySignedTitleSection().also {
                // The product name's first character is lower-cased before it goes into the title;
                // a null name is passed on as null.
                it.add(
                    OakPageTitleItem(
                        titleText = ResourcesUtil.getString(R.string.loan_ucl_green_step4_title_2, uclOffer.offerDetails?.productDisplayName?.replaceFirstChar { it.lowercase() })
                    )
                )
            }.let(this::add)
        }

        AmountSection().also { section ->
            val header = if (state.disbursementInfo.partiallySigned) {
                ResourcesUtil.getString(R.string.loan_ucl_green_step4_coapp_after_signing_text)
            } else {
                ResourcesUtil.getString(
                    R.string.loan_ucl_green_step4_amount_header,
                    uclOffer.offerDetails?.productDisplayName?.replaceFirstChar { it.lowercase() }
                )
            }
            // The loan amount is converted to Double before formatting and placed into the generic
            // amount format.
            val amount = ResourcesUtil.getString(
                R.string.generic_amount_format,
                uclOffer.applicationDetail?.loanAmount?.toDouble()?.formatAmount()
            )
            section.add(
                OakOverviewSummaryItem(OakText(header), OakText(amount))
            )
        }.let(this::add)

        val redemption = uclOffer.offerDetails?.redemptionOfExternalCredits

        DisbursementTimeSection().also { section ->

            val isTodayHolidayOrWeekend = state.disbursementInfo.isTodayHolidayOrWeekend

            // Chooses the timing text by redemption type, then by the user's role and, for the
            // CUSTOMER and NO_BANK types, by the holiday/weekend flag. Example: CUSTOMER on a
            // workday with the user as co-applicant gives the co-applicant workday text with the
            // other applicant's name. The else arms cover only the remaining case, a holiday or
            // weekend with the user as co-applicant.
            val bodyText = when (redemption) {
                null -> ""
                RedemptionOfExternalCredits.CUSTOMER -> when {
                    !isTodayHolidayOrWeekend && !uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(R.string.loan_ucl_green_step4_mainapp_customer_redemption_workday)
                    !isTodayHolidayOrWeekend && uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(
                            R.string.loan_ucl_green_step4_coapp_customer_redemption_workday,
                            name
                        )
                    isTodayHolidayOrWeekend && !uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(R.string.loan_ucl_green_step4_mainapp_customer_redemption_weekend)
                    else -> ResourcesUtil.getString(
                        R.string.loan_ucl_green_step4_coapp_customer_redemption_weekend,
                        name
                    )
                }
                // For BANK redemption the holiday/weekend flag plays no part; only the user's role
                // selects the text.
                RedemptionOfExternalCredits.BANK -> if (!uclOffer.isUserCoApplicant) {
                    ResourcesUtil.getString(R.string.loan_ucl_green_step4_mainapp_bank_redemption)
                } else {
                    ResourcesUtil.getString(
                        R.string.loan_ucl_green_step4_coapp_bank_redemption,
                        name
                    )
                }
                RedemptionOfExternalCredits.NO_BANK -> when {
                    !isTodayHolidayOrWeekend && !uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(R.string.loan_ucl_green_step4_mainapp_no_redemption_workday)
                    !isTodayHolidayOrWeekend && uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(
                            R.string.loan_ucl_green_step4_coapp_no_redemption_workday,
                            name
                        )
                    isTodayHolidayOrWeekend && !uclOffer.isUserCoApplicant ->
                        ResourcesUtil.getString(R.string.loan_ucl_green_step4_mainapp_no_redemption_weekend)
                    else -> ResourcesUtil.getString(
                        R.string.loan_ucl_green_step4_coapp_no_redemption_weekend,
                        name
                    )
                }
            }

            section.add(
                OakCopyTextItem(
                    text = OakText(bodyText)
                )
            )
        }.let(this::add)

        // Added only for BANK redemption. The copy text depends on whether the loan has a
        // co-applicant at all, not on the signed-in user's role, so a main applicant with a
        // co-applicant also gets the co-applicant variant.
        if (redemption == RedemptionOfExternalCredits.BANK) BankRedemptionSection().also { section ->

            val fillingInTime = if (uclOffer.isLoanWithCoApplicant) {
                R.string.loan_ucl_green_step4_coapp_bank_redemption_2
            } else {
                R.string.loan_ucl_green_step4_mainapp_bank_redemption_2
            }

            section.add(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.loan_ucl_green_step4_header_bank_redemption),
                    copyText = OakText(fillingInTime)
                )
            )
        }.let(this::add)

        // The link text is chosen by whether the loan purpose is a car. The section appears only
        // when the state asks for car insurance.
        if (disbursementInfo.showCarInsurance) CarInsuranceSection().also { section ->

            val carInsuranceLink = if (disbursementInfo.loanPurposeCar) {
                R.string.loan_ucl_green_step4_car_link_1
            } else {
                R.string.loan_ucl_green_step4_car_link_2
            }

            section.add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.loan_ucl_green_step4_car_header),
                    contentText = OakText(R.string.loan_ucl_green_step4_car_text),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    buttonText = OakText(carInsuranceLink),
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonClickListener = { onInsuranceClick() }
                )
            )

            section.add(
                OakExplanationCopyItem(
                    text = OakText(R.string.loan_ucl_green_step4_car_insurer)
                )
            )
            section.add(
                OakExplanationCopyItem(
                    text = OakText(
                        ResourcesUtil.getString(
                            R.string.loan_ucl_green_step4_car_agency,
                            (BankConfigStore.get() as BankRuntimeConfig).bankName()
                        )
                    )
                )
            )
        }.let(this::add)

        // The documents section is always added, even when both step lists are null or empty and
        // it contains no items.
        DocumentsSection().also { section ->
            disbursementInfo.run {
                // Unsigned steps get a header, a divider, one clickable row per step each followed
                // by a divider, then a sub-header. The sub-header's text is chosen by whether the
                // app config is for a private or a corporate customer.
                if (!notFinalizedSigningSteps.isNullOrEmpty()) {
                    section.add(
                        OakHeaderItem(
                            R.string.loan_ucl_e_signing_confirmation_sign_by_others_title
                        )
                    )

                    section.add(OakFullBleedDividerItem())

                    notFinalizedSigningSteps.forEach { signingStep ->
                        section.add(OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(signingStep.title)),
                            onItemClick = { onDocumentLinkClick(signingStep) }
                        ))
                        section.add(OakFullBleedDividerItem())
                    }

                    section.add(
                        OakSubHeaderItem(
                            OakText(if (AppConfigStore.get().isPrivateCustomer()) {
                                R.string.loan_ucl_e_signing_private_confirmation_sign_by_others_sub_title
                            } else {
                                R.string.loan_ucl_e_signing_corporate_confirmation_sign_by_others_sub_title
                            })
                        )
                    )
                }
                if (!finalizedSigningSteps.isNullOrEmpty()) {
                    // A step with a null isVisible counts as visible. The header and divider are
                    // added even if filtering removes every step. Example: two finalized steps,
                    // both marked invisible, produce only the header and a divider, with no rows
                    // and no footer.
                    finalizedSigningSteps.filter { it.isVisible ?: true }.also { signingSteps ->
                        section.add(OakHeaderItem(R.string.loan_ucl_e_signing_confirmation_approved_signing_steps_title))
                        section.add(OakFullBleedDividerItem())

                        signingSteps.forEach { signingStep ->
                            section.add(OakListItem(
                                firstLineConfig = MaxTextConfig(OakText(signingStep.title)),
                                onItemClick = { onDocumentLinkClick(signingStep) }
                            ))
                            section.add(OakFullBleedDividerItem())
                        }

                        // The spacing and footer appear only when at least one visible finalized
                        // step remains.
                        if (signingSteps.isNotEmpty()) {
                            section.add(
                                OakSpaceItem(
                                    size = OakSpacingSize.DEFAULT
                                )
                            )
                            section.add(
                                OakCopyTextItem(
                                    text = OakText(R.string.loan_ucl_e_signing_confirmation_approved_signing_steps_footer)
                                )
                            )
                        }
                    }
                }
            }
        }.let(this::add)

        if (state.isFeedbackVisible) {
            // The event id is chosen by the user's role. It is passed with the tapped rating to
            // onFeedbackRating, which opens the feedback screen with that id and score.
            val csatEvent = if (uclOffer.isUserCoApplicant) {
                "CSAT_Loans_ConsumerLoan_CoApp_Success_APP"
            } else {
                "CSAT_Loans_ConsumerLoan_MainApp_Success_APP"
            }
            DisbursementFeedbackSection().also { section ->
                section.add(
                    OakSpaceItem(
                        size = OakSpacingSize.TRIPLE
                    )
                )
                section.add(
                    OakFeedbackWidgetItem(
                        labelConfig = OakTextConfig(OakText(R.string.loan_ucl_feedback_question), null),
                        config = OakFeedbackConfig(gravity = OakFeedbackGravity.CENTER),
                        feedbackTextConfig = OakTextConfig(OakText(R.string.generic_feedback_thanks), null),
                        onClick = { rating -> onFeedbackRating(csatEvent, rating) }
                    )
                )
                section.add(
                    OakSpaceItem(
                        size = OakSpacingSize.TRIPLE
                    )
                )
            }.let(this::add)
        }

        // The continue button is always the last section and is followed by quadruple spacing. Its
        // click goes straight to the adapter's continue callback.
        ContinueSection().also { section ->
            section.add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.loan_ucl_green_step4_done_button),
                    onClick = onContinueClick
                )
            )

            section.add(
                OakSpaceItem(
                    size = OakSpacingSize.QUAD
                )
            )
        }.let(this::add)
    }
}

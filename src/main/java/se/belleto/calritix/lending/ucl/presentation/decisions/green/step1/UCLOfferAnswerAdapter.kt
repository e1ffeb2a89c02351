package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections.AnswerAdditionalInfoSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections.AnswerButtonsSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections.AnswerCalculationsSection
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections.AnswerDescriptionSection
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class UCLOfferAnswerAdapter(
    private val onBackClick: () -> Unit,
    private val onCalculationChange: (UCLCalculation) -> Unit,
    private val onAdditionalInfoClick: (UCLAdditionalInfoOption) -> Unit,
    private val onAdditionalInfoChange: (UCLAdditionalInfoOption) -> Unit,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
) : BaseScrollViewAdapter<UCLOfferAnswerState>() {

    override fun updateState(state: UCLOfferAnswerState) {
        val offer = state.offer

        // A loan with a co-applicant gets the co-applicant stepper title and every other loan gets
        // the main applicant title.
        val pageTitleRes = when {
            offer.isLoanWithCoApplicant -> R.string.loan_ucl_green_step1_stepper_title_co_applicant
            else -> R.string.loan_ucl_green_step1_stepper_title_main_applicant
        }

        val descriptionSection = AnswerDescriptionSection(offer)
        val pageTitle = OakText(pageTitleRes)
        // A user who is the co-applicant sees a plain title with no step counter, while everyone
        // else sees step 1 of the maximum step count from resources.
        val pageHeader = when {
            offer.isUserCoApplicant -> OakPageTitleItem(pageTitle)
            else -> OakPageTitleStepsItem(
                step = ResourcesUtil.getInteger(R.integer.loan_ucl_offer_step1),
                maxStep = ResourcesUtil.getInteger(R.integer.loan_ucl_offer_max_step),
                titleText = pageTitle
            )
        }
        val topSpacing = OakSpaceItem(OakSpacingSize.HALF)

        val calculationSection = AnswerCalculationsSection(offer) { onCalculationChange(UCLCalculation.STRAIGHT_LINE_AMORTISATION) }

        val additionalInfoSection = AnswerAdditionalInfoSection(
            offer,
            { onAdditionalInfoClick(UCLAdditionalInfoOption.PRE_CONTRACT_INFORMATION) },
            { onAdditionalInfoChange(UCLAdditionalInfoOption.MORE_DETAILS) }
        )

        // The buttons section is the only part that receives the offer's last day, and it gets the
        // primary (continue), secondary (delete) and back (continue later) callbacks along with the offer.
        val answerButtonsSection = AnswerButtonsSection(
            offer,
            offer.validToDate,
            onPrimaryClick,
            onSecondaryClick,
            onBackClick
        )

        // The sections replace the whole list on each state, so every render rebuilds all sections
        // from the current offer and no section keeps its earlier content. The order here is the
        // order shown on screen, with the header first and the buttons last.
        sections = (
            listOf(
                pageHeader,
                topSpacing,
                descriptionSection,
                calculationSection,
                additionalInfoSection,
                answerButtonsSection
            )
        )
    }
}

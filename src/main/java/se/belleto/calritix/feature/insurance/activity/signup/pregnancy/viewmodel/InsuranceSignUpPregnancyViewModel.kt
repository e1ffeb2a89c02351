/*
 * InsuranceSignUpPregnancyViewModel fits the shared life-and-health sign-up view model to
 * pregnancy insurance. It fixes both product types, supplies the question texts, builds a date
 * section bounded by the due dates in the server response, and fills a one-row summary of the
 * chosen date. validateAnswers reads three answer holders kept by the base class (residentData,
 * alreadyInsuredData, continueAnywayData) and sets errors on them. The question properties are
 * getters, so every access builds a new RadioButtonSectionUiData.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel

import androidx.lifecycle.SavedStateHandle

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.uimodel.DateSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.util.getString
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductTypeLife
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeFormsLifeSignUpResponse
import se.belleto.calritix.ui.utils.OakText

/**
 * The saved state handle and documents view model are passed to the base class unchanged.
 */
class InsuranceSignUpPregnancyViewModel(
    handle: SavedStateHandle,
    documentsViewModel: InsuranceRelatedDocumentsViewModel
) : InsuranceSignUpLifeAndHealthViewModel(
    savedStateHandle = handle,
    documentsViewModel = documentsViewModel
) {
    override val productType: InsuranceProductType = InsuranceProductType.PREGNANCY
    override val productTypeLife: InsuranceProductTypeLife = InsuranceProductTypeLife.PREGNANCY
    /**
     * Pregnancy sign-up always reports null here, so it has no subtitle.
     */
    override val subtitle: String? get() = null
    /**
     * The percentage argument is ignored, and an empty OakText is returned.
     */
    override fun getAmountExampleText(percentage: String): OakText {
        return OakText()
    }

    /**
     * The summary holds a single row, the selected due date, read from dateSection when this runs.
     * If no date is chosen, both date and value are null.
     */
    override fun getDetailsListItem() = DetailsListItemUiData(
        detailInfo = DetailInfoUiData(
            detailsListItemDataType = 6,
            sectionTitle = getString(R.string.spim_insurance_sign_up_about_the_insurance),
            detailsList = buildList {
                add(
                    DetailsListItemUiData(
                        content = getString(R.string.spim_insurance_sign_up_pregnancy_date_picker_title),
                        date = dateSection.value.selectedDate,
                        value = dateSection.value.selectedDate?.toFormattedDate()
                    )
                )
            }
        )
    )

    override val alreadyInsuredInfoRes: Int
        get() = R.string.spim_insurance_sign_up_pregnancy_need_already_insured_info

    /**
     * All three checks always run, with no early return, so every failing field shows its error at
     * once. The method returns true only if none of them failed. Example: resident YES and already
     * insured NO gives true, and the continue-anyway answer is never checked.
     */
    override fun validateAnswers(): Boolean {
        var fieldsOK = true

        // Only YES passes. NO and no answer fail with two different messages.
        when (residentData.currentState().selectedValue) {
            is YesNoRadioButtonValue.YES -> {
                // Everything OK
            }
            is YesNoRadioButtonValue.NO -> {
                fieldsOK = false
                residentData.showError(
                    getString(R.string.spim_insurance_sign_up_need_resident_error)
                )
            }
            else -> {
                fieldsOK = false
                residentData.showError(
                    getString(R.string.spim_insurance_sign_up_need_resident_empty_error)
                )
            }
        }

        // Either YES or NO is accepted here; only a missing selection fails.
        when (alreadyInsuredData.currentState().selectedValue) {
            is YesNoRadioButtonValue -> {
                // Everything OK
            }
            else -> {
                fieldsOK = false
                alreadyInsuredData.showError(
                    getString(R.string.spim_insurance_sign_up_need_already_insured_empty_error)
                )
            }
        }

        // Only ask for this question if also asked for the previous question
        if (alreadyInsuredData.currentState().selectedValue is YesNoRadioButtonValue.YES) {
            // This question counts only when already insured is YES, and then only a YES answer
            // passes.
            when (continueAnywayData.currentState().selectedValue) {
                is YesNoRadioButtonValue.YES -> {
                    // Everything OK
                }
                is YesNoRadioButtonValue.NO -> {
                    fieldsOK = false
                    continueAnywayData.showError(
                        getString(R.string.spim_insurance_sign_up_need_continue_anyway_no_error)
                    )
                }
                else -> {
                    fieldsOK = false
                    continueAnywayData.showError(
                        getString(R.string.spim_insurance_sign_up_need_continue_anyway_empty_error)
                    )
                }
            }
        }

        // fieldsOK starts true and is only ever set to false, so any single failure makes the
        // result false.
        return fieldsOK
    }

    override val alreadyInsuredQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_pregnancy_need_already_insured_question),
            radioButtons = listOf(
                YesNoRadioButtonValue.YES(),
                YesNoRadioButtonValue.NO()
            )
        )

    /**
     * The earliest and latest due dates come straight from the server response. The title reuses
     * the same string as the summary row in getDetailsListItem.
     */
    override fun createDateSection(response: InsuranceNonLifeFormsLifeSignUpResponse): DateSectionUiData {
        return DateSectionUiData(
            title = OakText(
                textRes = R.string.spim_insurance_sign_up_pregnancy_date_picker_title
            ),
            explanation = OakText(
                textRes = R.string.spim_insurance_sign_up_pregnancy_date_picker_explanation
            ),
            hintText = OakText(
                textRes = R.string.insurance_choose
            ),
            earliestDueDate = response.earliestDueDate,
            latestDueDate = response.latestDueDate
        )
    }

    /**
     * Unlike the other questions, this one carries its help link text in inputInfo2.
     */
    override val residentQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_need_resident_question),
            radioButtons = listOf(
                YesNoRadioButtonValue.YES(),
                YesNoRadioButtonValue.NO()
            ),
            inputInfo2 = getString(R.string.spim_insurance_sign_up_need_resident_help_link)
        )

    /**
     * The validation above reads this question only after already insured is answered YES.
     */
    override val continueAnywayQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_need_continue_anyway_question),
            radioButtons = listOf(
                YesNoRadioButtonValue.YES(),
                YesNoRadioButtonValue.NO()
            )
        )

    override val documentsExplanation: String
        get() = getString(R.string.spim_insurance_sign_up_documents_explanation)

    /**
     * The page title string is resolved from its resource id by OakText.
     */
    override val pageTitle: OakText
        get() = OakText(
            textRes = R.string.spim_insurance_sign_up_pregnancy_page_title
        )
}

/*
 * Supplies the accident product's texts and yes/no questions to the shared life-and-health sign-up
 * view model, and decides whether the answers let the user go on. The question getters build a new
 * RadioButtonSectionUiData each time they are read. validateAnswers reads the current selections
 * from residentData, alreadyInsuredData and continueAnywayData, which come from the parent class.
 * Validation marks every failing section in one pass instead of stopping at the first failure.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel

import androidx.lifecycle.SavedStateHandle

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.util.getFormattedString
import se.belleto.calritix.feature.insurance.util.getString
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductTypeLife
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpAccidentViewModel(
    savedStateHandle: SavedStateHandle,
    documentsViewModel: InsuranceRelatedDocumentsViewModel
) : InsuranceSignUpLifeAndHealthViewModel(savedStateHandle, documentsViewModel) {

    override val productType = InsuranceProductType.ACCIDENT
    override val productTypeLife = InsuranceProductTypeLife.ACCIDENT

    override val pageTitle
        get() = OakText(R.string.spim_insurance_sign_up_accident_page_title)
    /**
     * Always null for this product, so no subtitle resource is looked up.
     */
    override val subtitle: String?
        get() = null
    override val documentsExplanation
        get() = getString(R.string.spim_insurance_sign_up_documents_explanation)
    override val alreadyInsuredInfoRes
        get() = R.string.spim_insurance_sign_up_accident_need_already_insured_info

    /**
     * Being a getter, this builds a new section with new YES() and NO() button values on every
     * read.
     */
    override val alreadyInsuredQuestion
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_accident_need_already_insured_question),
            radioButtons = listOf(YesNoRadioButtonValue.YES(), YesNoRadioButtonValue.NO())
        )

    override val continueAnywayQuestion
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_need_continue_anyway_question),
            radioButtons = listOf(YesNoRadioButtonValue.YES(), YesNoRadioButtonValue.NO())
        )

    /**
     * Unlike the other two questions, this one also sets inputInfo2 to the help-link string.
     */
    override val residentQuestion
        get() = RadioButtonSectionUiData(
            inputInfo = null,
            question = getString(R.string.spim_insurance_sign_up_need_resident_question),
            radioButtons = listOf(YesNoRadioButtonValue.YES(), YesNoRadioButtonValue.NO()),
            inputInfo2 = getString(R.string.spim_insurance_sign_up_need_resident_help_link)
        )

    /**
     * The given percentage string is passed unchanged as the only format argument of the
     * example-text resource.
     */
    override fun getAmountExampleText(percentage: String) = OakText(
        getFormattedString(
            R.string.spim_insurance_sign_up_child_about_amount_example_accident,
            percentage
        )
    )

    /**
     * Returns true only when the user is a resident, has answered the already-insured question,
     * and, if that answer is YES, has also chosen YES to continue anyway. For example, resident
     * YES and already insured NO gives true without reading continue anyway, while resident YES,
     * already insured YES and continue anyway NO shows the "no" error and gives false.
     */
    override fun validateAnswers(): Boolean {
        val residentState = residentData.currentState()
        // NO and a missing answer (null or any other value) get different messages, so the user
        // can tell a rejected answer from an empty one.
        val isResident = when (residentState.selectedValue) {
            is YesNoRadioButtonValue.YES -> true
            is YesNoRadioButtonValue.NO -> {
                residentData.showError(getString(R.string.spim_insurance_sign_up_need_resident_error))
                false
            }

            else -> {
                residentData.showError(getString(R.string.spim_insurance_sign_up_need_resident_empty_error))
                false
            }
        }

        // This is evaluated even when the resident check has already failed, so both sections show
        // their errors at the same time.
        val alreadyInsuredState = alreadyInsuredData.currentState()
        val isAlreadyInsured = when (alreadyInsuredState.selectedValue) {
            // Only a missing answer fails here; YES and NO both count as answered.
            null -> {
                alreadyInsuredData.showError(getString(R.string.spim_insurance_sign_up_need_already_insured_empty_error))
                false
            }

            else -> true
        }

        // Continue anyway is required, and checked, only when the user says they are already
        // insured; otherwise its state is ignored even if it holds a value.
        val hasToFillContinueAnyway = alreadyInsuredState.selectedValue is YesNoRadioButtonValue.YES
        // Becomes true only on a YES to continue anyway, and is read only when that question is
        // required.
        var choiceIsValid = false

        if (hasToFillContinueAnyway) {
            when (continueAnywayData.currentState().selectedValue) {
                is YesNoRadioButtonValue.YES -> choiceIsValid = true
                is YesNoRadioButtonValue.NO -> {
                    continueAnywayData.showError(getString(R.string.spim_insurance_sign_up_need_continue_anyway_no_error))
                }
                else -> {
                    continueAnywayData.showError(getString(R.string.spim_insurance_sign_up_need_continue_anyway_empty_error))
                }
            }
        }

        // When hasToFillContinueAnyway is false, the last term is true, so choiceIsValid has no
        // effect on the result.
        return isResident && isAlreadyInsured && (!hasToFillContinueAnyway || choiceIsValid)
    }
}

/*
 * Child variant of the life-and-health sign-up view model. It supplies the CHILD product types,
 * the child texts and the yes/no question definitions, and it adds the child's personal number to
 * the price proposal request. validateAnswers checks the resident, already-insured and
 * continue-anyway answers, which are held in section data from the base class, and sets an error
 * on each section that fails. getChildInformation starts a fetch in viewModelScope unless the view
 * state it is given already shows Loading.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.util.getString
import se.belleto.calritix.feature.insurance.util.getFormattedString
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductTypeLife
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifePriceProposalLifeRequest
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.insurance.activity.signup.child.fetchChildInformation

class InsuranceSignUpChildViewModel(
        savedStateHandle: SavedStateHandle,
        documentsViewModel: InsuranceRelatedDocumentsViewModel,
) : InsuranceSignUpLifeAndHealthViewModel(savedStateHandle, documentsViewModel) {

    override val productType = InsuranceProductType.CHILD

    override val productTypeLife = InsuranceProductTypeLife.CHILD

    /**
     * This getter and the question getters below build a new object on every read rather than
     * caching one.
     */
    override val pageTitle
        get() = OakText(R.string.spim_insurance_sign_up_child_page_title)

    override val subtitle: String? get() = null

    override fun getAmountExampleText(percentage: String): OakText =
            OakText(
                    text = getFormattedString(R.string.spim_insurance_sign_up_child_about_amount_example_child, percentage),
            )

    /**
     * Each read creates fresh YES and NO values. Only this question also sets inputInfo2, here the
     * help-link text.
     */
    override val residentQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue> get() {
        return RadioButtonSectionUiData(
                inputInfo = null,
                question = getString(R.string.spim_insurance_sign_up_child_need_resident_question),
                radioButtons = listOf(
                        YesNoRadioButtonValue.YES(),
                        YesNoRadioButtonValue.NO(),
                ),
                inputInfo2 = getString(R.string.spim_insurance_sign_up_need_resident_help_link)
        )
    }

    override val alreadyInsuredQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue> get() {
        return RadioButtonSectionUiData(
                inputInfo = null,
                question = getString(R.string.spim_insurance_sign_up_child_need_already_insured_question),
                radioButtons = listOf(
                        YesNoRadioButtonValue.YES(),
                        YesNoRadioButtonValue.NO(),
                ),
        )
    }

    override val continueAnywayQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue> get() {
        return RadioButtonSectionUiData(
                inputInfo = null,
                question = getString(R.string.spim_insurance_sign_up_child_need_continue_anyway_question),
                radioButtons = listOf(
                        YesNoRadioButtonValue.YES(),
                        YesNoRadioButtonValue.NO(),
                ),
        )
    }

    /**
     * This returns a string resource id, not resolved text, so the caller has to resolve it.
     */
    override val alreadyInsuredInfoRes: Int get() =
            R.string.spim_insurance_sign_up_child_need_already_insured_info

    fun getApproveMailingsText(): String =
            getString(R.string.spim_insurance_sign_up_child_approve_insurance_mailings)

    override val documentsExplanation: String get() =
            getString(R.string.spim_insurance_sign_up_documents_explanation)

    /**
     * Keeps every field of the base request and replaces only childPersonNumber with the number
     * currently saved.
     */
    override fun createPriceProposalRequest(): InsuranceNonLifePriceProposalLifeRequest =
            super.createPriceProposalRequest().copy(
                    childPersonNumber = getPersonalNumber(),
            )

    // 1. Resident question must be answered yes
    // 2. Already insured question must be answered
    // 3. If 2 is yes -> continue anyway must be answered yes
    override fun validateAnswers(): Boolean {
        // Every check runs even after an earlier one fails, so a single call marks each wrong or
        // unanswered section at once instead of stopping at the first.
        var isValid = true

        val residentSelected = residentData.currentState().selectedValue
        // Only YES passes. NO and no selection each show their own error.
        if (residentSelected is YesNoRadioButtonValue.YES) {
            // Good
        } else if (residentSelected is YesNoRadioButtonValue.NO) {
            isValid = false
            residentData.showError(getString(R.string.spim_insurance_sign_up_child_need_resident_error))
        } else {
            isValid = false
            residentData.showError(getString(R.string.spim_insurance_sign_up_child_need_resident_empty_error))
        }

        // Either answer passes here, and the only failure is no selection.
        if (alreadyInsuredData.currentState().selectedValue != null) {
            // Good
        } else {
            isValid = false
            alreadyInsuredData.showError(getString(R.string.spim_insurance_sign_up_child_need_already_insured_empty_error))
        }

        // The continue-anyway answer counts only when already-insured is YES. For example,
        // resident YES, already-insured YES and continue-anyway NO returns false with an error on
        // continue-anyway alone. With already-insured NO, continue-anyway is not checked.
        if (alreadyInsuredData.currentState().selectedValue is YesNoRadioButtonValue.YES) {
            val selectedIsValid = when (continueAnywayData.currentState().selectedValue) {
                is YesNoRadioButtonValue.YES -> true
                is YesNoRadioButtonValue.NO -> {
                    isValid = false
                    continueAnywayData.showError(getString(R.string.spim_insurance_sign_up_need_continue_anyway_no_error))
                    false
                }
                else -> {
                    isValid = false
                    continueAnywayData.showError(getString(R.string.spim_insurance_sign_up_child_need_continue_anyway_empty_error))
                    false
                }
            }

            if (selectedIsValid) {
                // Good
            } else {
                isValid = false
            }
        }

        return isValid
    }

    /**
     * A view state already in Loading makes the call do nothing, so repeated calls during a fetch
     * do not start another one.
     */
    fun getChildInformation(viewState: MutableLiveData<ManagedViewState>) {
        val viewStateValue = viewState.value
        if (viewStateValue !is ManagedViewState.Loading) {
            // The saved loaded flag is cleared before the fetch is launched.
            savedStateHandle["savedIsChildInformationLoaded"] = false
            viewModelScope.launch {
                // The fetch runs in viewModelScope, so it is cancelled when this view model is
                // cleared.
                fetchChildInformation(viewState)
            }
        }
    }
}

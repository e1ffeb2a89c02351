/*
 * Backs the child's personal number field. It keeps the field's UI data and error in saved state
 * and stores the typed number in the child sign-up view model. When the number changes, it clears
 * everything in that view model that was worked out for the previous number: error, child
 * information, price, payment method, resident and continue-anyway answers, and total. This keeps
 * stale price or answers from staying attached to a different child.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel

import android.text.InputType
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.StateFlow

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PaymentMethodSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.InputItemUiData
import se.belleto.calritix.feature.insurance.uimodel.InputSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.viewmodel.InputSectionViewModel
import se.belleto.calritix.ui.utils.OakText

class PersonalNumberInputSectionViewModel(
        val savedStateHandle: SavedStateHandle,
        val signUpChildViewModel: InsuranceSignUpChildViewModel,
) : ViewModel(), InputSectionViewModel {

    /**
     * Fills the field with the number already saved in the sign-up view model, so a new instance
     * shows earlier input.
     */
    init {
        updateInputSection(text = signUpChildViewModel.getPersonalNumber())
    }

    override val error: StateFlow<String?> = savedStateHandle.getStateFlow<String?>("savedPersonalNumberError", null)

    /**
     * Copies the current input item and replaces only its text. Input type, length cap, hint and
     * helper text are kept, and the result is stored under the key that getInputSection reads.
     */
    fun updateInputSection(text: String) {
        val data = getInputSection().inputItem.copy(
                text = OakText(text),
        )
        val data1 = InputSectionUiData(data)
        savedStateHandle["savedPersonalNumberInputSectionUiData"] = data1
    }

    override fun onTextChanged(text: String) {
        updateInputSection(text)

        with(signUpChildViewModel) {
            // Read before the write on the next line, so it holds the number as it was before this
            // change.
            val oldText = getPersonalNumber()
            savedStateHandle["savedPersonalNumber"] = text
            // Reset state that depended on the previous personal number.
            if (text != oldText) {
                // If the new text is the same as the old, for example the same value sent again,
                // only the field data is updated and nothing else is reset.
                savedStateHandle.set<String>("savedPersonalNumberError", null)
                setChildInformation(couldContinueWithoutParent = null, giftOutlineUrl = null)
                updatePriceSection(priceSectionUiData = PriceSectionUiData())
                savedStateHandle["savedPaymentMethodSectionUiData"] = PaymentMethodSectionUiData()
                residentSectionState.setState(RadioButtonSectionUiData())
                continueAnywaySectionState.setState(RadioButtonSectionUiData())
                updateTotalPrice(totalPrice = null)
            }
        }
    }

    /**
     * With nothing saved, this falls back to an empty numeric field capped at 12 characters. The
     * first updateInputSection call in init copies this default.
     */
    override fun getInputSection(): InputSectionUiData =
            savedStateHandle.get<InputSectionUiData>("savedPersonalNumberInputSectionUiData")
                    ?: InputSectionUiData(
                            InputItemUiData(
                                    inputType = InputType.TYPE_CLASS_NUMBER,
                                    maxCharCount = 12,
                                    hint = OakText(R.string.spim_insurance_sign_up_child_personal_number_input_hint),
                                    helperText = OakText(R.string.spim_insurance_sign_up_child_personal_number_input_helper_text)
                            )
                    )
}

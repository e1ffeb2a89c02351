package se.belleto.calritix.feature.insurance.uimodel

import androidx.lifecycle.MutableLiveData

/** A question of a life and health sign-up's need step: its text, its answers and its help texts. */
data class RadioButtonSectionUiData<T>(
    val inputInfo: String?,
    val question: String,
    val radioButtons: List<T>,
    val inputInfo2: String? = null
)

/** What the customer has answered to a question, and the error it shows. */
data class RadioButtonSectionState<T>(val selectedValue: T? = null, val error: String? = null)

/** A question's answer as the need step keeps it. */
class RadioButtonSectionData<T> {

    val state = MutableLiveData(RadioButtonSectionState<T>())

    fun currentState(): RadioButtonSectionState<T> = state.value!!

    /** The customer's answer: a new answer clears the error of the earlier one. */
    fun select(value: T) {
        state.value = RadioButtonSectionState(value)
    }

    fun showError(error: String) {
        state.value = currentState().copy(error = error)
    }
}

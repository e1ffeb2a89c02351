/*
 * Reacts to a Boolean emission for an optional picker. Selector 1 shows or hides the picker, and a
 * null value throws. Any other selector sets the empty-field error text and turns the error state
 * on only for true.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.picker.OakPicker

public class PickerErrorHandler(val picker: OakPicker?, val selector: Int) :
    Function1<Any?, Any?> {
  override fun invoke(v: Any?): Any? {
    val param = (v as Boolean?)
    when (selector) {
      0 -> {
        picker?.setErrorText(R.string.generic_error_empty_input_field)
        picker?.setErrorState(param == true)}
      1 -> {
        picker?.isVisible = param!!}
      else -> {
        picker?.setErrorText(R.string.generic_error_empty_input_field)
        picker?.setErrorState(param == true)
      }
    }

    return Unit
  }
}

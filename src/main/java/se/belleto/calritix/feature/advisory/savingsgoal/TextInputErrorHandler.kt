/*
 * Sets or clears the empty-field error on an optional text input from a Boolean emission. True
 * shows the message, while false or null clears it. Both selector branches behave the same.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R

public class TextInputErrorHandler(
    val targetAmount: TextInputLayout?,
    val fragment: SavingsGoalEditCreateNewFragment,
    val selector: Int
) : Function1<Any?, Any?> {
  override fun invoke(param: Any?): Any? {
    val isEmpty = (param as Boolean?)

    when (selector) {
      0 -> {
        targetAmount?.error =
            if (isEmpty == true) fragment.getString(R.string.generic_error_empty_input_field) else null
        return Unit
      }
      else -> {
        targetAmount?.error =
            if (isEmpty == true) fragment.getString(R.string.generic_error_empty_input_field) else null
        return Unit
      }
    }
  }
}

package se.belleto.calritix.feature.dobminor.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class ChooseAccountFragmentDirections private constructor() {
  public companion object {
    /** The sheet about the e-savings account. */
    public fun toESavingsHelperText(): NavDirections = ActionOnlyNavDirections(R.id.toESavingsHelperText)

    /** The sheet on whether every guardian sees the child's account. */
    public fun toHelperTextMultipleParentText(): NavDirections = ActionOnlyNavDirections(R.id.toHelperTextMultipleParentText)
  }
}

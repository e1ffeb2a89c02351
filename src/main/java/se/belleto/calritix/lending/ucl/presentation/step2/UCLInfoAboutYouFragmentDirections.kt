package se.belleto.calritix.lending.ucl.presentation.step2

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Navigation out of the about-you step: on to the applicant's accommodation. */
public class UCLInfoAboutYouFragmentDirections private constructor() {
  private data class ActionAccommodationInfoFragment(
    public val isUnionFlow: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_accommodationInfoFragment

    public override val arguments get() = bundleOf("isUnionFlow" to isUnionFlow)
  }

  public companion object {
    public fun actionAccommodationInfoFragment(isUnionFlow: Boolean): NavDirections =
        ActionAccommodationInfoFragment(isUnionFlow)
  }
}

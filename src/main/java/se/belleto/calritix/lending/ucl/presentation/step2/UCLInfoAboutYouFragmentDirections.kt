/*
 * Builds the navigation actions out of the about-you step: one without arguments to the
 * co-applicant dialog, and one to the accommodation step that carries isUnionFlow.
 */
package se.belleto.calritix.lending.ucl.presentation.step2

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Navigation out of the about-you step: on to the applicant's accommodation, or to the co-applicant's form. */
public class UCLInfoAboutYouFragmentDirections private constructor() {
  /**
   * Private, so callers reach it only through actionAccommodationInfoFragment.
   */
  private data class ActionAccommodationInfoFragment(
    public val isUnionFlow: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_accommodationInfoFragment

    /**
     * Built anew on each read; the key isUnionFlow matches the one
     * UCLAccommodationInfoFragmentArgs reads.
     */
    public override val arguments get() = bundleOf("isUnionFlow" to isUnionFlow)
  }

  public companion object {
    public fun actionToCoApplicantDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_toCoApplicantDialog)

    public fun actionAccommodationInfoFragment(isUnionFlow: Boolean): NavDirections =
        ActionAccommodationInfoFragment(isUnionFlow)
  }
}

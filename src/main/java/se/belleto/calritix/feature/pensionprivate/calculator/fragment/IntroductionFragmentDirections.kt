/*
 * Gives the introduction its one navigation action, which leads to the calculator flow's parent
 * screen and carries no arguments.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class IntroductionFragmentDirections private constructor() {
  public companion object {
    public fun actionIntroductionFragmentToCalculatorFlowParentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_IntroductionFragment_to_CalculatorFlowParentFragment)
  }
}

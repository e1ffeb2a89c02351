/*
 * Supplies navigation directions for the global restart-flow action, which carries no arguments,
 * as the only factory in its companion object.
 */
package se.belleto.calritix.feature.loan

import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R

@StabilityInferred(parameters = 0)
public class NavGraphUclNewLoanDirections {
  public companion object {
    public fun restartFlowAction(): ActionOnlyNavDirections = ActionOnlyNavDirections(
        actionId = R.id.action_global_restart_flow)
  }
}

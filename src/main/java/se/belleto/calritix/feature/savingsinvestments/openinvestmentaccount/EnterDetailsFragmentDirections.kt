/*
 * Builds the navigation action from the details page to the review page. The companion factory
 * wraps the request cache and the account logic in a private NavDirections. Its action id leads
 * the NavController to the review destination, and its argument bundle is empty.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache

class EnterDetailsFragmentDirections private constructor() {
  /** The review page; its state travels in the activity's data cache, so no arguments go with it. */
  private data class ProcessContinueToReviewPage(
    val requestCache: RequestCache,
    val accountLogic: OpenAccountLogic?
  ) : NavDirections {
    /**
     * Must name an action that the current destination has in the navigation graph, or navigating
     * with it throws.
     */
    override val actionId: Int = R.id.processContinueToReviewPage

    /**
     * A new empty Bundle on every read; the two constructor values only take part in data-class
     * equality.
     */
    override val arguments: Bundle get() = Bundle()
  }

  companion object {
    fun processContinueToReviewPage(requestCache: RequestCache, accountLogic: OpenAccountLogic?): NavDirections =
        ProcessContinueToReviewPage(requestCache, accountLogic)
  }
}

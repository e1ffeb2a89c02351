package se.belleto.calritix.feature.subscriptionmanager.activity

/** What the subscription manager's page ([WebViewActivity]) is told by [SubscriptionManagerViewModel]'s state. */
interface Action

/** What the page is told by the state of the view model over the bank's own endpoints. */
interface AndromedaSMAction

/** The page to show: the bank's page [url] (made absolute against the bank). */
data class LoadUrlAction(val url: String) : Action, AndromedaSMAction

/** The page is left. */
object CloseWebViewAction : Action

/** Back to the overview, with what to tell of an activation or a deactivation (either may be absent). */
data class SwitchToOverviewPageAction(val activateMessage: String? = null, val deactivateMessage: String? = null) : AndromedaSMAction

/** The extra of the activation's message in the result of [WebViewActivity]. */
const val EXTRA_RESULT_ACTIVATE_MESSAGE = "extraResultActivateMessage"

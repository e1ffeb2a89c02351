/*
 * Runs one landing-screen action, chosen by an integer id fixed at construction, when the object
 * is invoked as a no-argument function. The actions are: showing quick balance, clearing the login
 * view model's dismissed flag, opening the app store page, opening an operating-system update page
 * in a browser, finishing the activity, or recording a navigation choice before login.
 * LoginLandingClickListener passes ids 6 and 7 as its dialog buttons. Any unlisted id shows quick
 * balance with SHAKE.
 */
package se.belleto.calritix.feature.login.landing

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction
import se.belleto.calritix.feature.login.v2.landing.LoginLandingAction
import se.belleto.calritix.lib.external.GooglePlayHelper
import se.belleto.calritix.lib.external.WebBrowserUtil

class LoginLandingActionFunction(
    private val fragment: LoginLandingFragment,
    private val actionId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (actionId) {
            0 -> fragment.showQuickBalance(UserAction.SWIPE)
            1 -> {
                fragment.loginViewModel.run {
                    dismissed.value = false
                }
            }
            2 -> {
                GooglePlayHelper.openGooglePlay(
                    fragment.requireActivity(),
                    fragment.getString(R.string.google_play_url_app),
                    "fragmentTagDialogNoBrowser"
                )
            }
            3 -> {
                val newOsInfoUrl =
                    "https://www.bank.example/privat/digitala-tjanster/digital-support/uppdatera-operativsystem-pa-mobila-enheter.html"
                WebBrowserUtil.openWebBrowser(
                    newOsInfoUrl,
                    fragment.requireActivity(),
                    "javaClass"
                )
            }
            4 -> {
                fragment.activity?.finish()
            }
            5 -> {
                fragment.activity?.finish()
            }
            6 -> {
                // Id 6 is the positive answer. The new-navigation choice is dispatched before
                // login starts, so the flow that follows sees it.
                fragment.loginLandingViewModel.value.dispatch(LoginLandingAction.EnableNewNavigation)
                fragment.onLoginClicked()
            }
            7 -> {
                // Id 7 only raises the alert counter. The click listener compares this counter
                // with maxAlertCount to decide whether to ask again.
                fragment.loginLandingViewModel.value.dispatch(LoginLandingAction.IncrementNavigationAlertCount)
                fragment.onLoginClicked()
            }
            else -> fragment.showQuickBalance(UserAction.SHAKE)
        }
    }
}

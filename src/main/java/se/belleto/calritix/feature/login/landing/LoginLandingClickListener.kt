/*
 * Routes clicks on the login landing screen to behaviour chosen by an integer action id fixed at
 * construction. Ids 0 to 3 are debug paths: they enable debug preferences, set up mocked responses
 * and stored login values, or open the debug settings activity by class name. Id 4 shows a bottom
 * sheet with the other authentication methods. Id 5 is the login button, which may first show an
 * opt-in dialog whose buttons run LoginLandingActionFunction ids 6 and 7. Any other id shows quick
 * balance.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.SecurityToken
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.interceptor.AutoMockReaderInterceptor
import se.belleto.calritix.core.network.mock.AutoMockFileReader
import se.belleto.calritix.core.runtime.AppSession
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction
import se.belleto.calritix.lib.preloginloader.PreLoginLoaderViewModel
import se.belleto.calritix.lib.storages.login.loginPrefs
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText

class LoginLandingClickListener(
    private val fragment: LoginLandingFragment,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // getInstance may return null, in which case nothing is enabled and navigation
                // still happens.
                DebugPrefsService.getInstance()?.enabled = true

                // isAndromedaMigration picks between the login-method screen and the older direct
                // login route.
                val action = if (fragment.isAndromedaMigration) {
                    LoginLandingFragmentDirections.actionLoginMethod()
                } else {
                    LoginLandingFragmentDirections.actionBankIdLogin()
                }
                fragment.navigate(action)
            }
            1 -> {
                // Both mock switches are set before loadMocks runs. The easy-login token and
                // masked user id come from debug string resources resolved with the view's
                // context.
                AutoMockReaderInterceptor.enabled = true
                AutoMockFileReader.mocksEnabled = true
                loginPrefs.easyLoginToken = OakText(R.string.debug_easy_login_token).resolve(view.context)
                loginPrefs.maskedUserId = OakText(R.string.debug_masked_user_id).resolve(view.context)

                // Path of the authentication endpoint whose mock decides the route. It differs
                // with isAndromedaMigration.
                val url = if (fragment.isAndromedaMigration) {
                    "/cross-channel/customer-security/authentication/v1/bankid/authentication"
                } else {
                    "/identification/bankid/mobile"
                }
                AutoMockFileReader.loadMocks(fragment.context)
                // True when any loaded mock is a POST whose url contains the path. For example, a
                // POST mock whose url ends with the non-migration path matches when
                // isAndromedaMigration is false.
                val hasMockedEasyLogin = AutoMockFileReader.mockFiles.any {
                    it.url.indexOf(url) > -1 && "POST" == it.method
                }
                // With such a mock, login goes to the same screen as id 0. Without one, it goes to
                // authentication, or to token login with SecurityToken and true.
                val action = if (hasMockedEasyLogin) {
                    if (fragment.isAndromedaMigration) {
                        LoginLandingFragmentDirections.actionLoginMethod()
                    } else {
                        LoginLandingFragmentDirections.actionBankIdLogin()
                    }
                } else {
                    if (fragment.isAndromedaMigration) {
                        LoginLandingFragmentDirections.actionAuthentication()
                    } else {
                        LoginLandingFragmentDirections.actionTokenLogin(
                            SecurityToken,
                            true
                        )
                    }
                }

                fragment.navigate(action)
            }
            2 -> {
                val intent = Navigator.intentFor(
                    view.context,
                    "se.belleto.calritix.feature.debug.settings.DebugSettingsActivity"
                )
                fragment.startActivity(intent)
            }
            3 -> {
                val intent = Navigator.intentFor(
                    fragment.requireContext(),
                    "se.belleto.calritix.feature.debug.settings.DebugSettingsActivity"
                )
                fragment.startActivity(intent)
            }
            4 -> {
                // The existing sheet is looked up by tag so a repeated tap does not stack a second
                // one.
                val moreOptionsFragment =
                    fragment.parentFragmentManager.findFragmentByTag("MoreOptionsBottomSheetFragment") as? MoreOptionsBottomSheetFragment

                if (moreOptionsFragment == null) {
                    fragment.loginViewModel.apply {
                        val allAvailableMethods = authMethods
                        val allAvailableMethodsTypes = allAvailableMethods.value ?: emptyList()
                        // Drops every method whose kind equals the selected method's kind. With no
                        // selection all methods are offered, and a null method list becomes empty.
                        val methods = selectedMethod.value?.run {
                            allAvailableMethodsTypes.filter { it.kind != this.kind }
                        } ?: allAvailableMethodsTypes

                        val bottomSheet = MoreOptionsBottomSheetFragment()
                        val bundle = bundleOf(
                            "bundleKeyAuthenticationMethods" to methods,
                            "bundleKeyShowReOnboard" to showReOnboard
                        )
                        // The last selected debug user is added to the arguments only when
                        // present.
                        lastSelectedDebugUser?.let {
                            bundle.putParcelable("bundleKeyLastSelectedDebugUser", it)
                        }
                        bottomSheet.arguments = bundle
                        // showNow commits synchronously, so the tag lookup above finds this sheet
                        // on the next click.
                        bottomSheet.showNow(fragment.parentFragmentManager, "MoreOptionsBottomSheetFragment")
                    }
                }

                // Runs whether or not a sheet was shown just now. A null or empty session cache
                // resets the pre-login loader view model.
                if (AppSession.cache.isNullOrEmpty()) {
                    PreLoginLoaderViewModel.reset(fragment.preLoginLoaderViewModel)
                }
            }
            5 -> {
                // In debug builds, pressing login turns debug preferences back off.
                if (AppConfig.isDebugBuild()) {
                    DebugPrefsService.getInstance()?.enabled = false
                }

                // The CONFIRM haptic constant exists only from API 30, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                }

                val viewModel = fragment.loginLandingViewModel.value

                // The opt-in check runs only when loading is finished, the user is eligible and
                // hasLevelUp is set. Otherwise login starts at once.
                if (!viewModel.isLoading && viewModel.isEligible && viewModel.hasLevelUp) {
                    val showNewNavigation = NavigationConfigs.ShowNewNavigation
                    if (!showNewNavigation.isNewNavigationEnabled) {
                        // Example: with maxAlertCount 3 and a stored count of 2, the dialog is
                        // shown. Once the count reaches 3, new navigation is switched on without
                        // asking.
                        if (NavigationConfigs.NewNavigationAlertCount.navigationAlertCount < viewModel.maxAlertCount) {
                            val positiveAction = LoginLandingActionFunction(fragment, 6)
                            val negativeAction = LoginLandingActionFunction(fragment, 7)
                            val title = fragment.getString(R.string.login_level_up_app_opt_in_title)
                            val message = fragment.getString(R.string.login_level_up_app_opt_in_message)
                            val positiveButton = fragment.getString(R.string.login_level_up_app_opt_in_positive_button)
                            val negativeButton = fragment.getString(R.string.login_level_up_app_opt_in_negative_button)
                            // The dialog is not cancelable, so the user must pick a button.
                            // Positive runs id 6 and negative runs id 7, and both then call
                            // onLoginClicked.
                            AlertDialog.Builder(fragment.requireContext(), R.style.OakAlertDialogTheme)
                                .setTitle(title)
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(positiveButton, DialogButtonClickListener(0, positiveAction))
                                .setNegativeButton(negativeButton, DialogButtonClickListener(1, negativeAction))
                                .create()
                                .show()
                            // Returns so login does not start twice; the dialog button actions
                            // start it instead.
                            return
                        }
                        // Reached when the alert limit is used up. The flag is set and login
                        // proceeds.
                        showNewNavigation.isNewNavigationEnabled = true
                    }
                }

                fragment.onLoginClicked()
            }
            else -> {
                fragment.showQuickBalance(UserAction.BUTTON)
            }
        }
    }
}

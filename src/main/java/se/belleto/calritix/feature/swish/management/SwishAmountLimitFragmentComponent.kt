/*
 * Bundles the shared behaviour of the Swish amount-limit screens as default methods, which an
 * implementing fragment calls with itself as argument. Its hooks let a screen supply launchers,
 * analytics and feedback names, and an exit action. The defaults map screenName, trackingName and
 * navigateToSwishHome onto those hooks. They also start signing through getResultLauncher, show
 * the stronger-auth sheet whose step-up reruns onRetry, and offer a contact-centre call. Finally,
 * they build the help action card and show a non-cancelable confirmation dialog that exits through
 * onExtraAmountLimitChanged.
 */
package se.belleto.calritix.feature.swish.management

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.swish.feedback.FeedbackFragment
import se.belleto.calritix.feature.swish.management.change.viewmodel.ConfirmationDialogData
import se.belleto.calritix.feature.swish.utils.ExternalNavigationAlertFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText

interface SwishAmountLimitFragmentComponent : FeedbackFragment, ExternalNavigationAlertFragment, NetworkErrorDialogHost {
    /**
     * The launcher that launchSigning uses to start the signing activity.
     */
    fun getResultLauncher(): ActivityResultLauncher<Intent>

    fun getSecondaryResultLauncher(): ActivityResultLauncher<Intent>

    fun getAnalyticsScreenName(): String

    fun getFeedbackScreenName(): String

    /** A limit was changed: the screen tells the management's first screen and leaves. */
    fun onExtraAmountLimitChanged()

    override val screenName: String get() = getAnalyticsScreenName()

    override val trackingName: String get() = getFeedbackScreenName()

    override fun setProgressVisible(visible: Boolean) {}

    /**
     * Leaving to Swish home is handled the same way as finishing a changed limit.
     */
    override fun navigateToSwishHome() = onExtraAmountLimitChanged()

    /** Tells that the limit is changed ([message] under [titleId]); its button leaves the screen. */
    fun showConfirmationDialog(fragment: Fragment, dialogData: ConfirmationDialogData, message: String, @StringRes titleId: Int) {
        // Not cancelable, so the positive button is the only way out, and it always ends in
        // onExtraAmountLimitChanged.
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(titleId)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(dialogData.buttonText) { _, _ -> onExtraAmountLimitChanged() }
            .show()
    }

    /**
     * Does nothing if the fragment has no context. The signing intent is built from the link
     * alone, with null as the second TdeArgs value.
     */
    fun launchSigning(fragment: Fragment, signingLink: Link) {
        fragment.context?.let { context ->
            val intent = SigningNavigation.createIntent(
                context,
                SigningInitiationArgs.TdeArgs(signingLink, null)
            )

            getResultLauncher().launch(intent)
        }
    }

    fun showStrongerAuthBottomSheet(fragment: Fragment) {
        // Shown on the fragment's parent manager, with a fresh callback object bound to this
        // component and to that fragment.
        with(AmountLimitStrongerAuthBottomSheet()) {
            stepUpCallback = object : AmountLimitStrongerAuthBottomSheet.StepUpCallback {
                override fun showContactCenterAlert() {
                    this@SwishAmountLimitFragmentComponent.showContactCenterAlert(fragment)
                }

                override fun sendStepUpRequest() {
                    this@SwishAmountLimitFragmentComponent.onRetry()
                }
            }

            show(fragment.parentFragmentManager, "")
        }
    }

    fun showContactCenterAlert(fragment: Fragment) {
        MaterialAlertDialogBuilder(fragment.requireContext(), R.style.OakAlertDialogTheme).apply {
            setTitle(R.string.ptr_swish_amount_limit_contact_center_alert_title)
            setMessage(R.string.ptr_swish_amount_limit_contact_center_alert_message)

            // Cancel only closes the dialog. The ring button hands CONTACT_CENTER_URI to the
            // fragment to launch.
            setNegativeButton(R.string.generic_cancel) { _, _ -> }
            setPositiveButton(R.string.generic_ring) { _, _ ->
                ExternalNavigationAlertFragment.CONTACT_CENTER_URI.launch(fragment)
            }

            create().show()
        }
    }

    /**
     * The card's button shows the external-navigation alert on the manager passed in, not on one
     * looked up from a fragment.
     */
    fun buildActionCardItem(fragmentManager: FragmentManager) = OakActionCardImageRightItem(
        titleText = OakText(R.string.ptr_swish_weekly_limit_action_card_title),
        contentText = OakText(R.string.ptr_swish_weekly_limit_action_card_description),
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
        buttonText = OakText(R.string.ptr_swish_weekly_limit_action_card_link_text),
        buttonIconType = OakActionCardButtonIconType.External,
        buttonClickListener = {
            showExternalNavigationAlert(fragmentManager)
        },
        cardStyleRes = R.style.OakActionCardImageRight_Turquoise
    )

    companion object {
        @JvmStatic
        fun openHelpLink(activity: FragmentActivity) {
            // The link resource is resolved against the current session store before it goes to
            // the browser helper, titled with R.string.generic_empty.
            val url = sessionStore.current().resolveUrl(activity.getString(R.string.ptr_swish_weekly_limit_vv_link))
            val title = activity.getString(R.string.generic_empty)
            WebBrowserUtil.openWebBrowser(url, activity, title, null, false)
        }
    }
}

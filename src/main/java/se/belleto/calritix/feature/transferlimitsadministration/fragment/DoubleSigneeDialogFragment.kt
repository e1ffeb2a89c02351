/*
 * Shows a full-screen dialog asking a signee to approve or reject an ongoing double signing of
 * transfer limits. Its texts, signee id and ongoing-signing flag come from a parcelable in the
 * arguments. Approve and reject each launch a navigation intent through one shared activity-result
 * launcher. When that activity returns, or when the cancel-time-delay listener fires, the dialog
 * posts the ongoing-signing flag as a fragment result and then dismisses itself. The flag and
 * signee id are fields set in onViewCreated and read later by the click handlers and result
 * callbacks.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBindings

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.core.ui.extensions.showBackNavigation
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.common.setCancelTimeDelayListener
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

/**
 * The layout id is passed to the constructor, so the default onCreateView inflates it and
 * onViewCreated receives its root.
 */
class DoubleSigneeDialogFragment : DialogFragment(R.layout.fragment_double_signee_dialog) {

    /**
     * Stays false unless the arguments say otherwise, and it is returned with every posted result.
     * It also decides whether a cancel time delay posts a result or only dismisses.
     */
    private var hasOngoingSigning: Boolean = false
    /**
     * Read when approve is clicked, not when the click listener is set. If the arguments are
     * missing, the request is built with null.
     */
    private var signeeId: String? = null

    /**
     * Registered as a property initializer, which meets the rule that result launchers are
     * registered before the fragment is created. Approve and reject share this launcher, so their
     * results are handled alike.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // On success the current ongoing-signing flag is posted under the
            // manage-double-signing key, which is the same payload that cancel() sends.
            setFragmentResult(
                TransferLimitsAdministrationResultKeys.MANAGE_DOUBLE_SIGNING_REQUEST_KEY,
                bundleOf(TransferLimitsAdministrationResultKeys.IS_DOUBLE_SIGNING_REQUEST_ONGOING_KEY to hasOngoingSigning)
            )
            dismiss()
        } else {
            // Any other result code, including RESULT_CANCELED from backing out, is handled as a
            // cancellation.
            cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate rather than later.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tracks the id of the view being looked up, reported if it is missing
        var missingId = R.id.approve_button
        val approveButton = ViewBindings.findChildViewById<OakButton>(view, R.id.approve_button)
        if (approveButton != null) {
            missingId = R.id.buttons
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttons) != null) {
                missingId = R.id.content_area
                val contentArea = ViewBindings.findChildViewById<ScrollView>(view, R.id.content_area)
                if (contentArea != null) {
                    missingId = R.id.detailHeader
                    val detailHeader = ViewBindings.findChildViewById<OakCopyText>(view, R.id.detailHeader)
                    if (detailHeader != null) {
                        missingId = R.id.main_copy
                        val mainCopy = ViewBindings.findChildViewById<OakBodyHeader>(view, R.id.main_copy)
                        if (mainCopy != null) {
                            missingId = R.id.reject_button
                            val rejectButton = ViewBindings.findChildViewById<OakButton>(view, R.id.reject_button)
                            if (rejectButton != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                                if (toolbar != null) {
                                    view as LinearLayout
                                    // The toolbar's navigation click cancels, so leaving through
                                    // the toolbar also posts the ongoing-signing result.
                                    toolbar.setToolbarTitle(
                                        OakText(R.string.transfer_limits_main_signee_ongoing_double_signing_toolbar_title),
                                        onNavigationClick = { cancel() }
                                    )
                                    toolbar.showBackNavigation()
                                    contentArea.applyWindowInsets()

                                    // Turning off decor fitting lets the dialog window draw behind
                                    // the system bars. Inset handling is left to the content area
                                    // set up just above.
                                    dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }

                                    arguments?.let {
                                        // The typed getParcelable overload exists only from API
                                        // 33. Older devices use the deprecated untyped call.
                                        val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            it.getParcelable(DOUBLE_SIGNEE_DIALOG_ARGS_KEY, DoubleSigneeDialogArgs::class.java)
                                        } else {
                                            @Suppress("DEPRECATION")
                                            it.getParcelable<DoubleSigneeDialogArgs>(DOUBLE_SIGNEE_DIALOG_ARGS_KEY)
                                        }
                                        // If the arguments or the parcelable are absent, the
                                        // fields keep their defaults and the texts stay as the
                                        // layout defines them.
                                        args?.let {
                                            hasOngoingSigning = it.hasOngoingSigning
                                            mainCopy.setText(it.headerText)
                                            // The args date is formatted by TransferLimitsDateUtil
                                            // and inserted into the detail copy string resource.
                                            detailHeader.setText(getString(R.string.transfer_limits_double_signee_ongoing_double_signing_copy, TransferLimitsDateUtil.formatDate(it.date)))
                                            signeeId = it.signeeId
                                        }
                                    }

                                    approveButton.setButtonClickAction {
                                        // The destination's arguments ask the send page to run a
                                        // transfer-limit double-sign request for the stored signee
                                        // id. Only the arguments are used, wrapped into an intent
                                        // for the activity hosting the navigation container.
                                        ManageDoubleSignInFragmentDirections.actionManageDoubleSignInFragmentToSendPageFragment(
                                            args = SendPageArgs(
                                                toPage = App.T23074.Page.Select2Factor.TRANSFER_LIMITS_DOUBLE_SIGN,
                                                customApiRequestPost = ApiRequestPost.ForTransferLimitsDoubleSign(
                                                    requestType = RequestType.TRANSFER_LIMIT_DOUBLE_SIGN,
                                                    transferLimitSigneeId = signeeId
                                                ),
                                                apiRequestPostState = ApiRequestPostState.ForTransferLimitsDoubleSign()
                                            )
                                        ).let {
                                            resultLauncher.launch(
                                                MainActivity.navigationResultLaunchIntent(
                                                    fragmentId = R.id.nav_host_fragment_container_view,
                                                    arguments = it.arguments,
                                                    context = requireContext()
                                                )
                                            )
                                        }
                                    }
                                    // The approve button is enabled explicitly. It shows the
                                    // BankID logo only when the session's authentication method
                                    // code is BANKID_MOBILE, and any other method clears the icon.
                                    approveButton.isEnabled = true
                                    approveButton.icon = if (sessionStore.session().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE) {
                                        ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_bankid_logo)
                                    } else {
                                        null
                                    }
                                    rejectButton.setButtonClickAction {
                                        // Reject opens the authentication challenge with no flow,
                                        // message or page ids and an unknown push medium. Its
                                        // outcome comes back through the same launcher as approve.
                                        ManageDoubleSignInFragmentDirections.actionManageDoubleSignInFragmentToAuthenticationChallengeFragment(
                                            flowId = null,
                                            messageId = null,
                                            selectedPageId = null,
                                            pushSessionMedium = PushSessionMedium.UNKNOWN_MEDIUM
                                        ).let {
                                            resultLauncher.launch(
                                                MainActivity.navigationResultLaunchIntent(
                                                    fragmentId = R.id.nav_host_fragment_container_view,
                                                    arguments = it.arguments,
                                                    context = requireContext()
                                                )
                                            )
                                        }
                                    }

                                    // The method reference lets the shared listener helper call
                                    // back into this dialog without knowing its state.
                                    setCancelTimeDelayListener(this::handleCancelTimeDelayAction)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent; the message carries the resource name of
        // the first missing id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * With a signing in progress, the caller is told through a fragment result; otherwise the
     * dialog closes silently.
     */
    private fun handleCancelTimeDelayAction() {
        if (hasOngoingSigning) {
            cancel()
        } else {
            dismiss()
        }
    }

    private fun cancel() {
        // setFragmentResult posts to the parent fragment manager, so a listener for this key there
        // receives the flag before the dismissal.
        setFragmentResult(
            TransferLimitsAdministrationResultKeys.MANAGE_DOUBLE_SIGNING_REQUEST_KEY,
            bundleOf(TransferLimitsAdministrationResultKeys.IS_DOUBLE_SIGNING_REQUEST_ONGOING_KEY to hasOngoingSigning)
        )
        dismiss()
    }

    companion object {
        /**
         * The bundle key under which onViewCreated looks for the DoubleSigneeDialogArgs
         * parcelable.
         */
        private const val DOUBLE_SIGNEE_DIALOG_ARGS_KEY = "DoubleSigneeDialogArgsKey"
    }
}

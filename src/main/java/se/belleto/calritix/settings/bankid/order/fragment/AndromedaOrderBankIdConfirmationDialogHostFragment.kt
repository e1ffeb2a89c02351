/*
 * Hosts the BankID order confirmation step. It shows a toolbar and a loading indicator, then turns
 * each state from the view model's uiState flow into one UI action. TriggerConfirmationDialog
 * builds and shows a non-cancellable confirmation dialog, then sets the state to
 * LoadingFeedbackWidgetVisibilityStatus so that a later emission or collection does not show it
 * again. Finish either shows a youth alert or finishes the activity. NavigateToExtendAfterOrder
 * moves on to the extend-after-order screen with the arguments it carries.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.settings.bankid.order.OrderBankIdActivationConstants
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostUiState
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostUiState.Finish
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostUiState.LoadingFeedbackWidgetVisibilityStatus
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostUiState.NavigateToExtendAfterOrder
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostUiState.TriggerConfirmationDialog
import se.belleto.calritix.settings.bankid.order.viewmodel.ConfirmationDialogHostViewModel
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class AndromedaOrderBankIdConfirmationDialogHostFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Only isYouth is read here; it chooses between the youth alert and finishing the activity.
     */
    val navArgs by navArgs<AndromedaOrderBankIdConfirmationDialogHostFragmentArgs>()

    val viewModel by viewModels<ConfirmationDialogHostViewModel> { defaultViewModelProviderFactory }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the STARTED state.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this))

    /**
     * Uses the same tag that UiStateCollector passes to show(). Returns null when no fragment has
     * that tag or when it is not an OakConfirmationDialog.
     */
    fun findConfirmationDialog(): OakConfirmationDialog? {
        return parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupWithTitle(OakText(R.string.new_bankid_title), ToolbarNavigationListener(this))
        binding.loadingIndicator.isVisible = true

        // Tracking runs only on first creation. On recreation, any confirmation dialog restored
        // under the tag is dismissed, and the collected state decides what is shown next.
        if (savedInstanceState == null) {
            OrderBankIdAnalyticsFlowTracking.trackConfirmationShown()
        } else {
            findConfirmationDialog()?.dismiss()
        }

        if (navArgs.isYouth) {
            // Listens on the request key that the youth alert in Finish uses; the callback ignores
            // the result.
            setFragmentResultListener("LOG_IN_AGAIN_DIALOG_ID") { _, _ -> }
        }

        // Collection is tied to the view lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.uiState.collect(UiStateCollector(this@AndromedaOrderBankIdConfirmationDialogHostFragment)) }
    }

    /**
     * Takes the fragment as a constructor argument rather than being an inner class. It reads the
     * fragment's navArgs, viewModel and parentFragmentManager for every state.
     */
    private class UiStateCollector(
        private val fragment: AndromedaOrderBankIdConfirmationDialogHostFragment
    ) : FlowCollector<ConfirmationDialogHostUiState> {
        override suspend fun emit(state: ConfirmationDialogHostUiState) {
            when (state) {
                // This is the resting state after the dialog has been shown, so nothing happens.
                LoadingFeedbackWidgetVisibilityStatus -> Unit
                is TriggerConfirmationDialog -> {
                    val showFeedback = state.showFeedback

                    // The four texts are destructured by position: title, subtitle, content title,
                    // content.
                    val (title, subTitle, remindAlertTitle, remindAlertContent) =
                        OrderBankIdActivationConstants.getConfirmationDialogTexts()
                    val dialog = OakConfirmationDialog.newInstanceWithText(
                        title = title,
                        subtitle = subTitle,
                        contentTitle = remindAlertTitle,
                        content = remindAlertContent,
                        buttonText = OakText(R.string.generic_done),
                        feedbackConfiguration = if (showFeedback) {
                            // The feedback widget is configured only when showFeedback is true;
                            // otherwise the dialog gets null and shows no widget.
                            FeedbackConfig(
                                0,
                                OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_header),
                                OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_thank_you)
                            )
                        } else null
                    )

                    // Back presses and outside touches cannot dismiss the dialog, so it leaves
                    // only through its own buttons.
                    dialog.isCancelable = false
                    dialog.feedbackListener = DialogCancelListener(fragment)
                    dialog.confirmListener = DialogConfirmListener(fragment)
                    // This tag must stay equal to the one in findConfirmationDialog, or dialogs
                    // restored on recreation would not be found and dismissed.
                    dialog.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")

                    // Without this reset, the state flow would still hold
                    // TriggerConfirmationDialog and would show a second dialog when collection
                    // restarts.
                    fragment.viewModel.uiState.update { LoadingFeedbackWidgetVisibilityStatus }
                }
                Finish -> {
                    if (fragment.navArgs.isYouth) {
                        val alertDialog = AlertDialogFragment.newInstance(
                            OakText(R.string.new_bankid_confirm_alert_youth_title),
                            OakText(R.string.new_bankid_confirm_alert_youth_content),
                            OakText(R.string.new_bankid_confirm_alert_youth_title),
                            requestKey = "LOG_IN_AGAIN_DIALOG_ID"
                        )

                        alertDialog.isCancelable = false
                        alertDialog.show(fragment.parentFragmentManager, "javaClass")
                    } else {
                        // If the fragment is no longer attached, activity is null and nothing
                        // happens.
                        fragment.activity?.finish()
                    }
                }
                is NavigateToExtendAfterOrder -> fragment.navigate(
                    AndromedaOrderBankIdConfirmationDialogHostFragmentDirections.toAndromedaOrderBankIdExtendAfterOrderFragment(
                        state.extendAfterOrderArgs
                    )
                )
            }
        }
    }
}

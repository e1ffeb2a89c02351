/*
 * Shows a notification-settings list with an error-banner section above a content section, both
 * redrawn from one view-model state stream. Switches and links in the content section call back
 * into this fragment, which forwards them to the view model. Each emitted state updates the
 * loading spinner, the banners and the content, then its status decides whether to fetch an
 * agreement, open the approval screen, or show a confirmation, custody-account or system-settings
 * dialog. The approval screen's answer comes back through a fragment result registered in
 * onCreate, and state collection starts in onViewCreated.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.notifications.ContentSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.notifications.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.notifications.NotificationsViewModel
import se.belleto.calritix.general.model.notifications.Subscription
import se.belleto.calritix.model.BasicAlertConfirmationStatus.AgreementAwaitingRateEventApproval
import se.belleto.calritix.model.BasicAlertConfirmationStatus.AgreementConfirmationNeeded
import se.belleto.calritix.model.BasicAlertConfirmationStatus.AgreementNeeded
import se.belleto.calritix.model.BasicAlertConfirmationStatus.CustodyAccountNeeded
import se.belleto.calritix.model.BasicAlertConfirmationStatus.Error
import se.belleto.calritix.model.BasicAlertConfirmationStatus.Ok
import se.belleto.calritix.model.BasicAlertConfirmationStatus.SystemNotificationNeedEnabling
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText

class NotificationsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both sections belong to the fragment instance, so they outlive view recreation and are
     * re-added to a fresh adapter on each onViewCreated.
     */
    private val errorSection = ErrorSection()
    /**
     * The section receives function references, so the toggle and the two clicks land in the
     * private handlers below.
     */
    private val contentSection = ContentSection(
        ::onSwitchToggled,
        ::onYourAlertsClicked,
        ::onPriceAlertsHelpClicked
    )

    /**
     * Scoped to this fragment and built through the view model's own Factory.
     */
    private val viewModel: NotificationsViewModel by viewModels { NotificationsViewModel.Factory }

    /**
     * Suspends for as long as the flow emits, so it must run in a coroutine; the status branch
     * runs on every emission, so a repeated status repeats its action or dialog.
     */
    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
        viewModel.state.collect { state ->
            binding.loadingIndicator.visibility = if (state.isLoadingSettings) View.VISIBLE else View.GONE

            val errorMap = viewModel.errorResourceMap
            state.errors.let {
                when {
                    // An empty error list removes all banners; otherwise each error becomes
                    // exactly one error banner.
                    it.errors.isEmpty() -> errorSection.clear()
                    else -> errorSection.update(
                        it.errors.map { error -> OakBannerItem(
                            bannerType = OakBanner.OakBannerType.ERROR,
                            messageText = when {
                                // Precedence is backend text verbatim, then the external message
                                // mapped to a string resource, then the generic error; an external
                                // message missing from the map also falls back to the generic
                                // string.
                                !error.backEndMessage.isNullOrEmpty() -> OakText(error.backEndMessage)
                                !error.externalMessage.isNullOrEmpty() -> OakText(
                                    errorMap.getOrDefault(error.externalMessage, R.string.network_unknown_internal_error)
                                )
                                else -> OakText(R.string.network_unknown_internal_error)
                            }
                        ) },
                        true
                    )
                }
            }

            // The content section gets the whole state and reads what it needs from it.
            contentSection.update(state)

            // Ok and Error need no extra action here, since banners and content were already
            // redrawn above.
            when (val status = state.status) {
                Ok -> Unit
                Error -> Unit
                is AgreementNeeded -> viewModel.fetchUserAgreement(status.subscriptionType)
                is AgreementAwaitingRateEventApproval -> {
                    // The view model is told about the accepted first attempt before the screen is
                    // left for the approval destination.
                    viewModel.setRateEventInitialEnableAttemptAccepted()
                    navigate(
                        NotificationsFragmentDirections.toAgreementApprovalFragment(status.subscriptionType)
                    )
                }
                is AgreementConfirmationNeeded ->
                    AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                        .setTitle(R.string.settings_notifications_user_agreement_title)
                        .setMessage(state.userInfoAgreement)
                        .setPositiveButton(R.string.generic_approve) { _, _ ->
                            viewModel.updateNotificationSettings(
                                status.subscriptionType,
                                true,
                                userAgreementOk = true
                            )
                        }.setNegativeButton(R.string.generic_cancel) { _, _ ->
                            viewModel.cancelAgreement()
                        }.create()
                        .show()
                // For AgreementConfirmationNeeded above, approving resends the same subscription
                // change with the agreement flag set, and cancelling calls cancelAgreement.
                CustodyAccountNeeded -> {
                    // The builder is kept in a variable so the positive button can pass its
                    // context to open a new savings account.
                    val builder = AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                    builder.setTitle(R.string.sni_new_savings_account_alert_title)
                        .setMessage(R.string.sni_settings_research_alert_no_securities_service_link)
                        .setPositiveButton(R.string.sni_new_savings_account_link_button_text) { _, _ ->
                            viewModel.openNewSavingsAccount(builder.context)
                        }.setNegativeButton(R.string.generic_cancel) { _, _ ->
                            viewModel.cancelAgreement()
                        }.create()
                        .show()
                }
                // Continue only opens the system notification settings for this app's package and
                // does not notify the view model; cancel calls cancelAgreement.
                SystemNotificationNeedEnabling ->
                    AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                        .setTitle(R.string.error_dialog_notification_general_setting_is_off_title)
                        .setMessage(R.string.application_permission_denied)
                        .setPositiveButton(R.string.generic_continue) { _, _ ->
                            startActivity(
                                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                            )
                        }.setNegativeButton(R.string.generic_cancel) { _, _ ->
                            viewModel.cancelAgreement()
                        }.create()
                        .show()
            }
        }
    }

    /**
     * Sent without the agreement flag, so the view model can answer with a status that asks for an
     * agreement first.
     */
    private fun onSwitchToggled(type: Subscription.Type, enabled: Boolean) {
        viewModel.updateNotificationSettings(type, enabled)
    }

    private fun onYourAlertsClicked() {
        // Reads the current state at click time and passes the rate-event and securities-research
        // switch states as two booleans.
        val state = viewModel.state.value
        navigate(
            NotificationsFragmentDirections.toYourAlertsFragment(
                state.isEnabled(Subscription.Type.RATE_EVENT),
                state.isEnabled(Subscription.Type.SECURITIES_RESEARCH)
            )
        )
    }

    private fun onPriceAlertsHelpClicked() {
        viewModel.onPriceAlertsHelpClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The same string serves as request key and bundle key; Bundle.getBoolean returns false
        // when the key is absent, which takes the cancel branch.
        super.onCreate(savedInstanceState)
        // Result of the agreement approval screen
        setFragmentResultListener("sniNotificationAgreementApprovalKey") { _, bundle ->
            if (bundle.getBoolean("sniNotificationAgreementApprovalKey")) {
                // A true result enables RATE_EVENT with the agreement marked as accepted.
                viewModel.updateNotificationSettings(
                    Subscription.Type.RATE_EVENT,
                    true,
                    userAgreementOk = true
                )
            } else {
                viewModel.cancelAgreement()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the layout already inflated from the constructor's layout id.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // The toolbar's back action pops this screen off the navigation back stack.
        binding.toolbar.setupToolbar(OakText(R.string.sni_settings2_notifications)) {
            findNavController().popBackStack()
        }

        // Adding order fixes the list order, so error banners always appear above the content.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(contentSection)
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with the new binding.
        viewLifecycleOwner.lifecycleScope.launch {
            collectState(binding)
        }
    }
}

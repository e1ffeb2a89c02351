package se.belleto.calritix.settings.bankid.reonboard.fragment

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.core.runtime.AppLogoutHelper
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlLandingPageViewModel
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlTermsViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText

/** The bank's refusal as an error banner; without a message of the bank's, the general error. */
internal fun errorPanel(message: String): Group = OakBannerItem(
    bannerType = OakBanner.OakBannerType.ERROR,
    messageText = if (message.isBlank()) OakText(R.string.network_unknown_internal_error) else OakText(message),
)

/** Shows the landing's error (the bank's refusal to start the ID control) in [adapter]. */
internal fun setupErrorList(
    owner: LifecycleOwner,
    adapter: GroupAdapter<GroupieViewHolder>,
    viewModel: ReOnboardIdControlLandingPageViewModel,
    @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager,
) {
    viewModel.errorMessage.observe(owner) { message -> adapter.update(listOfNotNull(message?.let { errorPanel(it) })) }
}

/** Shows the terms step's error panel (the bank's refusal of the order) in [adapter]. */
internal fun bindErrorMessages(
    owner: LifecycleOwner,
    adapter: GroupAdapter<GroupieViewHolder>,
    viewModel: ReOnboardIdControlTermsViewModel,
    @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager,
) {
    viewModel.panelItems.observe(owner) { adapter.update(it) }
}

/** The error panel is shown while it holds anything. */
internal class PanelItemsObserver(private val fragment: ReOnboardIdControlTermsFragment) : Observer<List<Group>> {
    override fun onChanged(value: List<Group>) {
        fragment.binding?.errorMessageRecyclerView?.isVisible = value.isNotEmpty()
    }
}

/** The terms step goes where the order leads (the issuing). */
internal class ActionsObserver(private val fragment: ReOnboardIdControlTermsFragment) : Observer<NavDirections> {
    override fun onChanged(value: NavDirections) {
        fragment.navigateTo(value)
    }
}

/** "Klar" on the confirmation: the customer goes on into the app. */
internal class ConfirmationConfirmListener(
    private val fragment: ReOnboardIdControlBankIdIssuingFragment,
) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.viewModel.proceedToFirstLoggedInScreen()
    }
}

/** Asks whether to stop getting the BankID; stopping logs the customer out, as leaving the flow does. */
internal fun Fragment.showCancelDialog(fragmentManager: FragmentManager, owner: LifecycleOwner) {
    fragmentManager.setFragmentResultListener(CANCEL_ISSUING_REQUEST_KEY, owner) { _, result ->
        if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) AppLogoutHelper.logout()
    }
    AlertDialogFragment.newInstance(
        OakText(R.string.re_onboard_bankid_id_control_cancel_alert_header),
        OakText(R.string.re_onboard_bankid_id_control_cancel_alert_text),
        OakText(R.string.re_onboard_bankid_id_control_cancel_alert_log_out_button),
        OakText(R.string.logout_dialog_inactivity_action_stay),
        CANCEL_ISSUING_REQUEST_KEY,
    ).show(fragmentManager, CANCEL_ISSUING_REQUEST_KEY)
}

private const val CANCEL_ISSUING_REQUEST_KEY = "dialogCancelIssuing"

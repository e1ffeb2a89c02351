/*
 * Dispatches values from the verify-and-approve screen to the fragment and its view model, with
 * kind choosing the handler. Kind 0 opens an external-app dialog for a link. Kind 1 handles the
 * account registration response. Kind 2 reacts to view state. Kinds 3, 4 and any other kind
 * forward checkbox changes for the matching terms. Each instance serves a single kind, so the
 * fragment creates one instance per source it listens to.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.showExternalAppDialog
import se.belleto.calritix.feature.accountmanager.model.RegisterAccountResponse
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.Terms
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText

class VerifyAndApproveCallbacks(
    val fragment: VerifyAndApproveFragment,
    val kind: Int
) : Function1<Any?, Unit> {

    /**
     * kind selects the handler and fixes the expected type of value; a mismatched argument fails the
     * cast at runtime.
     */
    override fun invoke(value: Any?) {
        val f = fragment
        when (kind) {
            0 -> f.showExternalAppDialog((value as Link).href)

            1 -> {

                val response = value as RegisterAccountResponse
                // The comparison is exact and case-sensitive, so any other status string takes the
                // error branch.
                if (response.status.equals("SUCCESS")) {
                    f.trackEvent(4)
                    val name = f.viewModel.selectedAccountData.accountName
                    val message = OakText(
                        f.getString(
                            R.string.ptr_create_account_success_message,
                            name,
                            response.account?.fullyFormattedNumber
                        )
                    )
                    // The done dialog is shown before finishFlow runs. The fragment's
                    // confirmationDialogShown flag is then set so it can tell that the dialog has
                    // already appeared.
                    f.showDoneDialog(f, message, false)
                    f.viewModel.finishFlow()
                    f.confirmationDialogShown = true
                } else {
                    // Remove banner if it exists before we add it again
                    val section = f.contentSection
                    // Only the first group is inspected, so an earlier error banner is replaced
                    // only while it still sits at index 0.
                    val existingItem = section.getGroup(0)
                    val errorItem = existingItem as? OakBannerItem
                    errorItem?.let { section.remove(it) }
                    // Account registration error
                    val message = OakText(response.message)
                    val errorBanner = OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageText = message,
                    )
                    // Inserting at index 0 puts the banner above the content, and the scroll that
                    // follows brings it into view.
                    f.contentSection.add(0, errorBanner)
                    f.binding?.recyclerView?.scrollToPosition(0)
                }
            }

            2 -> {
                // Scroll to the top when an error state is shown
                if (value is ManagedViewState.Error) {
                    f.binding?.recyclerView?.let {
                        if (f.requireContext().isAccessibilityEnabled()) {
                            // With accessibility enabled, the scroll is posted to the view's
                            // message queue and runs after the current work instead of
                            // immediately.
                            it.post { it.scrollToPosition(0) }
                        } else {
                            it.scrollToPosition(0)
                        }
                    }
                }
            }

            // Kinds 3 and 4 and the fallback branch map one-to-one onto the three Terms values,
            // and each expects a Boolean checked state.
            3 -> f.viewModel.onTermsCheckedChanged(Terms.DEPOSIT_INSURANCE, value as Boolean)

            4 -> f.viewModel.onTermsCheckedChanged(Terms.DEPOSIT_GUARANTEE, value as Boolean)

            else -> f.viewModel.onTermsCheckedChanged(Terms.GENERAL, value as Boolean)
        }
    }
}

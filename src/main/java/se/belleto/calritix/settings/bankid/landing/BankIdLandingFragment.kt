/*
 * Shows the Mobile BankID landing as a toolbar over a list built by LandingPageAdapter. This
 * fragment is passed in as the LandingPageActions the list reads its links from and reports its
 * taps to. Sign-up and extend taps go to the hosting BankIdActivity, and FAQ rows open a
 * FaqBottomSheet. The tips and the overview row open bank pages through
 * openOverviewAndBlockWebPage. The host must be a BankIdActivity, or the casts in the click
 * handlers throw ClassCastException.
 */
package se.belleto.calritix.settings.bankid.landing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.settings.bankid.BankIdActivity
import se.belleto.calritix.settings.bankid.common.openOverviewAndBlockWebPage
import se.belleto.calritix.settings.bankid.landing.groupie.LandingPageAdapter
import se.belleto.calritix.settings.bankid.order.fragment.AndromedaOrderBankIdTooManyBankIdsVirtualAssistant
import se.belleto.calritix.ui.utils.OakText

/**
 * The Mobile BankID page: a new BankID and extending one (as the bank links them), tips, the FAQ,
 * the overview of the customer's BankIDs, and feedback.
 */
class BankIdLandingFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), LandingPageActions {

    /**
     * This is a getter, so each read calls TdeLinkProvider.findLink again instead of caching the
     * result. Either link is typed nullable.
     */
    override val landingPageData: LandingPageData
        get() = LandingPageData(
            signUpLink = TdeLinkProvider.findLink("IdentificationBankidSignup"),
            extendLink = TdeLinkProvider.findLink("IdentificationBankidExtendedUse"),
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .setToolbarCloseNavigation(OakText(R.string.bankid_landing_page_title)) { activity?.finish() }
        // Feedback and the virtual assistant go through startIfAvailable, so on a device with no
        // handler for those intents the tap does nothing.
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = LandingPageAdapter(
            actions = this,
            onFeedbackClick = { startIfAvailable(CustomerFeedbackNavigation.createIntent(requireContext(), "OTHER_MOBILE_BANKID", "CES_DSEC_Manage_Bankid", 0, null, true)) },
            onVirtualAssistantClick = { startIfAvailable(CustomerServiceNavigation.createIntent(requireContext())) },
            navigator = { openOverviewAndBlockWebPage(YOUTH_MORE_INFORMATION_PAGE) },
        )
    }

    override fun onLandingPageTypeClicked(type: LandingPageType) {
        val host = requireActivity() as BankIdActivity
        // The else branch takes the three FAQ types. The bottom sheet gets the clicked type under
        // "landingPageType" and is tagged with its class name.
        when (type) {
            LandingPageType.SIGNUP -> host.startOrder()
            LandingPageType.EXTEND -> host.startExtend()
            else -> FaqBottomSheet().apply { arguments = bundleOf("landingPageType" to type) }
                .show(parentFragmentManager, FaqBottomSheet::class.java.name)
        }
    }

    override fun onTipsClicked(type: LandingPageTipsType) {
        when (type) {
            LandingPageTipsType.TIPS_EXTENDED_USE_BANKID -> (requireActivity() as BankIdActivity).startExtend()
            LandingPageTipsType.TIPS_SECURITY_TOKEN -> openOverviewAndBlockWebPage(SECURITY_TOKEN_PAGE)
        }
    }

    override fun onOverviewAndBlockClicked() {
        openOverviewAndBlockWebPage(AndromedaOrderBankIdTooManyBankIdsVirtualAssistant.BANK_IDS_PAGE)
    }

    /**
     * Checks resolveActivity first, so startActivity is only called when some activity can take
     * the intent and ActivityNotFoundException is avoided.
     */
    private fun startIfAvailable(intent: Intent) {
        if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent)
    }

    /**
     * Relative paths of bank pages, handed to openOverviewAndBlockWebPage.
     */
    private companion object {
        const val SECURITY_TOKEN_PAGE = "app/hybrid/sakerhetsdosa/bestall"
        const val YOUTH_MORE_INFORMATION_PAGE = "app/hybrid/mobilt-bankid/unga"
    }
}

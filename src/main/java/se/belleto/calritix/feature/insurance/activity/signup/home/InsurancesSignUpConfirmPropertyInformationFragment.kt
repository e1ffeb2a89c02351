/*
 * Builds the confirm-details page of the home insurance sign-up as one flat list of Groupie
 * groups, using the view model's proposal and property responses, and hands it to the adapter in a
 * single update. The primary button works in two stages. The first tap sends the application, and
 * a later tap starts a new flow. The flag that tracks this survives fragment recreation through
 * the saved-instance bundle. The proposal response is observed for the life of the view, and
 * initContent builds the list without scrolling.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import com.xwray.groupie.Group
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.extensions.resetWindowState
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorsFromResponse
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addScrollListener
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.ResponseObserver
import se.belleto.calritix.feature.insurance.view.DetailOakCardListItem
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpConfirmAddressListItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class InsurancesSignUpConfirmPropertyInformationFragment : InsuranceSignUpHomeFragment(),
    TrackableContext {

    /**
     * Set just before the application is sent. It decides what the primary button does next and is
     * passed to the address item as its confirmed state.
     */
    private var proposalRequestSent = false
    /**
     * While true, error groups from the proposal response are placed at the top of the list.
     */
    private var tdeInfoEnabled = true

    /**
     * Kept as a field so that every rebuild passes the same listener instance to the error groups.
     */
    private val tdeItemListener = View.OnClickListener { activateTdeInfoAndRefresh() }

    /**
     * Rebuilds the whole list from current view-model values. The order of the adds below is the
     * order on screen.
     */
    private fun updateSections(scrollToItem: Boolean) {
        val items = ArrayList<Group>()
        if (tdeInfoEnabled) {
            items.addErrorsFromResponse(viewModel.proposalResponse.value, tdeItemListener)
        }
        val propertyResponse = viewModel.propertyResponse.value
        // The title is non-null only if a property response exists, the fragment has a context,
        // and the response failed with a status other than 404. For example, a failed 500 gives
        // the title, while a 404 or a success gives null.
        val infoTitle = propertyResponse?.let {
            context?.run {
                if (!it.isSuccess && it.httpStatusCode != 404)
                    getString(R.string.sni_insurance_sign_up_home_enter_address_found_some_property_info)
                else null
            }
        }
        val infoText = propertyResponse?.infoText()
        // The card appears only when infoText is non-empty, so a title without text is never
        // shown.
        if (!infoText.isNullOrEmpty()) {
            items.add(DetailOakCardListItem(infoTitle, infoText))
        }

        // Users with a protected identity get a different step-counter resource.
        items.addPageTitleSteps(
            R.string.sni_insurance_sign_up_home_enter_address_confirm_details,
            if (viewModel.hasProtectedIdentity()) R.integer.insurance_sign_up_step_counter_confirm_address_protected_identity else R.integer.insurance_sign_up_step_counter_confirm_address
        )

        items.addPriceItem()
        items.addProtectedIdentityInfo()

        items.add(
            InsuranceSignUpConfirmAddressListItem(
                viewModel,
                confirmed = proposalRequestSent,
                callBelletoOnClickListener = { showCallUsDialog() },
                openLinkOnClickListener = { _ -> findNavController().navigate(R.id.toAboutLivingSpaceEtc) }
            )
        )

        items.add(
            OakCopyTextItem(OakText(R.string.sni_insurance_sign_up_home_special_property_info))
        )

        items.addBottomButtons(
            primaryButtonClickListener = BelletoOnClickListener(this) { continueWithPurchase() },
            tertiaryButtonClickListener = null,
            tertiaryButtonDoneClickListener = { trackAbort() }
        )

        items.addBaseInfoItems()

        items.add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))

        items.add(OakSpaceItem(OakSpacingSize.QUAD))

        // A single update with the complete list replaces whatever the adapter showed before.
        adapter.update(items)

        // The predicate compares the last item's top edge with the container height. For example,
        // a top of 800 in a 1000-high container gives true.
        if (scrollToItem) {
            binding?.recyclerView
                ?.addScrollListener(position = null) { lastItemRect, _, containerHeight ->
                    lastItemRect.top < containerHeight
                }
        }
    }

    /**
     * Turns the errors back on and asks for fresh data instead of rebuilding from stale values.
     */
    private fun activateTdeInfoAndRefresh() {
        tdeInfoEnabled = true
        refreshData()
    }

    /**
     * The flag is set before sendApplication, so a repeated tap while the request runs starts a
     * new flow instead of sending again.
     */
    private fun continueWithPurchase() {
        if (proposalRequestSent) {
            startNewFlow()
            return
        }
        proposalRequestSent = true
        viewModel.sendApplication()
    }

    override fun getEventContext(): EventContext {
        // Only HOUSE_HOME gets a named context. Other types, or no selected product, give Unset.
        return when (viewModel.selectedProduct?.type) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceConfirmInformation")
            else -> EventContext.Unset
        }
    }

    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpConfirmPropertyInformationFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on first creation, so the flag keeps its default of false.
        savedInstanceState?.let {
            proposalRequestSent = it.getBoolean(SAVED_HAS_PROPOSAL_REQUEST_BEEN_SENT_IN_THIS_PAGE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to the page records the step again.
        InsuranceAnalyticsStep.HomeSignUpStep.ConfirmInfo().track(dataModel, viewModel)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_HAS_PROPOSAL_REQUEST_BEEN_SENT_IN_THIS_PAGE, proposalRequestSent)
    }

    override fun onStop() {
        super.onStop()
        resetWindowState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to viewLifecycleOwner and stops with the view. It receives the
        // value current at registration.
        viewModel.proposalResponse.observe(
            viewLifecycleOwner,
            ResponseObserver(viewModel.proposalResponse.value, this)
        )

        updateToolbar()
    }

    /**
     * The first build does not attach the scroll listener.
     */
    override fun initContent() {
        updateSections(false)
    }

    companion object {
        private const val SAVED_HAS_PROPOSAL_REQUEST_BEEN_SENT_IN_THIS_PAGE =
            "savedHasProposalRequestBeenSentInThisPage"
    }

}

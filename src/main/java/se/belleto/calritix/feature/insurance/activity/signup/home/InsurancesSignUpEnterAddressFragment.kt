/*
 * Shows the address step of the home insurance sign-up. The adapter holds three sections in a
 * fixed order: errors, operational messages, and the address form. onViewCreated installs them and
 * updateSections replaces the contents of the first and third. The picked municipality comes back
 * as a fragment result under a request key and is written to viewModel.municipalityId. The bottom
 * button changes between price calculation and cancelling a product switch, depending on
 * isProposalFlow.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.extensions.resetWindowState
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorsFromResponse
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addScrollListener
import se.belleto.calritix.feature.insurance.extensions.observeAwesomeEvents
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.ResponseObserver
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpEnterAddressListItem
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class InsurancesSignUpEnterAddressFragment : InsuranceSignUpHomeFragment(),
    TrackableContext {

    private var tdeInfoEnabled = true

    /**
     * Passed to every error group so that dismissing an error is tracked as an abort.
     */
    private val abortListener = View.OnClickListener { trackAbort() }

    /**
     * Hidden when empty, so with no errors the section takes no space in the list.
     */
    private val personalInfoSection by lazy { Section().apply { setHideWhenEmpty(true) } }
    /**
     * These lazy sections are created once per fragment instance and reused when the view is
     * recreated.
     */
    private val operationalMessagesSection by lazy { OperationalMessagesSection() }
    private val addressSection by lazy { Section() }

    /**
     * The default decoration is turned off, and only the price layout is registered with the
     * builder.
     */
    override fun setupItemDecoration() {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.showDefaultDecoration(false)
        // The price item gets its own decoration handling
        builder.addLayout(R.layout.list_item_insurance_price)
        binding?.recyclerView?.addItemDecoration(builder.decoration)
    }

    private fun updateSections(scrollToItem: Boolean) {
        with(ArrayList<Group>()) {
            // Errors from the base-info response come first, followed by those from the proposal
            // response.
            if (tdeInfoEnabled) {
                addErrorsFromResponse(viewModel.baseInfoResponse.value, abortListener)
                addErrorsFromResponse(viewModel.proposalResponse.value, abortListener)
            }
            personalInfoSection.update(this)
        }

        with(ArrayList<Group>()) {
            addPageTitleSteps(
                R.string.sni_insurance_sign_up_home_enter_address_sub_title,
                R.integer.insurance_sign_up_step_counter_enter_address
            )

            addPriceItem()
            addProtectedIdentityInfo()

            add(
                InsuranceSignUpEnterAddressListItem(viewModel,
                    municipality = viewModel.baseInfoResponse.value?.municipality(),
                    municipalityValueOnClick = { navigateToMunicipalityPicker() },
                    switchPropertyOnClick = { navigateToSwitchProduct() },
                    protectedIdentityInfoOnClick = { view -> openInsuranceSavingsInfoPage(view) }
                )
            )

            // Exactly one button listener is set. The normal flow calculates the price, and the
            // proposal flow cancels the product switch.
            addBottomButtons(
                primaryButtonClickListener =
                if (!isProposalFlow) {
                    BelletoOnClickListener(this@InsurancesSignUpEnterAddressFragment) { calculatePrice() }
                } else {
                    null
                },
                tertiaryButtonClickListener =
                if (isProposalFlow) {
                    BelletoOnClickListener(this@InsurancesSignUpEnterAddressFragment) { cancelSwitchProduct() }
                } else {
                    null
                },
                tertiaryButtonDoneClickListener = { trackAbort() }
            )
            addBaseInfoItems()

            add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))

            add(OakSpaceItem(OakSpacingSize.QUAD))

            AppConfigStore.getConfig()

            // Replaces only the address section's contents, leaving the error and message sections
            // as they are.
            addressSection.update(this)
        }

        // Uses the same predicate as above: true while the last item's top edge is above the
        // container's bottom.
        if (scrollToItem) {
            binding?.recyclerView?.addScrollListener(position = null) { lastItemRect, _, containerHeight ->
                lastItemRect.top < containerHeight
            }
        }
    }

    override fun getEventContext(): EventContext {
        // Each of the two home types gets its own named context. Other types, or no selected
        // product, give Unset.
        return when (viewModel.selectedProduct?.type) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceAddress")
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceAddress")
            else -> EventContext.Unset
        }
    }

    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpHomeEnterAddressFragment"

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including when returning from the municipality picker.
        InsuranceAnalyticsStep.HomeSignUpStep.ResidentialInfo().track(dataModel, viewModel)
    }

    override fun onStop() {
        super.onStop()
        resetWindowState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The system back button is routed to osBackButtonPressed.
        setupBackNavigation { osBackButtonPressed() }
        observeAwesomeEvents { awesomeEventReceived(it) }

        // This key must match the default fragmentResultRequestKey in the picker directions. If
        // the result holds no string, the previous municipalityId is kept.
        setFragmentResultListener("InsurancesSignUpEnterAddressFragment_MunicipalityPickerRequestKey") { _, bundle ->
            bundle.getString(resultKeyMunicipalityPickerFragment)?.let { selectedItem ->
                viewModel.municipalityId = selectedItem
            }
        }

        viewModel.propertyResponse.observe(
            viewLifecycleOwner,
            ResponseObserver(viewModel.propertyResponse.value, this)
        )

        viewModel.proposalResponse.observe(
            viewLifecycleOwner,
            ResponseObserver(viewModel.proposalResponse.value, this)
        )

        // The adapter is cleared first so that a recreated view does not add the same sections
        // twice. The add order sets the on-screen order.
        adapter.run {
            clear()
            add(personalInfoSection)
            add(operationalMessagesSection)
            add(addressSection)
        }
        // Bound to the view lifecycle, like the response observers above.
        operationalMessagesSection.observe(viewLifecycleOwner, viewModel)

        updateToolbar()
    }

    /**
     * The first build does not attach the scroll listener.
     */
    override fun initContent() {
        updateSections(false)
    }

}

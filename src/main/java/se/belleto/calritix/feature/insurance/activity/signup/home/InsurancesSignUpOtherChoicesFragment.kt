/*
 * Builds a sign-up step as a list made of five Groupie sections, added to the adapter in a fixed
 * order: responses, main content, subletting, small boats and footer. Each section is rebuilt as a
 * whole by updateItems and its helpers, and each one replaces all of its items on every update.
 * onViewCreated observes the loader and several view model live data values, and it collects the
 * amount flow into PriceUpdateCollector. That collector uses this fragment's view model and
 * focusRestoreHandler. The analytics event context depends on the insurance type of the selected
 * product.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.ResponseObserver
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.extensions.createStepperConfig
import se.belleto.calritix.feature.insurance.extensions.getYesNoText
import se.belleto.calritix.feature.insurance.extensions.postOnLayout
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.view.StepperAddClickListener
import se.belleto.calritix.feature.insurance.view.StepperSubtractClickListener
import se.belleto.calritix.feature.insurance.view.StepperValueChangeAction
import se.belleto.calritix.feature.insurance.view.createSelectionItem
import se.belleto.calritix.feature.insurance.view.updateButtonStates
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakStepper2Item
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class InsurancesSignUpOtherChoicesFragment : InsuranceSignUpHomeFragment(), TrackableContext {

    /**
     * Internal so that PriceUpdateCollector can clear it before it shows the price snackbar. It is
     * null until onViewCreated runs.
     */
    internal var focusRestoreHandler: FocusRestoreHandler? = null
    private var focusedPosition: Int? = null
    private lateinit var rootView: View

    private val responseSection = Section()
    private val mainSection = Section()
    private val sublettingSection = Section()
    private val smallBoatsSection = Section()
    private val footerSection = Section()

    /**
     * When false, updateResponseSection empties the response section instead of adding error
     * items.
     */
    private var showResponseItems = true
    private val itemClickListener =
        DropdownItemClickListener(this, 0)

    override val eventContext: EventContext
        get() = when (viewModel.selectedProduct?.insuranceType) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceOptionals")
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceOptionals")
            else -> EventContext.Unset
        }

    override val screenName: String
        get() = "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpOtherChoicesFragment"

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only on the first display.
        InsuranceAnalyticsStep.HomeSignUpStep.OtherChoices().track(dataModel, viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receives null if the binding is not available.
        focusRestoreHandler = FocusRestoreHandler(binding?.recyclerView)

        adapter.run {
            // Clearing first keeps the five sections from appearing twice if the adapter still
            // holds groups from an earlier view.
            clear()
            add(responseSection)
            add(mainSection)
            add(sublettingSection)
            add(smallBoatsSection)
            add(footerSection)
        }

        loader.liveIsLoading.observe(
            viewLifecycleOwner,
            Observer(SecurityQuoteClickHandler(this, 1))
        )

        // Tied to the view lifecycle scope, so collection stops when the view is destroyed and
        // starts again for each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.liveAmountLoader.asFlow()
                .collect(PriceUpdateCollector(this@InsurancesSignUpOtherChoicesFragment))
        }

        viewModel.priceLiveData.observe(
            viewLifecycleOwner,
            Observer(SecurityQuoteClickHandler(this, 3))
        )

        viewModel.liveAmountFlag.observe(
            viewLifecycleOwner,
            Observer(SecurityQuoteClickHandler(this, 4))
        )

        // The proposal value at registration time is handed to the observer along with the live
        // data itself.
        viewModel.proposalLiveData.observe(
            viewLifecycleOwner,
            Observer(ResponseObserver(15, viewModel.proposalLiveData.value, this))
        )

        viewModel.eventLiveData.observe(
            viewLifecycleOwner,
            Observer(SecurityQuoteClickHandler(this, 0))
        )

        // Called only after every observer and the collector are registered.
        onViewSetupFinished()
    }

    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        // With drawing off by default, only the two layouts registered below are decorated: the
        // copy item gets no divider and oak_list_item gets one.
        builder.decoration.drawByDefault = false
        builder.withoutDivider(R.layout.list_item_insurance_copy)
        builder.withDivider(R.layout.oak_list_item, true)
        return builder.decoration
    }

    override fun initContent() {
        // Builds the content without posting the layout callback on the recycler view.
        updateItems(bindRecyclerView = false)
    }

    private fun updateItems(bindRecyclerView: Boolean) {
        updateResponseSection()
        val mainItems = mutableListOf<com.xwray.groupie.Item<*>>()
        addPageTitleSteps(
            mainItems,
            R.string.sni_insurance_sign_up_other_choices,
            if (isProposalFlow && !viewModel.isPropertyStepSkipped()) {
                R.integer.insurance_sign_up_step_counter_other_choices_property
            } else {
                R.integer.insurance_sign_up_step_counter_other_choices
            }
        )
        addPriceItem(mainItems)
        addProtectedIdentityInfo(mainItems)
        mainSection.update(mainItems, true)
        sublettingSection.apply {
            val items = mutableListOf<com.xwray.groupie.Item<*>>()
            // If there is no product, no type, or a type that cannot have subletting protection,
            // the list stays empty and update clears any earlier subletting items.
            viewModel.selectedProduct?.insuranceType?.run {
                if (canHaveProtectionWhenSubletting) {
                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    items.add(OakHeaderItem(14, 0L, OakText(R.string.sni_insurance_sign_up_subletting), null))
                    items.add(createSelectionItem(
                        context?.getString(R.string.sni_insurance_home_is_rented_out_label_text),
                        getYesNoText(viewModel.isRentedOut),
                        null,
                        DropdownCallbackAdapter(this@InsurancesSignUpOtherChoicesFragment, 0)
                    ))
                }
            }
            update(items, true)
        }
        updateSmallBoatsSection()
        footerSection.apply {
            val items = mutableListOf<com.xwray.groupie.Item<*>>()
            // The primary click is wrapped in BelletoOnClickListener, the second button argument
            // is null, and aborting calls trackAbort.
            addBottomButtons(
                items,
                BelletoOnClickListener(
                    this@InsurancesSignUpOtherChoicesFragment,
                    DropdownItemClickListener(this@InsurancesSignUpOtherChoicesFragment, 1)
                ),
                null,
                this@InsurancesSignUpOtherChoicesFragment::trackAbort
            )
            addBaseInfoItems(items)
            items.add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))
            items.add(OakSpaceItem(OakSpacingSize.QUAD))
            update(items, true)
        }
        // Only callers that pass true get the post-layout callback. initContent passes false.
        if (bindRecyclerView) {
            binding?.run {
                recyclerView.postOnLayout(
                    null,
                    DropdownCallbackAdapter(this@InsurancesSignUpOtherChoicesFragment, 2)
                )
            }
        }
    }

    private fun updateResponseSection() {
        val items = mutableListOf<com.xwray.groupie.Item<*>>()
        // Reads the current proposal value each time, so calling this again shows errors from the
        // latest response.
        if (showResponseItems) {
            InsuranceListFragment.addErrorsFromResponse(
                items,
                viewModel.proposalLiveData.value,
                itemClickListener
            )
        }
        responseSection.update(items, true)
    }

    private fun updateSmallBoatsSection() {
        val items = mutableListOf<com.xwray.groupie.Item<*>>()
        // Only the exact TENANT_OWNERSHIP type hides the stepper. TENANT_OWNERSHIP_HOME and a
        // missing product both still show it.
        val isTenantOwnership = viewModel.selectedProduct?.insuranceType == InsuranceType.TENANT_OWNERSHIP
        if (!isTenantOwnership) {
            val config = viewModel.baseInfoLiveData.value.createStepperConfig(
                getString(R.string.spim_insurance_home_insured_small_boats),
                viewModel.priceLiveData.value ?: 0
            )
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_home_insure_small_boat), null))

            // In read-only mode the stepper, its buttons and its enabled flag are all disabled
            // together.
            val isEnabled = !isReadOnly()
            val onValueChanged = SecurityQuoteClickHandler(this, 2)
            val stepperItem = OakStepper2Item(
                OakTextConfig(OakText(config.label), null),
                config.value.toFloat(),
                false,
                id = Objects.hash(config.label, config.value, isEnabled).toLong()
            )
            // Subtract and add buttons both report the new value through the same callback
            val subtractListener = StepperSubtractClickListener(
                config,
                StepperValueChangeAction(onValueChanged, stepperItem, isEnabled, config, 0)
            )
            // The listener is set on the stepper view, if one exists, and is also stored on the
            // item. The same pair of steps is repeated for the add button.
            stepperItem.stepper?.setSubtractClickListener(subtractListener)
            stepperItem.subtractClickListener = subtractListener
            val addListener = StepperAddClickListener(
                config,
                StepperValueChangeAction(onValueChanged, stepperItem, isEnabled, config, 1)
            )
            stepperItem.stepper?.setAddClickListener(addListener)
            stepperItem.addClickListener = addListener
            // Button states are computed from the range 0 to config.maxValue and the current
            // value, together with the enabled flag.
            stepperItem.updateButtonStates(isEnabled, 0, config.maxValue, config.value)
            stepperItem.stepper?.isEnabled = isEnabled
            stepperItem.stepperEnabled = isEnabled
            items.add(stepperItem)

            items.add(
                OakLinkItem(
                    type = OakLink.LinkType.HELP,
                    text = OakText(R.string.spim_insurance_home_insured_small_boats_about),
                    listener = DropdownCallbackAdapter(this, 1)
                )
            )
        }
        // For TENANT_OWNERSHIP the empty list removes any small boat items shown earlier.
        smallBoatsSection.update(items, true)
    }

    companion object
}

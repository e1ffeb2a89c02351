/*
 * Shows one vehicle insurance quote as a scrolling list of Groupie sections under a toolbar, and
 * turns the user's taps into Actions sent to the vehicle view model. The vehicle, edit coverage
 * and edit mileage view models are scoped to the vehicle quotes nav graph, so the edit pages
 * reached from here share them; the common view model is scoped to this fragment. onResume gives
 * the vehicle view model the nav arguments once. onViewCreated binds the view and starts
 * StateCollector, which rebuilds the sections on each state, and EffectCollector, which handles
 * one-off effects. The companion holds section builders, written as fragment extensions, that
 * StateCollector calls.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.oakText
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.sendAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.Action
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditCoverageViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditMileageViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleViewModel
import se.belleto.calritix.feature.insurance.activity.signup.model.AccommodationData
import se.belleto.calritix.feature.insurance.activity.signup.model.CoverageLevelData
import se.belleto.calritix.feature.insurance.activity.signup.model.DeductibleData
import se.belleto.calritix.feature.insurance.activity.signup.model.MileageData
import se.belleto.calritix.feature.insurance.activity.signup.model.PackageData
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeNestedScrollView
import se.belleto.calritix.feature.insurance.extensions.bindScrollViewAdapter
import se.belleto.calritix.feature.insurance.extensions.removeSpaces
import se.belleto.calritix.feature.insurance.extensions.setContentDescription
import se.belleto.calritix.feature.insurance.extensions.toValueConfig
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.getTitleRes
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.toSentence
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.insurance.nonlife.model.RelatedDocuments
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class InsuranceQuotesVehicleFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    init {
        // Built during construction, so it exists before any lifecycle callback runs. The instance
        // is not stored in a field.
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Non-null only between onViewCreated and onDestroyView. EffectCollector reaches it through a
     * safe call, so after the view is destroyed that call does nothing.
     */
    internal var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * Scoped to this fragment. Its events are forwarded to the vehicle view model as
     * OnCommonEvent, and it is passed as the event listener when a document is opened.
     */
    internal val commonViewModel by viewModels<InsuranceCommonViewModel>()

    /**
     * All three are scoped to the nav_graph_insurances_vehicle_quotes back stack entry. They
     * outlive this fragment's view and are the same instances the edit screens in that graph get,
     * which is how the collectors pass data to those screens.
     */
    internal val vehicleViewModel by navGraphViewModels<InsuranceQuotesVehicleViewModel>(R.id.nav_graph_insurances_vehicle_quotes)
    internal val editCoverageViewModel: InsuranceQuotesVehicleEditCoverageViewModel by navGraphViewModels(R.id.nav_graph_insurances_vehicle_quotes)
    internal val editMileageViewModel: InsuranceQuotesVehicleEditMileageViewModel by navGraphViewModels(R.id.nav_graph_insurances_vehicle_quotes)

    internal val args by navArgs<InsuranceQuotesVehicleFragmentArgs>()

    /**
     * True only when the quote is not being sent to sign and signing is allowed. For example,
     * isSendQuoteToSign false with isSigningAllowed true gives true; any other pair gives false.
     * It decides whether section headers get edit actions and whether the continue button is
     * shown.
     */
    private val isEditable: Boolean
        get() = !args.isSendQuoteToSign && args.isSigningAllowed

    private val headerSection = Section()
    internal val infoSection = Section()
    /**
     * Its click runs onPriceSectionClicked, which calls the view model directly instead of sending
     * an Action.
     */
    internal val priceSection = PriceSection(this::onPriceSectionClicked)
    internal val detailsSection = Section()
    internal val documentsSection = Section()
    internal val objectSection = Section()
    private val coverageSection = Section()
    private val mileageSection = Section()
    private val continueSection = Section()
    internal val relatedDocumentsSection = Section()
    internal val bottomSection = Section()

    /**
     * Created on first use, which is the bindScrollViewAdapter call in onViewCreated. The sections
     * are passed in this order. EffectCollector hands the same instance to unbindScrollViewAdapter
     * on a general error.
     */
    internal val scrollViewAdapter by lazy {
        ScrollViewAdapter(listOf(), listOf(
            headerSection,
            infoSection,
            priceSection,
            detailsSection,
            documentsSection,
            objectSection,
            coverageSection,
            mileageSection,
            continueSection,
            relatedDocumentsSection,
            bottomSection
        ))
    }

    override fun onResume() {
        super.onResume()

        // The vehicle view model outlives this fragment's view, for example while an edit page is
        // open. The arguments are sent only while its state reports not initialized, so later
        // resumes do not send them again.
        if (!vehicleViewModel.state.value.isInitialized) {
            sendAction(
                vehicleViewModel,
                Action.OnSetArguments(
                    quotesId = args.quotesId,
                    productType = args.productType,
                    isEditQuote = args.isEditQuote,
                    isSendQuoteToSign = args.isSendQuoteToSign,
                    isSigningAllowed = args.isSigningAllowed
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view).apply {
            // setup window insets
            toolbar.applyEdgeToEdgeNestedScrollView(scrollView)

            // setup toolbar
            toolbar.setupToolbar(
                title = if (args.isEditQuote) {
                    // When an existing quote is edited, the toolbar gets the fixed edit title.
                    // Otherwise the title comes from the product type.
                    OakText(R.string.spim_insurance_edit_page_title)
                } else {
                    args.productType.getTitleRes()
                },
                onNavigationClicked = { findNavController().navigateUp() }
            )

            bindScrollViewAdapter(scrollViewAdapter)
        }

        // The field is assigned only after the apply block has set up insets, toolbar and adapter.
        this.binding = binding

        // common events
        commonViewModel.event.observe(viewLifecycleOwner) { event ->
            sendAction(vehicleViewModel, Action.OnCommonEvent(event))
        }

        // state
        viewLifecycleOwner.lifecycleScope.launch {
            val stateCollector = StateCollector(this@InsuranceQuotesVehicleFragment)
            // Both collectors run in the view lifecycle scope, so they are cancelled when the view
            // is destroyed. flowWithLifecycle also stops collection when the lifecycle drops below
            // started and restarts it when the lifecycle comes back.
            vehicleViewModel.state.flowWithLifecycle(lifecycle).collect(stateCollector)
        }

        // effects
        viewLifecycleOwner.lifecycleScope.launch {
            val effectCollector = EffectCollector(this@InsuranceQuotesVehicleFragment)
            // Effects are collected the same way, but in a separate coroutine, so state and
            // effects are collected independently of each other.
            vehicleViewModel.effect.flowWithLifecycle(lifecycle).collect(effectCollector)
        }
    }

    // region Actions

    private fun onPriceSectionClicked() = vehicleViewModel.onPriceSectionClick()

    /**
     * Each handler below only wraps a user event as an Action for the vehicle view model. The
     * resulting state or effect comes back through the collectors.
     */
    private fun onEditMileageClicked() {
        sendAction(vehicleViewModel, Action.OnEditMileageClicked)
    }

    private fun onEditCoverageClicked() {
        sendAction(vehicleViewModel, Action.OnEditCoverageClicked)
    }

    private fun onContinueClicked() {
        sendAction(vehicleViewModel, Action.OnContinueClicked)
    }

    /**
     * Wired by StateCollector to the button in the details attention box shown when a quote is
     * sent to sign.
     */
    internal fun onContentClicked() {
        sendAction(vehicleViewModel, Action.OnCallUsClicked)
    }

    internal fun onRetryClicked() {
        sendAction(vehicleViewModel, Action.OnRetryClicked)
    }

    internal fun onCancelClicked() {
        sendAction(vehicleViewModel, Action.OnCancelClicked)
    }

    /**
     * Used both by the document item in the documents section and by the related documents
     * section, each wired in StateCollector.
     */
    internal fun onRelatedDocumentClicked(document: RelatedDocuments) {
        sendAction(vehicleViewModel, Action.OnRelatedDocumentClicked(document))
    }

    // endregion

    companion object {
        /**
         * Rebuilds the mileage section. When canShow is false, or neither row is available, an
         * empty list is passed to update, which clears the section.
         */
        internal fun InsuranceQuotesVehicleFragment.updateMileageSection(
            canShow: Boolean,
            data: MileageData,
            residentialAreaData: AccommodationData
        ) {
            val sectionList = mutableListOf<Group>()

            if (canShow) {
                val hasMileageData = data.isAvailable
                val hasResidentialData = residentialAreaData.isAvailable

                if (hasMileageData) {
                    val item = OakListItem(
                        label = ListItemUtils.labelConfig(R.string.spim_insurance_vehicle_quote_annual_mileage_label),
                        value = data.selectedMileage.displayName.toValueConfig(),
                    )

                    // The spoken description comes from the selected mileage's talkbackName, while
                    // the visible value uses its displayName.
                    sectionList += item.setContentDescription(
                        contentDescription = data.selectedMileage.talkbackName
                    )
                }

                if (hasResidentialData) {
                    val item = OakListItem(
                        label = ListItemUtils.labelConfig(R.string.spim_insurance_vehicle_quote_residential_type_label),
                        value = residentialAreaData.selectedAccommodation.displayNameAsOakText().toValueConfig(),
                    )

                    sectionList += item
                }

                // The header goes in at index 0 only when at least one row was added. For example,
                // mileage available and accommodation not gives the header and then the mileage
                // row; neither available gives an empty section with no header.
                if (sectionList.isNotEmpty()) {
                    // Editable quotes get a header whose edit action sends OnEditMileageClicked.
                    // Other quotes get a plain header with the same text.
                    if (isEditable) {
                        // Add edit button to section header
                        sectionList.add(
                            index = 0,
                            element = OakHeaderActionItem(
                                headerText = OakText(R.string.spim_insurance_home_quote_about_insurance_section_header),
                                actionText = OakText(R.string.generic_edit),
                                onActionClicked = { onEditMileageClicked() }
                            )
                        )
                    } else {
                        sectionList.add(
                            index = 0,
                            element = OakHeaderItem(
                                headerText = OakText(R.string.spim_insurance_home_quote_about_insurance_section_header)
                            )
                        )
                    }
                }
            }

            // Replaces the whole section content in one call; the second argument true is
            // Groupie's detectMoves flag.
            mileageSection.update(sectionList.toList(), true)
        }

        /**
         * Adds spacing and a primary continue button only when canShow is true and the quote is
         * editable. StateCollector passes isEnabled as false while the state is loading.
         */
        internal fun InsuranceQuotesVehicleFragment.updateContinueSection(
            canShow: Boolean,
            isEnabled: Boolean
        ) {
            val sectionList = mutableListOf<Group>()

            if (canShow && isEditable) {
                sectionList += OakSpaceItem(OakSpacingSize.DOUBLE)
                sectionList += OakButtonItem(
                    button = Button.PRIMARY,
                    buttonText = OakText(R.string.generic_continue),
                    onButtonClicked = this::onContinueClicked,
                    isEnabled = isEnabled
                )
            }

            continueSection.update(sectionList.toList(), true)
        }

        /**
         * Rebuilds the coverage section from the passed data. The header title is the exception:
         * it reads the product type from the vehicle view model's current state and picks the
         * package or no-package title.
         */
        internal fun InsuranceQuotesVehicleFragment.updateCoverageSection(
            canShow: Boolean,
            data: CoverageLevelData,
            deductibleData: DeductibleData,
            packageData: PackageData
        ) {
            val sectionList = mutableListOf<Group>()

            if (canShow) {
                @StringRes val headerTitle =
                    if (vehicleViewModel.state.value.productType.hasPackage()) {
                        R.string.spim_insurance_sign_up_vehicle_coverage_level_title
                    } else {
                        R.string.spim_insurance_sign_up_vehicle_coverage_level_title_no_package
                    }

                // Same header choice as in the mileage section: an edit action that sends
                // OnEditCoverageClicked, but only when isEditable.
                if (isEditable) {
                    sectionList.add(
                        element = OakHeaderActionItem(
                            headerText = OakText(headerTitle),
                            actionText = OakText(R.string.generic_edit),
                            onActionClicked = this::onEditCoverageClicked
                        )
                    )
                } else {
                    sectionList.add(
                        element = OakHeaderItem(
                            headerText = OakText(headerTitle)
                        )
                    )
                }

                // coverage level
                sectionList += OakListItem(
                    label = ListItemUtils.labelConfig(R.string.spim_insurance_vehicle_quote_coverage_level_label),
                    value = OakText(data.coverageLevel.shortEnglishResId).toValueConfig()
                )

                // deductible
                val hasDeductible = deductibleData.isAvailable && deductibleData.amount != 0
                // A deductible row appears only when the deductible is available and its amount is
                // not 0, so an available deductible of 0 is hidden.
                if (hasDeductible) {
                    // The amount is formatted with formatAmount and then placed in the generic
                    // amount format string.
                    val deductibleStr = getString(
                        R.string.generic_amount_format,
                        deductibleData.amount.formatAmount()
                    )
                    val item = OakListItem(
                        label = ListItemUtils.labelConfig(R.string.sni_insurance_sign_up_vehicle_damage_deductible_label),
                        value = OakText(deductibleStr).toValueConfig()
                    )
                    // The spoken description is built through removeSpaces from the same formatted
                    // string, so the visible text and the description come from one value.
                    val stringWithoutSpaces = removeSpaces(3, deductibleStr)
                    sectionList += item.setContentDescription(
                        contentDescription = stringWithoutSpaces.oakText()
                    )
                }

                // package
                if (packageData.isAvailable) {
                    // Added only when the package is available. The value is the product package
                    // rendered by toSentence.
                    sectionList += OakListItem(
                        label = ListItemUtils.labelConfig(R.string.spim_insurance_vehicle_quote_package_label),
                        value = OakText(
                            packageData
                                .productPackage
                                .toSentence()
                        ).toValueConfig()
                    )
                }
            }

            // As in the other builders, canShow false leaves the list empty and clears the
            // section.
            coverageSection.update(sectionList.toList(), true)
        }
    }
}

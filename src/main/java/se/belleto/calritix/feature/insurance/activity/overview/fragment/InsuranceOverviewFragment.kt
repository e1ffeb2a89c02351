/*
 * Renders the insurance overview screen as one Groupie list built from fixed sections: error and
 * maintenance banners, a login hint, to-do errands, quotes, applications, future, current and
 * cancelled insurances, an empty state, sign-up offers, discounts, inspiration, an about-insurer
 * block, and three slots filled by setUpNbaObservers. The section objects are fragment fields and
 * outlive the view. Each onViewCreated builds a new adapter, adds the sections in a fixed order,
 * attaches LiveData observers and renders every section once. Most state comes from
 * InsuranceOverviewViewModel, scoped to the overview navigation graph; its selected OverviewFilter
 * and shouldShow flags decide which sections get content. On the first view creation a start
 * destination from the navigation arguments may preselect a filter or open a sign-up flow.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.InsuranceNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.LogLevel
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.core.ui.extensions.setupWithIcon
import se.belleto.calritix.feature.insurance.activity.overview.extensions.createInsuranceGroupieItems
import se.belleto.calritix.feature.insurance.activity.overview.extensions.discountGroupieItems
import se.belleto.calritix.feature.insurance.activity.overview.extensions.errandsForFilter
import se.belleto.calritix.feature.insurance.activity.overview.extensions.handleActivityResult
import se.belleto.calritix.feature.insurance.activity.overview.extensions.handleNavigationAction
import se.belleto.calritix.feature.insurance.activity.overview.extensions.hasInsurances
import se.belleto.calritix.feature.insurance.activity.overview.extensions.lifeAndHealthGroupieItems
import se.belleto.calritix.feature.insurance.activity.overview.extensions.navigateToDiscountInformation
import se.belleto.calritix.feature.insurance.activity.overview.extensions.navigateToHealthDeclarationQuestions
import se.belleto.calritix.feature.insurance.activity.overview.extensions.navigateToInsuranceInbox
import se.belleto.calritix.feature.insurance.activity.overview.extensions.navigateToLogin
import se.belleto.calritix.feature.insurance.activity.overview.extensions.shouldShowDiscountSection
import se.belleto.calritix.feature.insurance.activity.overview.extensions.shouldShowHomeInsurance
import se.belleto.calritix.feature.insurance.activity.overview.extensions.shouldShowLifeAndHealthInsurance
import se.belleto.calritix.feature.insurance.activity.overview.extensions.shouldShowOverview
import se.belleto.calritix.feature.insurance.activity.overview.extensions.shouldShowVehicleInsurance
import se.belleto.calritix.feature.insurance.activity.overview.extensions.showLogoutConfirmationDialogOnLongClick
import se.belleto.calritix.feature.insurance.activity.overview.extensions.signUpGroupieItems
import se.belleto.calritix.feature.insurance.activity.overview.extensions.vehicleGroupieItems
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceDestinationType
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceStatusTypes
import se.belleto.calritix.feature.insurance.activity.overview.model.NavigationActionType
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilter
import se.belleto.calritix.feature.insurance.activity.overview.model.PrivateOverviewFilterTabs
import se.belleto.calritix.feature.insurance.activity.overview.view.AboutInsurerSection
import se.belleto.calritix.feature.insurance.activity.overview.view.insuranceListTitleItem
import se.belleto.calritix.feature.insurance.activity.overview.view.oakInformationAreaItem
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding
import se.belleto.calritix.feature.insurance.extensions.handleError
import se.belleto.calritix.feature.insurance.extensions.setupElevationOnScroll
import se.belleto.calritix.feature.insurance.extensions.startDocumentsFeature
import se.belleto.calritix.feature.insurance.model.DestinationData
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.feature.insurance.view.ErrorSection
import se.belleto.calritix.feature.insurance.view.OperationalBannerSection
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesEditArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Uses the fragment_recycler_view_with_toolbar_no_recycling layout. It overrides the
 * ManagedFragment hooks showLoading, showError, finish and onReload so that shared error and
 * loading handling can drive this screen.
 */
class InsuranceOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling),
    ManagedFragment {

    /**
     * Runs when the fragment is constructed, before any lifecycle callback. The handler is created
     * with this fragment and is not kept in a field.
     */
    init {
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Non-null only between onViewCreated and onDestroyView. Every later access uses safe calls,
     * so an update that arrives while no view exists does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarNoRecyclingBinding? = null

    /**
     * Only startNavData is read, and only while insurancesDataModel reports that the start
     * destination has not been handled yet.
     */
    private val args: InsuranceOverviewFragmentArgs by navArgs()

    // Set to false when a handled start destination skips the setup in onViewCreated once
    private var needsSetup = true

    /**
     * Activity-scoped, so this instance is shared with other fragments hosted by the same
     * activity.
     */
    val customerInformationViewModel by activityViewModels<InsuranceCustomerInformationViewModel>()

    /**
     * These view models are scoped to the insuranceOverviewNavigation graph. They live while that
     * graph is on the back stack and are shared by its fragments, so the selected filter and
     * loaded data remain when the user comes back from a child screen.
     */
    val overviewViewModel by navGraphViewModels<InsuranceOverviewViewModel>(R.id.insuranceOverviewNavigation)
    val detailsArgsViewModel by navGraphViewModels<InsuranceDetailsArgsViewModel>(R.id.insuranceOverviewNavigation)
    val quotesEditArgsViewModel by navGraphViewModels<InsuranceQuotesEditArgsViewModel>(R.id.insuranceOverviewNavigation)

    /**
     * Fragment-scoped. It is used only to open the about-insurer documents link.
     */
    private val commonViewModel by viewModels<InsuranceCommonViewModel>()

    /**
     * Fragment-scoped. Its navigationLiveData re-renders the to-do section, and it feeds the top,
     * middle and bottom slots.
     */
    private val nbaViewModel by viewModels<NbaViewModel>()

    /**
     * Graph-scoped, so isStartSignupHandled stays set when this fragment's view is recreated. The
     * start destination is therefore acted on once per graph instance.
     */
    private val insurancesDataModel by navGraphViewModels<InsurancesDataModel>(R.id.insuranceOverviewNavigation)

    val signUpVehicleProductsRepository by navGraphViewModels<InsurancesSignUpVehicleProductsRepository>(R.id.insuranceOverviewNavigation)

    /**
     * Activity result launchers have to be registered while the fragment is being initialised,
     * which is why this is a property initializer. Results go to the handleActivityResult
     * extension.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleActivityResult(it) }

    /**
     * The launcher's completion callback reloads the whole overview.
     */
    private val nbaHandler = registerNbaLauncher { onReload() }

    private val errorSection = ErrorSection()

    private val operationalMessagesSection = OperationalMessagesSection()

    /**
     * Dismissing the banner clears maintenanceMessagesError. That clearing triggers its observer,
     * which hides the banner and re-evaluates the empty state.
     */
    private val operationalBannerSection = OperationalBannerSection(::onMaintenanceMessageDismissed)

    /**
     * Each Section below is filled only by its update method, using Section.update with move
     * detection. Passing an empty list clears the section without removing it from the adapter, so
     * the position of every section stays fixed.
     */
    private val loginHintSection = Section()

    private val cardifMessageSection = Section()

    private val toDoSection = Section()

    private val quotesSection = Section()

    private val applicationsSection = Section()

    private val futureSection = Section()

    private val currentSection = Section()

    private val signUpSection = Section()

    private val emptyStateSection = Section()

    private val cancelledSection = Section()

    private val discountSection = Section()

    private val inspirationSection = Section()

    /**
     * Static content built once, when the fragment is constructed. It is never updated, only
     * re-added to each new adapter.
     */
    private val aboutInsurerSection = AboutInsurerSection().apply {
        add(OakHeaderItem(R.string.spim_insurance_overview_about_insurer_title))
        add(OakCopyTextItem(OakText(R.string.spim_insurance_overview_about_insurer_text)))
        add(
            OakLinkItem(
                OakLink.LinkType.EXTERNAL,
                OakText(R.string.spim_insurance_overview_about_insurer_link_text),
                onClick = { onAboutInsurerLinkClicked() }
            )
        )
    }

    /**
     * The top, middle and bottom sections stay empty here. setUpNbaObservers fills them under the
     * keys TOP, MIDDLE and BOTTOM, and their place in the adapter decides where that content
     * appears.
     */
    private val topSection = Section()

    private val middleSection = Section()

    private val bottomSection = Section()

    /**
     * Any result from a details screen, whatever its result code, reloads the overview.
     */
    val detailsResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onReload() }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, including a return from a child screen, not only on first
        // display.
        InsuranceAnalyticsStep.PageInsurancesLanding().track()
    }

    override fun onDestroyView() {
        // The binding is released before super.onDestroyView, so no code run after this point can
        // reach the old views.
        binding = null

        super.onDestroyView()
    }

    /**
     * The list and the loading indicator are always toggled in opposite directions. Without a
     * binding, nothing happens.
     */
    override fun showLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
        binding?.recyclerView?.isVisible = !loading
    }

    override fun showError(
        viewState: ManagedViewState.Error,
        section: Section?,
        manager: FragmentManager?
    ) {
        // After the shared error handling, the recycler view gets the error state with onReload as
        // its retry action.
        super.showError(viewState, section, manager)
        binding?.recyclerView?.handleError(viewState) { onReload() }
    }

    override fun finish() {
        // Finishes the host activity. If the fragment is not attached, nothing happens.
        activity?.finish()
    }

    /**
     * Every refresh flag is set before filterKeySections is called. This entry point is used by
     * error retry, the NBA launcher, the details launcher and the toolbar long-click.
     */
    override fun onReload() {
        overviewViewModel.apply {
            shouldRefreshInsuranceDetails = true
            shouldRefreshInsuranceCases = true
            shouldRefreshSignUpConfig = true
            shouldRefreshApplicationFilters = true
            shouldRefreshLoginStatus = true
            shouldRefreshMaintenanceMessages = true
            shouldCheckCrosssellingQuestionnaire = true
            filterKeySections()
        }
    }

    /**
     * A banner text exists only when a maintenance error is present and NBA is disabled. For
     * example, an empty message shows the fallback resource text, "X" is shown as is, and null
     * passes null to setMessage.
     */
    private fun updateErrorBanner() {
        val message = overviewViewModel.maintenanceMessagesError.value
        val text = when {
            message != null && !overviewViewModel.isNbaEnabled -> if (message.isEmpty()) {
                OakText(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
            } else {
                OakText(message)
            }
            else -> null
        }

        operationalBannerSection.setMessage(text)

        // When a banner is shown, the recycler view is given a null state with onReload as retry,
        // the same call the error observer makes.
        if (text != null) {
            binding?.recyclerView?.handleError(null) { onReload() }
        }
    }

    private fun onMaintenanceMessageDismissed() {
        overviewViewModel.maintenanceMessagesError.value = null
    }

    private fun updateLoginSection() {
        // A login status that has not yet arrived counts as true, so the hint card appears until a
        // false value is emitted.
        val showLoginHint = overviewViewModel.loginStatusEvent.value ?: true
        val groups = mutableListOf<Group>()

        if (showLoginHint) {
            groups.add(
                OakActionCardImageRightItem(
                    OakText(R.string.overview_login_hint_card_title),
                    OakText(R.string.overview_login_hint_card_description),
                    R.style.OakActionCardImageRight_Apricot,
                    OakActionCardImageRight.TitleStyle.ORANGE,
                    drawableRes = R.drawable.ic_insurance_login_hint_card,
                    cardClickListener = { navigateToLogin() }
                )
            )
        }

        // An empty list clears the hint while the section keeps its slot.
        loginHintSection.update(groups, true)
    }

    /**
     * Builds the empty-state section in up to three parts: the inspiration heading, one
     * no-insurance message chosen by filter, and a notice for customers with a fictitious personal
     * number. The last two are mutually exclusive because they test hasFictitiousPersonalNumber in
     * opposite ways.
     */
    private fun updateEmptyState() {
        val groups = mutableListOf<Group>()
        if (overviewViewModel.shouldShowDiscountSection) {
            groups.add(OakPageTitleItem(OakText(R.string.sni_insurance_inspiration_title)))
            groups.add(OakCopyTextItem(OakText(R.string.sni_insurance_inspiration_text)))
        }

        val model = overviewViewModel
        // The no-insurance message needs all of the following: a logged-in session, visible tabs,
        // no maintenance error, no insurances, and a real personal number.
        if (sessionStore.session.isLoggedIn && model.shouldShowTabs &&
            model.maintenanceMessagesError.value == null && !model.hasInsurances &&
            !model.customerRepository.customer.hasFictitiousPersonalNumber
        ) {
            // The spacer is added only when no inspiration heading comes before the message, so
            // the message never sits directly under the sections above it.
            if (groups.isEmpty()) {
                groups.add(OakSpaceItem(OakSpacingSize.TRIPLE))
            }

            // This when is an expression, so it must cover every OverviewFilter value. Adding a
            // filter value requires a new branch here.
            val item = when (overviewViewModel.currentFilter()) {
                OverviewFilter.OVERVIEW -> oakInformationAreaItem(
                    R.string.overview_no_active_insurances_overview_title,
                    R.string.overview_no_active_insurances_overview_text
                )
                OverviewFilter.HOME -> oakInformationAreaItem(
                    R.string.overview_no_active_insurances_home_title,
                    R.string.overview_no_active_insurances_home_text
                )
                OverviewFilter.VEHICLE -> oakInformationAreaItem(
                    R.string.overview_no_active_insurances_vehicle_title,
                    R.string.overview_no_active_insurances_vehicle_text
                )
                OverviewFilter.LIFE_AND_HEALTH -> oakInformationAreaItem(
                    R.string.overview_no_active_insurances_life_and_health_title,
                    R.string.overview_no_active_insurances_life_and_health_text
                )
            }
            groups.add(item)
        }

        val fictitiousModel = overviewViewModel
        // Unlike the message above, this notice does not depend on maintenanceMessagesError, so it
        // still shows while the server is unreachable.
        if (sessionStore.session.isLoggedIn && fictitiousModel.shouldShowTabs && !fictitiousModel.hasInsurances &&
            fictitiousModel.customerRepository.customer.hasFictitiousPersonalNumber
        ) {
            groups.add(
                OakInformationAreaItem(
                    OakText(R.string.overview_fictitious_personal_number_info_title),
                    OakText(R.string.overview_fictitious_personal_number_info_text)
                )
            )
        }

        emptyStateSection.update(groups, true)
    }

    /**
     * Picks at most one header by the first shouldShow flag that is true, in the order home,
     * vehicle, life and health. Home and vehicle get a header only when showProductGrouping is
     * set, life and health never gets one, and the generic header is used when no category flag is
     * set.
     */
    private fun updateSignUpSection() {
        val groups = mutableListOf<Group>()

        val header = when {
            overviewViewModel.shouldShowHomeInsurance -> {
                if (overviewViewModel.showProductGrouping) {
                    val titleRes = R.string.overview_sign_up_home_insurance_header
                    OakHeaderItem(OakText(titleRes))
                } else {
                    null
                }
            }
            overviewViewModel.shouldShowVehicleInsurance -> {
                if (overviewViewModel.showProductGrouping) {
                    OakHeaderItem(OakText(R.string.overview_sign_up_vehicle_insurance_header))
                } else {
                    null
                }
            }
            overviewViewModel.shouldShowLifeAndHealthInsurance -> {
                null
            }
            else -> {
                OakHeaderItem(OakText(R.string.overview_sign_up_insurance_header))
            }
        }

        header?.let(groups::add)

        // The product list may be null. In that case the section holds only the header, or
        // nothing.
        val products = signUpGroupieItems()

        if (products != null) {
            groups.addAll(products)
        }

        signUpSection.update(groups, true)
    }

    /**
     * Builds the attention message every time but shows it only when visible is true. The text
     * depends on whether the app configuration reports a savings bank.
     */
    private fun updateCardifSection(visible: Boolean) {
        val messageRes = if (AppConfigStore.get().isSavingsBank()) {
            R.string.overview_cardif_info_text_savings_bank
        } else {
            R.string.overview_cardif_info_text
        }
        val items = buildList {
            add(
                OakAttentionLargeItem(
                    OakAttention.Variant.PROMINENT,
                    OakTextConfig(OakText(R.string.overview_cardif_info_title), null),
                    OakTextConfig(OakText(messageRes), null),
                    closeButtonClickListener = { cardifMessageSection.clear() }
                )
            )
        }

        if (visible) {
            cardifMessageSection.update(items, true)
        } else {
            cardifMessageSection.clear()
        }
    }

    private fun updateToDoSection() {
        val response = overviewViewModel.insuranceCases.value
        val filter = overviewViewModel.selectedFilter.value
        // A null filter is treated as OVERVIEW, so errands are still listed before any tab has
        // been chosen.
        val errands = response.errandsForFilter(filter ?: OverviewFilter.OVERVIEW)
        val newOrOpen = errands.filter { it.isNew || it.isOpen }
        val waitingForReply = errands.filter { it.isWaitingForReply }
        val groups = mutableListOf<Group>()

        // Errands are shown only on the overview and life-and-health filters. On home or vehicle
        // the section is cleared.
        if (overviewViewModel.shouldShowOverview || overviewViewModel.shouldShowLifeAndHealthInsurance) {
            // With the health-declaration flag off, new or open errands are summarised in one
            // information area and get no list rows. With the flag on, the information area is
            // left out and each such errand gets its own row further down.
            if (newOrOpen.isNotEmpty() && !featureFlags.isEnabled("sb-1016_newHealthDeclaration_android")) {
                val title = OakText(R.string.overview_health_declaration)
                val info = OakText(R.string.overview_list_health_declarations_new_or_open)

                groups.add(OakInformationAreaItem(title, info))
            }

            // The header and the help link below depend on the full errand list. They appear even
            // when no errand is new, open or waiting for reply.
            if (errands.isNotEmpty()) {
                groups.addAll(
                    listOf<Group>(
                        OakSpaceItem(OakSpacingSize.DEFAULT),
                        OakHeaderItem(OakText(R.string.overview_list_health_declarations_to_do))
                    )
                )
            }

            if (waitingForReply.isNotEmpty()) {
                // Rows for errands waiting for reply all open the insurance inbox, whatever the
                // errand.
                val waitingForReplyErrands = waitingForReply.map { errand ->
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(errand.title), null),
                        onItemClick = {
                            navigateToInsuranceInbox()
                        }
                    )
                }

                groups.addAll(waitingForReplyErrands)
            }

            if (newOrOpen.isNotEmpty() && featureFlags.isEnabled("sb-1016_newHealthDeclaration_android")) {
                // Each row opens the health-declaration questions for its own errand. Rows are
                // ordered after the waiting-for-reply rows.
                val newOrOpenErrands = newOrOpen.map { errand ->
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(errand.title), null),
                        onItemClick = {
                            navigateToHealthDeclarationQuestions(errand)
                        }
                    )
                }

                groups.addAll(newOrOpenErrands)
            }

            if (errands.isNotEmpty()) {
                val item = OakLinkItem(
                    OakLink.LinkType.HELP,
                    OakText(R.string.overview_list_health_declarations_help),
                    onClick = {
                        showTitleAndMessage(
                            R.string.overview_list_health_declarations_help,
                            R.string.overview_list_health_declarations_help_description
                        )
                    }
                )

                groups.add(item)
            }
        }

        toDoSection.update(groups, true)
    }

    private fun updateInsuranceSections() {
        // If the details have not loaded yet, every section below keeps its previous content
        // instead of being cleared.
        val insurances = overviewViewModel.insuranceDetails.value ?: return

        // Quotes
        insurances.quotes.let { insuranceItems ->
            val groups = mutableListOf<Group>()

            // Quotes are shown on the overview, home and vehicle filters. The title is inserted at
            // index 0 and the help link appended only when at least one item was produced, so an
            // empty quote list leaves the section empty.
            if ((overviewViewModel.shouldShowOverview || overviewViewModel.shouldShowHomeInsurance ||
                    overviewViewModel.shouldShowVehicleInsurance) && insuranceItems != null
            ) {
                groups.addAll(createInsuranceGroupieItems(InsuranceStatusTypes.QUOTE, insuranceItems))
                if (groups.isNotEmpty()) {
                    groups.addAll(0, insuranceListTitleItem(R.string.overview_list_quote_insurances_title))
                    groups.add(
                        OakLinkItem(
                            OakLink.LinkType.HELP,
                            OakText(R.string.spim_insurance_quotes_help),
                            onClick = {
                                showTitleAndMessage(
                                    R.string.spim_insurance_quotes_help,
                                    R.string.spim_insurance_quotes_help_description
                                )
                            }
                        )
                    )
                }
            }

            quotesSection.update(groups, true)
        }

        insurances.applications.let { applications ->
            val inreview = insurances.inReview
            val groups = mutableListOf<Group>()

            if ((overviewViewModel.shouldShowOverview || overviewViewModel.shouldShowLifeAndHealthInsurance) &&
                applications != null
            ) {
                groups.addAll(createInsuranceGroupieItems(InsuranceStatusTypes.APPLICATION, applications))
            }

            if ((overviewViewModel.shouldShowOverview || overviewViewModel.shouldShowHomeInsurance ||
                    overviewViewModel.shouldShowVehicleInsurance) && inreview != null
            ) {
                groups.addAll(createInsuranceGroupieItems(InsuranceStatusTypes.INREVIEW, inreview))
            }

            if (groups.isNotEmpty()) {
                groups.addAll(0, insuranceListTitleItem(R.string.overview_list_application_insurances_title))
            }

            applicationsSection.update(groups, true)
        }

        insurances.future.let { insuranceItems ->
            val groups = mutableListOf<Group>()

            // Future insurances are not checked against the filter here. Only null data or an
            // empty item list leaves the section without a title.
            if (insuranceItems != null) {
                groups.addAll(createInsuranceGroupieItems(InsuranceStatusTypes.FUTURE, insuranceItems))
                if (groups.isNotEmpty()) {
                    groups.addAll(0, insuranceListTitleItem(R.string.overview_list_future_insurances_title))
                }
            }

            futureSection.update(groups, true)
        }

        insurances.current.let { insuranceItems ->
            val groups = mutableListOf<Group>()

            // Current insurances follow the same rule as future ones: the title is added only when
            // items exist.
            if (insuranceItems != null) {
                groups.addAll(createInsuranceGroupieItems(InsuranceStatusTypes.CURRENT, insuranceItems))
                if (groups.isNotEmpty()) {
                    groups.addAll(0, insuranceListTitleItem(R.string.overview_list_current_insurances_title))
                }
            }

            currentSection.update(groups, true)
        }

        insurances.cancelled.let { insuranceItems ->
            val groups = mutableListOf<Group>()

            val currentFilter = overviewViewModel.selectedFilter.value
            // Shows only a button that leads to the separate cancelled list. For example, on the
            // VEHICLE filter it appears only when hasVehicleInsurances is true, and null data
            // counts as false. This when must stay exhaustive over OverviewFilter.
            val shouldShowCancelledSection = when (currentFilter) {
                OverviewFilter.HOME -> insuranceItems?.hasHomeInsurances ?: false
                OverviewFilter.VEHICLE -> insuranceItems?.hasVehicleInsurances ?: false
                OverviewFilter.LIFE_AND_HEALTH -> insuranceItems?.hasLifeAndHealthInsurances ?: false
                OverviewFilter.OVERVIEW,
                null -> insuranceItems?.hasAnyInsurances ?: false
            }

            if (shouldShowCancelledSection) {
                groups.add(
                    OakButtonItem(
                        Button.TEXT,
                        OakText(R.string.overview_list_cancelled_insurances_title),
                        {
                            navigateToCancelledInsurances()
                        }
                    )
                )
            }

            cancelledSection.update(groups, true)
        }
    }

    private fun updateInspirationSection() {
        val groups = mutableListOf<Group>()

        // Inspiration content appears only when shouldShowDiscountSection is true. Otherwise the
        // section is cleared.
        if (overviewViewModel.shouldShowDiscountSection) {
            // The first category flag that is true decides the product type. With none set, the
            // null branch below combines all three categories.
            val productType = when {
                overviewViewModel.shouldShowHomeInsurance -> OverviewFilter.HOME
                overviewViewModel.shouldShowVehicleInsurance -> OverviewFilter.VEHICLE
                overviewViewModel.shouldShowLifeAndHealthInsurance -> OverviewFilter.LIFE_AND_HEALTH
                else -> null
            }

            // A single category calls its builder with false, and the combined view calls all
            // three with true. The flag is passed through to the extension builders.
            val products = when {
                productType == OverviewFilter.HOME -> {
                    // Only home
                    discountGroupieItems(false)
                }
                productType == OverviewFilter.VEHICLE -> {
                    // Only vehicle
                    vehicleGroupieItems(false)
                }
                productType == OverviewFilter.LIFE_AND_HEALTH -> {
                    // Only life and health
                    lifeAndHealthGroupieItems(false)
                }
                else -> {
                    val items = mutableListOf<Group>()

                    val discounts = discountGroupieItems(true)
                    val vehicle = vehicleGroupieItems(true)
                    val lifeAndHealth = lifeAndHealthGroupieItems(true)

                    // The introductory text is added only when all three category lists are
                    // non-empty. Two or fewer non-empty lists produce no introduction.
                    if (discounts.isNotEmpty() && vehicle.isNotEmpty() && lifeAndHealth.isNotEmpty()) {
                        items.add(
                            OakCopyTextItem(
                                OakText(R.string.sni_insurance_inspiration_feel_safe_with_us_text)
                            )
                        )
                    }

                    items.addAll(discounts + vehicle + lifeAndHealth)

                    items
                }
            }

            // The title is inserted at index 0 only when there is something to introduce, so an
            // empty product list leaves the section empty.
            if (products.isNotEmpty()) {
                val title = OakText(R.string.sni_insurance_inspiration_feel_safe_with_us_title)
                products.add(0, OakPageTitleItem(title))
            }

            groups.addAll(products)
        }

        inspirationSection.update(groups, true)
    }

    private fun updateDiscountSection() {
        val groups = mutableListOf<Group>()

        // Requires the overview, home or vehicle filter and a LiveData value of exactly true. A
        // null value, before anything is emitted, counts as false.
        if ((overviewViewModel.shouldShowOverview ||
                    overviewViewModel.shouldShowHomeInsurance ||
                    overviewViewModel.shouldShowVehicleInsurance) &&
            overviewViewModel.shouldShowSavingsBankSci.value == true) {
            // The content is fixed: a spacer, headings and texts about customer discounts, a link
            // to the discount information, and an example information area.
            groups.add(OakSpaceItem(OakSpacingSize.QUAD))
            groups.addAll(
                listOf<Group>(
                    OakBodyHeaderItem(OakText(R.string.sni_insurance_loyal_customer_title)),
                    OakSubHeaderItem(OakText(R.string.sni_insurance_key_customer_discount_title)),
                    OakCopyTextItem(OakText(R.string.sni_insurance_key_customer_discount_text)),
                    OakSubHeaderItem(OakText(R.string.sni_insurance_both_home_and_vehicle)),
                    OakCopyTextItem(OakText(R.string.sni_insurance_both_home_and_vehicle_text)),
                    OakSubHeaderItem(OakText(R.string.sni_insurance_mortgage_discount_title)),
                    OakCopyTextItem(OakText(R.string.sni_insurance_mortgage_discount_text)),
                    OakLinkItem(
                        OakLink.LinkType.HELP,
                        OakText(R.string.sni_insurance_more_about_discount),
                        onClick = { navigateToDiscountInformation() }
                    ),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakInformationAreaItem(
                        null,
                        OakText(R.string.sni_insurance_discount_example_text)
                    )
                )
            )
        }

        discountSection.update(groups, true)
    }

    /**
     * Each navigation helper below wraps the product in generated directions and passes them to
     * navigateSafely. Only the destination and the product type differ.
     */
    fun navigateToAboutLifeInsurance(insuranceProduct: HealthLifeInsuranceProductLife) {
        val directions =
            InsuranceOverviewFragmentDirections.ToAboutLifeInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    fun navigateToAboutTpdInsurance(insuranceProduct: HealthLifeInsuranceProductTpd) {
        val directions =
            InsuranceOverviewFragmentDirections.ToAboutTpdInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    fun navigateToAboutUnemploymentInsurance(insuranceProduct: HealthLifeInsuranceProduct) {
        val directions =
            InsuranceOverviewFragmentDirections.ToAboutUnemploymentInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    fun navigateToSignUpTpdInsurance(insuranceProduct: HealthLifeInsuranceProductTpd) {
        val directions =
            InsuranceOverviewFragmentDirections.ToSignUpTpdInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    fun navigateToSignUpLifeInsurance(insuranceProduct: HealthLifeInsuranceProductLife) {
        val directions =
            InsuranceOverviewFragmentDirections.ToSignUpLifeInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    fun navigateToSignUpUnemploymentInsurance(insuranceProduct: HealthLifeInsuranceProduct) {
        val directions =
            InsuranceOverviewFragmentDirections.ToSignUpUnemploymentInsuranceFragment(insuranceProduct)
        navigateSafely(directions)
    }

    private fun navigateToCancelledInsurances() {
        // The cancelled list takes no arguments, so plain action-only directions are enough.
        val directions = ActionOnlyNavDirections(R.id.toCancelledInsurancesListFragment)
        navigateSafely(directions)
    }

    private fun showTitleAndMessage(titleRes: Int, messageRes: Int) {
        // Both resources are resolved to strings here because the destination takes text rather
        // than resource ids.
        val title = getString(titleRes)
        val message = getString(messageRes)
        navigateSafely(InsuranceOverviewFragmentDirections.ToTitleAndMessageFragment(title, message))
    }

    private fun onAboutInsurerLinkClicked() {
        // The link address is read from a string resource and opened together with the
        // fragment-scoped common view model.
        val externalUrl = getString(R.string.spim_insurance_overview_about_insurer_link)
        startDocumentsFeature(externalUrl, commonViewModel)
    }

    /**
     * Sets up the toolbar and tabs, handles a pending start destination, may return early, and
     * otherwise builds the adapter, observers and first render. The setup code runs on every view
     * recreation, and the section fields are re-added each time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentRecyclerViewWithToolbarNoRecyclingBinding.bind(view)

        with(viewBinding) {
            toolbar.setupElevationOnScroll(recyclerView)

            // The navigation configuration flag chooses between a close button that finishes the
            // activity and a menu icon that opens the options menu.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                toolbar.setToolbarCloseNavigation(OakText(R.string.generic_insurance)) {
                    finish()
                }
            } else {
                toolbar.setupWithIcon(
                    OakText(R.string.generic_insurance),
                    R.drawable.ic_menu_24dp,
                    { requireActivity().openOptionsMenu() },
                    R.string.appbar_menu_description
                )
            }

            // The list container itself is not announced by accessibility services
            recyclerView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            // The tabs read the current filter through a provider and write a new one through
            // setSelectedFilter, so the view model remains the single source of the selection.
            filterTabs.bind(
                PrivateOverviewFilterTabs,
                { overviewViewModel.currentFilter() },
                overviewViewModel::setSelectedFilter
            )

            // Only the initial visibility. The filterTabsVisible observer below keeps it updated
            // afterwards.
            filterTabs.isVisible = overviewViewModel.shouldShowTabs
        }
        this.binding = viewBinding

        // Runs until a start destination has been handled once in this graph. When the flag is
        // true the block is skipped and needsSetup keeps its value, which is true at that point.
        if (insurancesDataModel.isStartSignupHandled != true) {
            val startNavData = args.startNavData

            val navData: DestinationData? =
                if (startNavData != null) {
                    // valueOf throws IllegalArgumentException for a name that is not a Destination
                    // constant. The error is logged, and the screen opens as if no start
                    // destination was given.
                    try {
                        val destination = InsuranceNavigation.Destination.valueOf(startNavData)
                        DestinationData(destination)
                    } catch (e: IllegalArgumentException) {
                        Logger.instance.delegate.log(
                            "Invalid Destination supplied: $startNavData",
                            e,
                            LogLevel.ERROR,
                            "Example.Mobile"
                        )
                        null
                    }
                } else {
                    null
                }

            // Setup starts as needed only when there is no destination. Every destination branch
            // below sets it to true again except HOME, which alone skips the list setup.
            var setupNeeded = navData == null

            // A filter is preselected only while the current filter is still OVERVIEW, so an
            // existing tab choice is not overwritten. For example, a PERSONAL destination selects
            // LIFE_AND_HEALTH, and no destination sets OVERVIEW again.
            if (overviewViewModel.currentFilter() == OverviewFilter.OVERVIEW) {
                when (navData?.destination) {
                    InsuranceDestinationType.OVERVIEW_HOME -> overviewViewModel.setSelectedFilter(OverviewFilter.HOME)
                    InsuranceDestinationType.OVERVIEW_VEHICLE -> overviewViewModel.setSelectedFilter(OverviewFilter.VEHICLE)
                    InsuranceDestinationType.OVERVIEW_LIFE_AND_HEALTH -> overviewViewModel.setSelectedFilter(OverviewFilter.LIFE_AND_HEALTH)
                    InsuranceDestinationType.HOME -> {
                        overviewViewModel.setSelectedFilter(OverviewFilter.HOME)
                    }
                    InsuranceDestinationType.VEHICLE -> {
                        overviewViewModel.setSelectedFilter(OverviewFilter.VEHICLE)
                    }
                    InsuranceDestinationType.PERSONAL -> {
                        overviewViewModel.setSelectedFilter(OverviewFilter.LIFE_AND_HEALTH)
                    }
                    else -> {
                        overviewViewModel.setSelectedFilter(OverviewFilter.OVERVIEW)
                    }
                }
            }

            val isHandled = if (navData == null) {
                false
            } else {
                when (navData.destination) {
                    // The overview destinations only needed the filter set above. They count as
                    // handled and continue with the normal setup.
                    InsuranceDestinationType.OVERVIEW_HOME,
                    InsuranceDestinationType.OVERVIEW_VEHICLE,
                    InsuranceDestinationType.OVERVIEW_LIFE_AND_HEALTH -> {
                        setupNeeded = true
                        true
                    }

                    InsuranceDestinationType.HOME -> {
                        // Leaves the overview for the home sign-up flow right away, clearing any
                        // earlier home product choice. Because setupNeeded stays false, the list
                        // is not built for this view.
                        val homeSignUpCategory = HomeSignUpCategory(null, navData.homeCategory, null)
                        val homeSignUpProduct = HomeSignUpProduct(navData.homeInsuranceType)
                        overviewViewModel.selectedHomeProduct.value = null
                        navigateSafely(
                            InsuranceOverviewFragmentDirections.ToSignUpHomeFragment(
                                homeSignUpCategory,
                                homeSignUpProduct
                            )
                        )
                        true
                    }

                    InsuranceDestinationType.VEHICLE -> {
                        // The chosen vehicle product is stored before navigateTo so that the
                        // vehicle flow can read it. The navigation itself goes through the
                        // navigationAction observer registered below.
                        val product = VehicleProduct(navData.vehicleType)
                        overviewViewModel.selectedVehicleProduct.value = product
                        overviewViewModel.navigateTo(NavigationActionType.VEHICLE)
                        setupNeeded = true
                        true
                    }

                    InsuranceDestinationType.PERSONAL -> {
                        // Only five insurance types trigger navigation. Any other type, including
                        // null, still counts as handled and only shows the life-and-health filter.
                        when (navData.insuranceType) {
                            InsuranceType.ACCIDENT -> overviewViewModel.navigateTo(NavigationActionType.ACCIDENT)
                            InsuranceType.CHILD -> overviewViewModel.navigateTo(NavigationActionType.CHILD)
                            InsuranceType.PREGNANCY -> overviewViewModel.navigateTo(NavigationActionType.PREGNANCY)
                            InsuranceType.UNEMPLOYMENT -> overviewViewModel.navigateTo(NavigationActionType.UNEMPLOYMENT)
                            InsuranceType.LIFE -> overviewViewModel.navigateTo(NavigationActionType.LIFE)
                            else -> {
                                // Noop
                            }
                        }
                        setupNeeded = true
                        true
                    }
                }
            }

            // Saved in the graph-scoped model, so the destination is not processed again when the
            // view is recreated. A missing or invalid destination stores false and is checked
            // again next time.
            insurancesDataModel.isStartSignupHandled = isHandled
            needsSetup = setupNeeded
        }

        // Reached only on the creation where the HOME destination was handled. The list, observers
        // and render are all skipped for that view.
        if (!needsSetup) {
            // Skip the setup this time and run it again on the next view creation
            needsSetup = true
            return
        }

        // A new adapter is created for each view. The section fields keep their content, so the
        // list shows the previous state until the updates below run.
        val adapter = GroupAdapter<GroupieViewHolder>()

        // The order of these add calls is the order on screen, from the banners at the top down to
        // the bottom NBA slot and the final spacer.
        adapter.add(errorSection)
        adapter.add(operationalMessagesSection)
        adapter.add(operationalBannerSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(topSection)
        adapter.add(loginHintSection)

        // The attention-message section and its observers below both depend on the same flag. With
        // the flag off, the section is not in the list at all.
        if (featureFlags.isEnabled("sb-1630_health_and_life_overview_cardif_message")) {
            adapter.add(cardifMessageSection)
        }
        adapter.add(toDoSection)
        adapter.add(quotesSection)
        adapter.add(applicationsSection)
        adapter.add(futureSection)
        adapter.add(currentSection)
        adapter.add(emptyStateSection)
        adapter.add(cancelledSection)

        adapter.add(middleSection)
        adapter.add(signUpSection)
        adapter.add(discountSection)
        adapter.add(inspirationSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(aboutInsurerSection)
        adapter.add(bottomSection)

        adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

        val recyclerView = binding?.recyclerView
        if (recyclerView != null) {
            recyclerView.adapter = adapter
            val itemDecoration = OakItemDecoration.Builder(recyclerView.context)
                .addLayout(R.layout.oak_list_item)
                .showHeaderDivider(true)
                .build()
            // Decoration is applied to oak_list_item rows, with dividers under headers.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.addItemDecoration(itemDecoration)
        }

        setupObservers(viewLifecycleOwner, adapter, overviewViewModel, childFragmentManager)

        operationalMessagesSection.apply(viewLifecycleOwner, overviewViewModel)

        // Moves the tab selection to the current filter's position in the tab list, for example
        // after the filter was preselected from a start destination. Nothing happens without a
        // provider or tabs.
        binding?.let { currentBinding ->
            val tabsView = currentBinding.filterTabs
            val filterProvider = tabsView.selectedFilterProvider
            if (filterProvider != null) {
                val filter = filterProvider()
                val tabs = tabsView.tabs
                if (tabs != null) {
                    val tabLayout = tabsView.binding.tabLayout
                    tabLayout.selectTab(tabLayout.getTabAt(tabs.filters().indexOf(filter)), true)
                }
            }
        }

        overviewViewModel.navigationAction.observe(viewLifecycleOwner) {
            handleNavigationAction(it)
        }

        // Sign-up products feed both the sign-up list and the combined inspiration content.
        overviewViewModel.signUpProducts.observe(viewLifecycleOwner) {
            updateSignUpSection()
            updateInspirationSection()
        }

        binding?.let { currentBinding ->
            overviewViewModel.filterTabsVisible.observe(viewLifecycleOwner) { visible ->
                currentBinding.filterTabs.isVisible = visible
            }
        }

        // A filter change rebuilds every filter-dependent section. The login, error and attention
        // sections do not depend on the filter and are not refreshed here.
        overviewViewModel.selectedFilter.observe(viewLifecycleOwner) {
            // The tabs follow a filter chosen elsewhere too (the personal insurances' card selects Liv och hälsa).
            binding?.filterTabs?.bind(PrivateOverviewFilterTabs, { overviewViewModel.currentFilter() }, overviewViewModel::setSelectedFilter)
            updateToDoSection()
            updateInsuranceSections()
            updateEmptyState()
            updateSignUpSection()
            updateDiscountSection()
            updateInspirationSection()
        }

        // The error section mirrors the current error, and any non-null error also hands the
        // recycler view the retry callback.
        overviewViewModel.error.observe(viewLifecycleOwner) { error ->
            errorSection.setMessage(error)
            if (error != null) {
                binding?.recyclerView?.handleError(null) { onReload() }
            }
        }

        overviewViewModel.loginStatusEvent.observe(viewLifecycleOwner) {
            updateLoginSection()
        }

        overviewViewModel.shouldShowSavingsBankSci.observe(viewLifecycleOwner) {
            updateDiscountSection()
        }

        // New details change both the insurance lists and whether the empty state applies.
        overviewViewModel.insuranceDetails.observe(viewLifecycleOwner) {
            updateInsuranceSections()
            updateEmptyState()
        }

        overviewViewModel.insuranceCases.observe(viewLifecycleOwner) {
            updateToDoSection()
        }

        overviewViewModel.customerInformation.observe(viewLifecycleOwner) {
            updateEmptyState()
        }

        // A maintenance error hides the no-insurance message, so the empty state is re-evaluated
        // together with the banner.
        overviewViewModel.maintenanceMessagesError.observe(viewLifecycleOwner) {
            updateErrorBanner()
            updateEmptyState()
        }

        overviewViewModel.inspirationEvent.observe(viewLifecycleOwner) {
            updateInspirationSection()
        }

        // Each NBA navigation emission rebuilds the to-do section.
        nbaViewModel.navigationLiveData.observe(viewLifecycleOwner) {
            updateToDoSection()
        }

        if (featureFlags.isEnabled("sb-1630_health_and_life_overview_cardif_message")) {
            // Both LiveData sources drive the same section, and the latest emission from either
            // decides whether it is visible.
            overviewViewModel.loadCardifComplete.observe(viewLifecycleOwner) {
                updateCardifSection(it)
            }

            overviewViewModel.showBanner.observe(viewLifecycleOwner) {
                updateCardifSection(it)
            }
        }
        // LiveData observers only run once a value exists, so the error is applied here directly
        // to cover the case where error has never been set.
        val error = overviewViewModel.error.value
        errorSection.setMessage(error)

        if (error != null) {
            binding?.recyclerView?.handleError(null) { onReload() }
        }

        // Renders every section once from the current state, so the list is complete even for
        // LiveData values that have not been emitted yet.
        updateErrorBanner()
        updateLoginSection()
        updateToDoSection()
        updateInsuranceSections()
        updateEmptyState()
        updateSignUpSection()
        updateDiscountSection()
        updateInspirationSection()

        // Called after the first render.
        overviewViewModel.filterKeySections()

        // The keys map the NBA placements to the three fixed slots in the adapter order above.
        val nbaSections = mapOf(
            "TOP" to topSection,
            "MIDDLE" to middleSection,
            "BOTTOM" to bottomSection
        )
        // The placement id comes from the same landing-page step that onResume tracks.
        val placementId = InsuranceAnalyticsStep.PageInsurancesLanding().getPlacementId()
        setUpNbaObservers(nbaSections, nbaViewModel, nbaHandler, placementId, binding?.recyclerView)

        // A long press on the toolbar goes through the logout confirmation, with onReload passed
        // as its callback.
        binding?.toolbar?.showLogoutConfirmationDialogOnLongClick {
            onReload()
        }
    }
}

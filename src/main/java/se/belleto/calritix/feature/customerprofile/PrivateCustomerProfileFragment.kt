/*
 * Shows the private customer's profile menu as one RecyclerView list built from Groupie sections,
 * and sends each menu item to another screen. The adapter keeps a fixed order: a top space, then a
 * placeholder filled from the view model's customerEngagement LiveData, then the main, services,
 * documents and personal-info sections. Each menu section is rebuilt from feature flags, app
 * config, session enforcements and link availability in onResume and whenever a screen opened
 * through activityLauncher returns. On a fresh start the startTarget navigation argument may open
 * one screen straight away; otherwise, and always after a restore, the fragment observes and loads
 * the engagement data. A showingErrorDialog flag, kept across saved state, blocks reloading while
 * the error dialog is up.
 */
package se.belleto.calritix.feature.customerprofile

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.CorpProfileNavigation
import se.belleto.calritix.core.navigation.NationalIdNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.PrivateSettingsNavigation
import se.belleto.calritix.core.navigation.SalesAndServicesNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.navigation.TrackAndTraceNavigation
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.core.navigation.generateSubscriptionManagerIntent
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.runtime.session.extension.hasEnforcement
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithNavIcon
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.customerprofile.common.trackClick
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.channelswitching.ui.ChannelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.launchChannelSwitchingBottomSheet
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

import tracking.trackPageView

/**
 * Overrides the ManagedFragment hooks showErrorState, setProgressVisible, clearErrorState and
 * retryLoad so that error handling uses its own dialog flag and loading indicator.
 */
class PrivateCustomerProfileFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView. Code that reads it uses safe calls, so it
     * does nothing while no view exists.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Navigation arguments: startTarget names a screen to open on a fresh start, and the other
     * values are passed on to some of those screens.
     */
    private val args by navArgs<PrivateCustomerProfileFragmentArgs>()
    /**
     * Supplies customerEngagement, isLoaded and getEngagement, and is scoped to this fragment by
     * viewModels.
     */
    private val viewModel by viewModels<CustomerProfileViewModel>()

    /**
     * True while a network error dialog is shown, and loadEngagement does nothing while it is set.
     * It is saved under SAVED_IS_SHOWING_ERROR_DIALOG so that a restored fragment keeps the block.
     */
    private var showingErrorDialog: Boolean = false

    /**
     * Holds the engagement groups from the view model. It starts empty and sits second in the
     * adapter, directly under the top space.
     */
    private val placeholderSection = Section()
    /**
     * The four menu sections are built once here, during construction, and later refilled by
     * putting a freshly built section inside each of them. At construction the fragment has no
     * activity yet, so the child-services icon built in createServicesSection is null until the
     * first rebuild.
     */
    private val mainSection: OakSection = createMainSection()
    private val servicesSection: OakSection = createServicesSection()
    private val documentsSection: OakSection = createDocumentsSection()
    private val personalInfoSection: OakSection = createPersonalInfoSection()

    /**
     * Kept as one field so that the same observer instance is registered on customerEngagement.
     * Each emission replaces the whole contents of the placeholder.
     */
    private val engagementObserver: Observer<List<Group>> =
        Observer { groups ->
            placeholderSection.update(groups)
        }

    /**
     * The order here is the on-screen order: space, engagement placeholder, main, services,
     * documents, personal info.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        add(placeholderSection)
        add(mainSection)
        add(servicesSection)
        add(documentsSection)
        add(personalInfoSection)
    }

    /**
     * Registered in a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires. Every screen opened through this launcher
     * causes a full rebuild of the menu sections on return, whatever the result code.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Rebuild all menu sections after returning from a launched screen
            mainSection.update(listOf(createMainSection()), true)
            servicesSection.update(listOf(createServicesSection()), true)
            documentsSection.update(listOf(createDocumentsSection()), true)
            personalInfoSection.update(listOf(createPersonalInfoSection()), true)
        }

    /**
     * Only errors marked showDialog go through the inherited dialog handling and set
     * showingErrorDialog. Any other error just hides the loading indicator and leaves the list as
     * it is.
     */
    override fun showErrorState(
        viewState: ManagedViewState.Error,
        section: Section?,
        fragmentManager: FragmentManager?
    ) {
        if (viewState.showDialog) {
            super.showErrorState(viewState, section, fragmentManager)

            showingErrorDialog = true
        } else {
            setProgressVisible(false)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun clearErrorState() {
        showingErrorDialog = false
    }

    /**
     * Clears the dialog flag first, because loadEngagement refuses to load while it is set. This
     * is called from the positive result listener of the error dialog.
     */
    override fun retryLoad() {
        showingErrorDialog = false

        loadEngagement()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val toolbar = binding.toolbar
        this.binding = binding

        // Both branches show the same title and finish the hosting activity on a navigation click.
        // Only the old navigation adds the menu icon and its content description.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            toolbar.setupWithTitle(
                title = OakText(R.string.customer_profile_page_title),
                onNavigationClick = { activity?.finish() }
            )
        } else {
            toolbar.setupWithNavIcon(
                title = OakText(R.string.customer_profile_page_title),
                navIcon = R.drawable.ic_menu_24dp,
                onNavClick = { activity?.finish() },
                navDescription = R.string.appbar_menu_description
            )
        }

        binding.recyclerView.adapter = adapter

        // These are result keys posted by the error dialog: the positive one retries the load, and
        // the negative one closes the whole activity.
        setFragmentResultListener("networkErrorDialogPositiveKey") { _, _ -> retryLoad() }

        setFragmentResultListener("networkErrorDialogNegativeKey") { _, _ -> activity?.finish() }

        // A fresh start logs the page view once and may jump straight to the screen named by
        // startTarget. Recreation skips both, so a rotation neither logs the page again nor
        // reopens the screen.
        if (savedInstanceState == null) {
            if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                trackPageView("customer-profile", AdobeTracker)
            } else {
                Analytics.trackPageView("customer-profile")
            }

            // A matched target opens its screen without calling handleStartTarget, so on this path
            // the engagement observer is not attached and nothing is loaded here. Any value not
            // listed falls to the else branch.
            val extraStartTarget: String = args.startTarget

            when (extraStartTarget) {
                EXTRA_START_SETTINGS -> onSettingsClicked()

                EXTRA_START_NOTIFICATION_SETTINGS -> activityLauncher.launch(
                    SettingsNavigation.generateNotificationSettingsIntent(requireContext())
                )

                // Uses the SettingsNavigation intent whatever the state of the
                // sb-1458_RedesignedSettings flag, which onSettingsClicked does check. The
                // favourites branch below works the same way with its own extra.
                EXTRA_START_CBPR_NOTIFICATION_SETTINGS -> activityLauncher.launch(
                    SettingsNavigation.generateIntent(requireContext())
                        .putExtra(
                            "SettingsNavigation#extraStartCbprNotifications",
                            true
                        )
                )

                EXTRA_START_FAVORITES_SETTINGS -> activityLauncher.launch(
                    SettingsNavigation.generateIntent(requireContext())
                        .putExtra(
                            "SettingsNavigation#extraStartFavouriteList",
                            true
                        )
                )

                // Does the same tracking and launch as onChildsServicesClicked, written out
                // inline.
                EXTRA_START_CHILDS_SERVICES -> {
                    trackClick(R.string.customer_profile_click_tracking_childs_services_text)

                    activityLauncher.launch(
                        quateVioNavigationIntent(requireContext())
                    )
                }

                // Passes the two mobile bank ID arguments through as the signup and extended-use
                // extras, whereas the menu item path uses false for both.
                EXTRA_START_MOBILE_BANK_ID -> onMobileBankIdClicked(
                    args.mobileBankIdSignup,
                    args.mobileBankIdExtendedUse
                )

                EXTRA_START_PAYOUTS -> onPayoutsClicked()

                EXTRA_START_QUICK_BALANCE_SETTINGS -> activityLauncher.launch(
                    SettingsNavigation.generateQuickBalanceSettingsIntent(
                        requireContext(),
                        args.quickBalanceAccount,
                        args.quickBalanceEnabled
                    )
                )

                // A null source becomes customer-profile inside onSubscriptionManagerClicked.
                EXTRA_START_SUBSCRIPTION_MANAGER -> onSubscriptionManagerClicked(args.subscriptionManagerSource)

                // Does the same tracking and launch as onSwishClicked.
                EXTRA_START_SWISH -> {
                    trackClick(R.string.customer_profile_click_tracking_swish_text)

                    activityLauncher.launch(SwishNavigation.generateIntent(requireContext()))
                }

                else -> {
                    handleStartTarget()
                }
            }
        } else {
            // Restores the flag before handleStartTarget, so that a dialog already on screen keeps
            // loadEngagement from sending a second request.
            showingErrorDialog = savedInstanceState.getBoolean(SAVED_IS_SHOWING_ERROR_DIALOG)

            handleStartTarget()
        }

        // Only when edge-to-edge is enabled: the list gets bottom padding equal to the bottom
        // inset of the system bars and keeps its other paddings. Returning CONSUMED stops the
        // insets from reaching the list's children.
        if (featureFlagStore.isEnabled("AppInfra_EnableEdgeToEdge")) {
            val recyclerView = binding.recyclerView
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v: View, insets: WindowInsetsCompat ->
                val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bars.bottom)
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Connects ManagedFragment's view-state handling to the adapter and view model, attaches the
     * engagement observer, then requests data. Because both use viewLifecycleOwner, LiveData
     * removes the observers when the view is destroyed, so a new view can attach them again
     * without duplicates.
     */
    private fun handleStartTarget() {
        observeViewState(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )

        viewModel.customerEngagement.observe(viewLifecycleOwner, engagementObserver)

        loadEngagement()
    }

    /**
     * Loads only when no error dialog is up and the view model has not loaded yet. For example,
     * after a rotation with data already present, isLoaded is true and no new request is made.
     */
    private fun loadEngagement() {
        if (!showingErrorDialog && !viewModel.isLoaded) {
            viewModel.getEngagement()
        }
    }

    /**
     * Drops the binding so that the destroyed view hierarchy is no longer referenced.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Rebuilds every section each time the fragment resumes, so items follow the current flags,
     * config and session rights, including after screens opened with startActivity. Passing true
     * lets Groupie detect moved items while diffing.
     */
    override fun onResume() {
        super.onResume()

        mainSection.update(listOf(createMainSection()), true)
        servicesSection.update(listOf(createServicesSection()), true)
        documentsSection.update(listOf(createDocumentsSection()), true)
        personalInfoSection.update(listOf(createPersonalInfoSection()), true)
    }

    /**
     * Stores only the dialog flag, which onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SAVED_IS_SHOWING_ERROR_DIALOG, showingErrorDialog)
    }

    /**
     * The redesign flag chooses which settings screen opens. Both go through activityLauncher, so
     * the menu is rebuilt on return.
     */
    private fun onSettingsClicked() {
        trackClick(R.string.customer_profile_click_tracking_settings_text)

        val settingsIntent = if (featureFlagStore.isEnabled("sb-1458_RedesignedSettings")) {
            SettingsActivityNavigation.generateIntent(requireContext())
        } else {
            SettingsNavigation.generateIntent(requireContext())
        }

        activityLauncher.launch(settingsIntent)
    }

    /**
     * Used as a menu click, where the defaults make both extras false, and from the start-target
     * dispatch with values from the arguments. If PrivateSettingsNavigation returns no intent, the
     * click is still tracked but nothing opens.
     */
    private fun onMobileBankIdClicked(startSignup: Boolean = false, extendedUse: Boolean = false) {
        trackClick(R.string.customer_profile_click_tracking_mobile_bank_id_text)

        PrivateSettingsNavigation
            .generateIntent(requireContext())
            ?.also {
            it.putExtra("extraStartMobileBankIDSignup", startSignup)
            it.putExtra("extraStartMobileBankIDExtendedUse", extendedUse)

            activityLauncher.launch(it)
        }
    }

    /**
     * The source defaults to customer-profile when this is called from the menu item. setFlags
     * replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP, and a null intent
     * means nothing is launched.
     */
    private fun onSubscriptionManagerClicked(source: String? = null) {
        trackClick(R.string.customer_profile_click_tracking_subscription_manager_text)

        generateSubscriptionManagerIntent(
            requireContext(),
            source ?: "customer-profile"
        )?.also { intent ->
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            activityLauncher.launch(intent)
        }
    }

    /**
     * With the channel-switching flag on, the entry shows a bottom sheet built from fixed
     * channel-switch parameters instead of opening a screen. With the flag off, it starts an
     * activity by class name through Navigator, and the return triggers a menu rebuild.
     */
    private fun onPayoutsClicked() {
        trackClick(R.string.customer_profile_click_tracking_payouts_text)

        // Navigate to SUS
        if (featureFlagStore.isEnabled("sb-2241_PTR_RPAPP_SUS_Channel_Switching")) {
            val susChannelSwitchingParams =
                ChannelSwitchParams("https://online.bank.example/app/ib/sus/oversikt", null)

            val config = ChannelSwitchingBottomSheetConfig(susChannelSwitchingParams)

            launchChannelSwitchingBottomSheet(parentFragmentManager, config)
        } else {
            activityLauncher.launch(
                Navigator.generateIntent(
                    context = requireContext(),
                    activityClassName = "se.belleto.calritix.settings.payment.HybridPaymentAdviceActivity"
                )
            )
        }
    }

    /**
     * Items are built from top to bottom, and listOfNotNull drops the null entries, so hidden
     * items leave no gap. The bank chooser needs both the config switch and more than one account:
     * with an accountCount of 1 it is hidden, and with 2 it shows. Settings, security and payouts
     * are always present.
     */
    private fun createMainSection(): OakSection {
        return OakSection().apply {
            val chooseSavingsBankItem =
                if (AppConfigStore.get().isChooseSavingsBankEnabled && sessionStore.session().accountCount > 1) {
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_user_arrows_circle,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_choose_savings_bank), null),
                        onItemClick = ::onChooseSavingsBankClicked
                    )
                } else {
                    null
                }

            val myCasesItem =
                if (TdeLinkProvider.isEnabled("CaseMgmtCaseOverview")) {
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_time_checkmark,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_my_cases), null),
                        onItemClick = ::onMyCasesClicked
                    )
                } else {
                    null
                }

            update(
                listOfNotNull(
                    chooseSavingsBankItem,
                    myCasesItem,
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_settings,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_settings), null),
                        onItemClick = ::onSettingsClicked
                    ),
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_shield_user,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_security), null),
                        onItemClick = ::onSecurityClicked
                    ),
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_payments_transfers,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_payouts), null),
                        onItemClick = ::onPayoutsClicked
                    )
                ),
                true
            )
        }
    }

    /**
     * Starts with a triple space and a header, followed by optional items. Access to each depends
     * on the ACF_Artus flag: when it is active, the matching TdeLinkProvider link decides; when it
     * is not, a session enforcement decides. Power of attorney is always the last item.
     */
    private fun createServicesSection(): OakSection {
        return OakSection().apply {
            val spaceItem = OakSpaceItem(
                size = OakSpacingSize.TRIPLE
            )

            val headerItem = OakHeaderItem(
                text = OakText(R.string.customer_profile_services_header)
            )

            // The same two-way check repeats for the Swish and child-services items below, each
            // with its own link name and enforcement.
            val hasAccessToBankIdAdministration = if (featureFlagStore.isActive("ACF_Artus")) {
                TdeLinkProvider.isEnabled("IdentificationAdministrationBankidOptions")
            } else {
                sessionStore.session().hasEnforcement(
                    EnforcementsCategory.SECURITY, EnforcementsFunction.ADMINISTRATE_BANKID
                )
            }
            val mobileBankIdItem = if (hasAccessToBankIdAdministration) {
                OakListItem(
                    leftDrawable = R.drawable.ic_customer_profile_bankid_logo,
                    firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_mobile_bank_id), null),
                    onItemClick = ::onMobileBankIdClicked
                )
            } else {
                null
            }

            val hasAccessToSwishAdministration = if (featureFlagStore.isActive("ACF_Artus")) {
                TdeLinkProvider.isEnabled("PaymentAgreementSwishStart")
            } else {
                sessionStore.session().hasEnforcement(
                    EnforcementsCategory.PAYMENTS_TRANSFERS, EnforcementsFunction.MANAGE_SWISH
                )
            }
            val swishItem = if (hasAccessToSwishAdministration) {
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_swish_logo,
                    firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_swish), null),
                    onItemClick = ::onSwishClicked
                )
            } else {
                null
            }

            val hasAccessToQuateVio = if (featureFlagStore.isActive("ACF_Artus")) {
                TdeLinkProvider.isEnabled("AdministrationGuardian")
            } else {
                sessionStore.session().hasEnforcement(
                    EnforcementsCategory.OTHER_SERVICES, EnforcementsFunction.QUATEVIO
                )
            }
            val childsServicesItem = if (hasAccessToQuateVio) {
                val text = TextConfig(OakText(R.string.customer_profile_services_childs_services), null)

                // Built from the activity's base context. When there is no activity, as when the
                // fields are first initialised, the icon is null.
                val customerIcon =
                    activity?.baseContext?.let { baseContext ->
                        var icon: Drawable? = ContextCompat.getDrawable(
                            baseContext, R.drawable.oak_ic_children_no_circle
                        )
                        // mutate comes before setTint so that the tint does not spread to other
                        // users of the same drawable resource.
                        icon?.mutate()
                        icon?.setTint(
                            ContextCompat.getColor(baseContext, R.color.oak_alias_icon_regular)
                        )

                        // Scale the icon to the size of the refill icon
                        val refillIcon =
                            ContextCompat.getDrawable(baseContext, R.drawable.oak_ic_refill)
                        // The refill icon serves only as a size reference, and its intrinsic width
                        // and height become the bitmap size. If it cannot be loaded, the tinted
                        // icon keeps its own size.
                        val iconWidth = refillIcon?.intrinsicWidth
                        val iconHeight = refillIcon?.intrinsicHeight

                        if (iconWidth != null && iconHeight != null) {
                            icon = icon?.let {
                                // Drawing into a bitmap fixes the size. For example, a 24 by 24
                                // pixel refill icon gives a 24 by 24 bitmap, however large the
                                // children icon is.
                                BitmapDrawable(resources, it.toBitmap(iconWidth, iconHeight))
                            }
                        }
                        icon
                    }

                OakListItem(
                    leftDrawableCustom = customerIcon,
                    firstLineConfig = text,
                    itemId = Objects.hash(
                        OakListItem::class.java,
                        R.string.customer_profile_services_childs_services
                    ).toLong(),
                    onItemClick = ::onChildsServicesClicked
                )
            } else {
                null
            }

            // Requires both the app config switch and the ActivateInternetPayments link.
            val internetPaymentItem = if (AppConfigStore.get().isInternetPaymentEnabled
                && TdeLinkProvider.isEnabled("ActivateInternetPayments")
            ) {
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_payments_transfers,
                    firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_internet_payment), null),
                    onItemClick = ::onInternetPaymentClicked
                )
            } else {
                null
            }

            // Either recurring-costs link is enough to show the entry.
            val hasAccessToSubscriptionManager =
                TdeLinkProvider.isEnabled("RecurringCostsGetAgreement") ||
                TdeLinkProvider.isEnabled("RecurringCostsOverviewIndex")

            val subscriptionManagerItem = if (hasAccessToSubscriptionManager) {
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_expense_control,
                    firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_subscription_manager), null),
                    onItemClick = ::onSubscriptionManagerClicked
                )
            } else {
                null
            }

            update(
                listOfNotNull(
                    spaceItem,
                    headerItem,
                    mobileBankIdItem,
                    swishItem,
                    childsServicesItem,
                    internetPaymentItem,
                    subscriptionManagerItem,
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_documents,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_power_of_attorney), null),
                        onItemClick = ::onPowerOfAttorneyClicked
                    )
                ),
                true
            )
        }
    }

    /**
     * Fixed content with no conditions: a space, a header, and the order-document entry with a
     * full-bleed divider above and below.
     */
    private fun createDocumentsSection(): OakSection {
        return OakSection().apply {
            update(
                listOf(
                    OakSpaceItem(
                        size = OakSpacingSize.TRIPLE
                    ),
                    OakHeaderItem(
                        text = OakText(R.string.customer_profile_document_header)
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_document_order_text), null),
                        onItemClick = ::onOrderDocumentClicked
                    ),
                    OakFullBleedDividerItem()
                ),
                true
            )
        }
    }

    /**
     * A divider follows each present entry. The KYC entry always has one, while national ID and
     * advisory add theirs only when they are shown. With both hidden the list is space, header,
     * divider, KYC, divider; with both shown it grows to nine items.
     */
    private fun createPersonalInfoSection(): OakSection {
        return OakSection().apply {
            // Makes the same ACF_Artus choice, between a link check and the REGISTER_NATIONALID
            // enforcement, as the services section does.
            val hasNationalIdLink =
                if (featureFlagStore.isActive("ACF_Artus")) {
                    TdeLinkProvider.isEnabled("KycNationalIdentificationUpdate")
                } else {
                    sessionStore.session().hasEnforcement(
                        EnforcementsCategory.OTHER_SERVICES, EnforcementsFunction.REGISTER_NATIONALID
                    )
                }
            val registerNationalIdItem = if (hasNationalIdLink) {
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.customer_profile_personal_information_register_national_id), null),
                    onItemClick = ::onRegisterNationalIdClicked
                )
            } else {
                null
            }

            val knowYourCustomerItem = OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.customer_profile_personal_information_know_your_customer), null),
                onItemClick = ::onKnowYourCustomerClicked
            )

            val advisoryDataItem =
                if (featureFlagStore.isEnabled("sb-1179_profileEntryPointAdvisoryInventory")) {
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_personal_information_advisory_data), null),
                        onItemClick = ::onAdvisoryDataClicked
                    )
                } else {
                    null
                }

            update(
                listOfNotNull(
                    OakSpaceItem(
                        size = OakSpacingSize.TRIPLE
                    ),
                    OakHeaderItem(
                        text = OakText(R.string.customer_profile_personal_information_header)
                    ),
                    OakFullBleedDividerItem(),
                    knowYourCustomerItem,
                    OakFullBleedDividerItem(),
                    registerNationalIdItem,
                    if (registerNationalIdItem != null) OakFullBleedDividerItem() else null,
                    advisoryDataItem,
                    if (advisoryDataItem != null) OakFullBleedDividerItem() else null
                ),
                true
            )
        }
    }

    /**
     * Opened with startActivity rather than activityLauncher, so there is no result-driven
     * rebuild, though onResume still rebuilds the list on return. My cases, internet payment,
     * order document and KYC work the same way.
     */
    private fun onChooseSavingsBankClicked() {
        trackClick(R.string.customer_profile_click_tracking_choose_savings_bank_text)

        startActivity(CorpProfileNavigation.generateIntent(requireContext()))
    }

    private fun onMyCasesClicked() {
        trackClick(R.string.customer_profile_click_tracking_my_cases_text)

        startActivity(TrackAndTraceNavigation.generateIntent(requireContext()))
    }

    /**
     * The security entry opens transfer limits administration and rebuilds the menu on return.
     */
    private fun onSecurityClicked() {
        trackClick(R.string.customer_profile_click_tracking_security_text)

        activityLauncher.launch(
            TransferLimitsAdministrationNavigation.generateIntent(requireContext())
        )
    }

    private fun onSwishClicked() {
        trackClick(R.string.customer_profile_click_tracking_swish_text)

        activityLauncher.launch(SwishNavigation.generateIntent(requireContext()))
    }

    private fun onChildsServicesClicked() {
        trackClick(R.string.customer_profile_click_tracking_childs_services_text)

        activityLauncher.launch(
            quateVioNavigationIntent(requireContext())
        )
    }

    private fun onInternetPaymentClicked() {
        trackClick(R.string.customer_profile_click_tracking_internet_payment_text)

        // The intent may be null, in which case only the click is tracked.
        PaymentTransferNavigation.generateInternetPaymentIntent(requireContext())?.let { intent ->
            startActivity(intent)
        }
    }

    /**
     * The screen is resolved by class name through Navigator rather than through a typed
     * navigation object.
     */
    private fun onPowerOfAttorneyClicked() {
        trackClick(R.string.customer_profile_click_tracking_power_of_attorney)

        activityLauncher.launch(
            Navigator.generateIntent(
                context = requireContext(),
                activityClassName = "se.belleto.calritix.powerofattorney.PowerOfAttorneyActivity"
            )
        )
    }

    private fun onOrderDocumentClicked() {
        trackClick(R.string.customer_profile_click_tracking_order_document_text)

        val intent = SalesAndServicesNavigation.generateIntent(requireContext())

        startActivity(intent)
    }

    /**
     * Also resolved by class name through Navigator.
     */
    private fun onKnowYourCustomerClicked() {
        trackClick(R.string.customer_profile_click_tracking_know_your_customer_text)

        val intent = Navigator.generateIntent(
            context = requireContext(),
            activityClassName = "se.belleto.calritix.feature.mykycpage.MyKycPageActivity"
        )

        startActivity(intent)
    }

    private fun onRegisterNationalIdClicked() {
        trackClick(R.string.customer_profile_click_tracking_register_national_id_text)

        activityLauncher.launch(
            NationalIdNavigation.generateIntent(requireContext())
        )
    }

    private fun onAdvisoryDataClicked() {
        trackClick(R.string.customer_profile_click_tracking_advisory_data)

        activityLauncher.launch(
            AdvisoryNavigation.generateIntent(requireContext())
        )
    }

    /**
     * SAVED_IS_SHOWING_ERROR_DIALOG is the Bundle key for the dialog flag. The EXTRA_START values
     * are compared against args.startTarget in onViewCreated, and anything not listed falls
     * through to normal loading.
     */
    companion object {
        // Saved state
        private const val SAVED_IS_SHOWING_ERROR_DIALOG =
            "savedIsShowingErrorDialog"

        // Start targets
        private const val EXTRA_START_SETTINGS = "extraStartSettings"
        private const val EXTRA_START_NOTIFICATION_SETTINGS = "extraStartNotificationSettings"
        private const val EXTRA_START_CBPR_NOTIFICATION_SETTINGS = "extraStartCbprNotificationSettings"
        private const val EXTRA_START_FAVORITES_SETTINGS = "extraStartFavoritesSettings"
        private const val EXTRA_START_CHILDS_SERVICES = "extraStartChildsServices"
        private const val EXTRA_START_MOBILE_BANK_ID = "extraStartMobileBankID"
        private const val EXTRA_START_PAYOUTS = "extraStartPayouts"
        private const val EXTRA_START_QUICK_BALANCE_SETTINGS = "extraStartQuickBalanceSettings"
        private const val EXTRA_START_SUBSCRIPTION_MANAGER = "extraStartSubscriptionManager"
        private const val EXTRA_START_SWISH = "extraStartSwish"
    }

}

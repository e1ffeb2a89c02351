/*
 * Builds the customer profile menu for young customers as a Groupie list of a spacer, a navigation
 * section and a services section. Each row opens another screen, a web link or a BankID sub-flow
 * when tapped. Both sections are built when the fragment object is constructed and built again in
 * onResume, so feature toggles, app config and the session's account count are read anew each time
 * the screen returns. onViewCreated binds the view, sets up the toolbar and attaches the adapter.
 * On first creation only, it also records a page view and may jump straight to a sub-page named by
 * the navigation arguments.
 */
package se.belleto.calritix.feature.customerprofile

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.PrivateSettingsNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithNavIcon
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.customerprofile.common.openLink
import se.belleto.calritix.feature.customerprofile.common.trackClick
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.core.navigation.CorpProfileNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.TrackAndTraceNavigation
import tracking.trackPageView

/**
 * Implements ManagedFragment so a host can show or hide the loading indicator through
 * setProgressVisible.
 */
class YouthCustomerProfileFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Supplies actionIdentifier and the extra values that onViewCreated reads once, on first
     * creation.
     */
    private val navArgs: YouthCustomerProfileFragmentArgs by navArgs()

    /**
     * Property initializers run in declaration order, so both sections exist before the adapter
     * below adds them. Here they read only stores and toggles; no context is needed until a row is
     * tapped.
     */
    private val navigationSection: OakSection = createNavigationSection()
    private val servicesSection: OakSection = createServicesSection()

    /**
     * Non-null only between onViewCreated and onDestroyView, so the fragment does not keep a view
     * tree it no longer shows.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * One adapter per fragment instance, kept across view recreation; the double spacer always
     * leads the list.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        add(navigationSection)
        add(servicesSection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val toolbar = binding.toolbar
        // Stored so setProgressVisible can reach the loading indicator later.
        this.binding = binding

        // Both toolbars close the profile.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            toolbar.setupWithTitle(OakText(R.string.customer_profile_page_title), onNavigationClick = { activity?.finish() })
        } else {
            toolbar.setupWithNavIcon(
                OakText(R.string.customer_profile_page_title),
                R.drawable.ic_menu_24dp,
                { activity?.finish() },
                navDescription = R.string.appbar_menu_description
            )
        }

        binding.recyclerView.adapter = adapter

        // A non-null saved state means the view is being restored, for example after rotation. The
        // page view and the start-up jump are then skipped, so they are not counted or opened
        // twice. An identifier matching none of the three cases opens nothing.
        if (savedInstanceState == null) {
            // The flag picks the newer tracker over the older Analytics call, so exactly one page
            // view is sent.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                trackPageView("customer-profile", AdobeTracker)
            } else {
                Analytics.trackPageView("customer-profile")
            }
            // The navigation arguments may ask to open a sub-page right away
            when (navArgs.actionIdentifier) {
                "extraStartSettings" -> openSettings()
                "extraStartQuickBalanceSettings" -> startActivity(
                    SettingsNavigation.generateQuickBalanceSettingsIntent(
                        requireContext(),
                        navArgs.newOrder,
                        navArgs.oldOrder
                    )
                )
                "extraStartMobileBankID" -> startMobileBankIdFlow(
                    startSignup = navArgs.startMobileBankIDSignup,
                    startExtendedUse = navArgs.startMobileBankIDExtendedUse
                )
            }
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        // The safe calls make this do nothing while no view exists.
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun createNavigationSection(): OakSection {
        // The row appears only when the config enables it and the session has more than one
        // account. With an accountCount of 1 it is null and is dropped by listOfNotNull below.
        val chooseSavingsBank = if (AppConfigStore.get().isChooseSavingsBankEnabled &&
            sessionStore.session().accountCount > 1
        ) {
            OakListItem(
                leftDrawable = R.drawable.oak_ic_user_arrows_circle,
                firstLineConfig = TextConfig(OakText(R.string.customer_profile_choose_savings_bank), null),
                onItemClick = {
                    trackClick(R.string.customer_profile_click_tracking_choose_savings_bank_text)

                    startActivity(
                        CorpProfileNavigation.generateIntent(requireContext())
                    )
                }
            )
        } else {
            null
        }

        // Shown only when the CaseMgmtCaseOverview link is enabled; otherwise null.
        val caseView = if (TdeLinkProvider.isEnabled("CaseMgmtCaseOverview")) {
            OakListItem(
                leftDrawable = R.drawable.oak_ic_time_checkmark,
                firstLineConfig = TextConfig(OakText(R.string.customer_profile_my_cases), null),
                onItemClick = {
                    trackClick(R.string.customer_profile_click_tracking_my_cases_text)

                    startActivity(
                        TrackAndTraceNavigation.generateIntent(requireContext())
                    )
                }
            )
        } else {
            null
        }
        // listOfNotNull drops the disabled rows, so the settings row is the only one always
        // present. With both checks failing, the section holds just that one row.
        return OakSection().apply {
            update(
                listOfNotNull(
                    chooseSavingsBank,
                    caseView,
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_settings,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_settings), null),
                        onItemClick = {
                            openSettings()
                        }
                    )
                ),
                true
            )
        }
    }

    private fun createServicesSection(): OakSection {

        return OakSection().apply {
            update(
                listOfNotNull(
                    OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
                    OakHeaderItem(OakText(R.string.customer_profile_services_header)),
                    if (TdeLinkProvider.isEnabled("IdentificationAdministrationBankidOptions")) {
                        OakListItem(
                            leftDrawable = R.drawable.ic_customer_profile_bankid_logo,
                            firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_mobile_bank_id), null),
                            onItemClick = { startMobileBankIdFlow() }
                        )
                    } else {
                        null
                    },
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_pdf,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_lyckoslanten_youth), null),
                        onItemClick = {
                            trackClick(R.string.customer_profile_click_tracking_lyckoslanten_text)

                            openLink(
                                context,
                                this@YouthCustomerProfileFragment,
                                getString(R.string.customer_profile_services_lyckoslanten_magazine_url)
                            )
                        }
                    ),
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_dictionary,
                        firstLineConfig = TextConfig(OakText(R.string.customer_profile_services_dictionary_youth), null),
                        onItemClick = {
                            trackClick(R.string.customer_profile_click_tracking_dictionary_text)

                            startActivity(
                                Navigator.generateIntent(requireContext(), "se.belleto.calritix.feature.dictionary.DictionaryActivity")
                            )
                        }
                    )
                ),
                true
            )
        }
    }

    /**
     * Both extras default to false when the flow is opened from the menu row. The navigation
     * arguments pass their own values when the profile opens straight into this flow.
     */
    private fun startMobileBankIdFlow(startSignup: Boolean = false, startExtendedUse: Boolean = false) {
        // The click is tracked before the intent is built, so it is counted even when no intent
        // comes back.
        trackClick(R.string.customer_profile_click_tracking_mobile_bank_id_text)

        // generateIntent may return null; the chain then stops and no activity starts.
        PrivateSettingsNavigation.generateIntent(requireContext())?.apply {
            putExtra("extraStartMobileBankIDSignup", startSignup)
            putExtra("extraStartMobileBankIDExtendedUse", startExtendedUse)
        }?.let {
            startActivity(it)
        }
    }

    /**
     * Shared by the settings row and the extraStartSettings start-up action, so both record the
     * same click before opening.
     */
    private fun openSettings() {
        trackClick(R.string.customer_profile_click_tracking_settings_text)

        val redesignedSettingsIntent =
            if (featureFlags.isEnabled("sb-1458_RedesignedSettings"))
                SettingsActivityNavigation.generateIntent(requireContext())
            else SettingsNavigation.generateIntent(requireContext())
        startActivity(redesignedSettingsIntent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the assignment in onViewCreated, so nothing touches the binding after the
        // view is gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each section is given a freshly built section as its content. This lets the rows follow
        // toggles, config or account count that changed while the screen was away.
        navigationSection.update(
            listOf(createNavigationSection()),
            true
        )
        servicesSection.update(
            listOf(createServicesSection()),
            true
        )
    }
}

/*
 * Builds the pension consolidation screen: a scrolling list of a header, checkmark bullets, cards
 * and shortcut links, plus a toolbar, a pension tab row and a reminder action menu, all set up
 * once in onViewCreated. The external pension link runs through openMinPension. If the view model
 * holds a SAML token, it opens the SSO flow and clears the token. Otherwise it opens a fixed
 * address in a browser. The token is also cleared when the view is destroyed and whenever a result
 * arrives under "alertDialogKey", and any token that tokenLiveData emits while the view exists
 * opens the SSO flow directly.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentPensionConsolidate2Binding
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbarWithNavIcon
import se.belleto.calritix.feature.edocument.ScreenTrackingHelper
import se.belleto.calritix.feature.pensionprivate.common.extension.setupPensionTabs
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText

import textconfig.toTextConfig

class PensionConsolidateFragment2 : Fragment(R.layout.fragment_pension_consolidate_2) {

    /**
     * Fragment-scoped holder of the SAML token that openMinPension reads and that several
     * lifecycle paths clear, built with the fragment's default factory.
     */
    val viewModel by viewModels<MinPensionTokenViewModel>(
        factoryProducer = { defaultViewModelProviderFactory }
    )

    // region onClickListeners

    private val onToolbarMenuClickListener = object : ToolbarActionMenu.ToolbarActionMenuListener {
        // Returns a single id. Which menu entry it matches is decided inside ToolbarActionMenu.
        override fun getMenuItemIds(): IntArray {
            return intArrayOf(3)
        }

        // Both menuId and item are ignored, so any selection reported to this listener opens the
        // reminder bottom sheet.
        override fun onMenuItemSelected(menuId: Int, item: MenuItem?) {
            this@PensionConsolidateFragment2.navigateSafely(
                ActionOnlyNavDirections(R.id.action_PensionConsolidateFragment_to_reminderBottomSheetFragment)
            )
        }
    }

    /**
     * Kept as a property so the link item below gets a lambda that simply delegates to
     * openMinPension.
     */
    private val findPensionClickListener: () -> Unit = {
        openMinPension()
    }

    /**
     * Used only by the FAQ card's onCardClick, opening the moving-benefits page through
     * navigateSafely.
     */
    private val onFaqCardClickListener: () -> Unit = {
        this@PensionConsolidateFragment2.navigateSafely(
            ActionOnlyNavDirections(R.id.action_PensionConsolidateFragment_to_pensionMovingBenefitsFragment)
        )
    }

    /**
     * The request key and bundle are ignored, so any result under the key registered in
     * onViewCreated drops the held token.
     */
    private val onFragmentToFlowResultListener: (String, Bundle) -> Unit = { _, _ ->
        viewModel.clearToken()
    }

    // endregion

    fun openMinPension() {
        // When the fragment has no context, nothing happens and the token is left untouched.
        context?.let { context ->
            val token = viewModel.samlToken?.token
            // Clearing after use means a token is used at most once by this method. A second tap
            // with no new token falls through to the browser branch.
            val onTokenUsed: () -> Unit = { viewModel.clearToken() }
            // Example: the token is present, so SSO opens and the token is cleared. On the next
            // tap samlToken is null, so openUrl runs instead.
            if (token != null) {
                MyPensionSsoUtil.openMyPension(context, token)
                onTokenUsed()
            } else {
                // SAML is null, open default web browser
                WebBrowserUtil.openUrl(
                    POST_PENSION_URL,
                    activity,
                    NO_BROWSER_DIALOG_KEY,
                    null,
                    false
                )
            }
        }
    }

    /**
     * The token is cleared before super, so it does not survive past the view that could have used
     * it.
     */
    override fun onDestroyView() {
        viewModel.clearToken()
        super.onDestroyView()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // Runs after super on every resume, so returning to this screen from another one reports
        // the screen again.
        ScreenTrackingHelper.trackScreen("pension/consolidate", AdobeTracker, "pension/consolidate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the layout already inflated from the constructor's layout id; nothing is inflated
        // here.
        val binding = FragmentPensionConsolidate2Binding.bind(view)

        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        val section = Section()
        // The list order is the display order. The Section is filled with the full list in one
        // update call.
        section.update(
            buildList<Group> {
                // Group header
                add(
                    OakHeaderItem(
                        text = OakText(R.string.pension_consolidate_page_header)
                    )
                )

                // Checkmark bullets
                add(
                    OakProminentBulletListItem(
                        data = listOf(
                            OakProminentBulletList.BulletText(
                                headerText = OakText(R.string.pension_consolidate_bullet_one_text),
                                supportText = OakText(R.string.pension_consolidate_bullet_one_support_text)
                            ),
                            OakProminentBulletList.BulletText(
                                headerText = OakText(R.string.pension_consolidate_bullet_two_text),
                                supportText = OakText(R.string.pension_consolidate_bullet_two_support_text)
                            ),
                            OakProminentBulletList.BulletText(
                                headerText = OakText(R.string.pension_consolidate_bullet_three_text),
                                supportText = OakText(R.string.pension_consolidate_bullet_three_support_text)
                            )
                        ),
                        config = OakProminentBulletList.Config(
                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                        )
                    )
                )

                // Card and link shortcuts
                add(
                    OakActionCardImageTopBottomItem(
                        headerText = OakText(R.string.pension_consolidate_move_card_header),
                        bodyText = OakText(R.string.pension_consolidate_move_card_text),
                        buttonText = OakText(R.string.pension_consolidate_move_card_button),
                        onButtonClick = {},
                        onCardClick = {},
                        buttonIconType = OakActionCardButtonIconType.External,
                        imageId = R.color.card_surface_turquoise
                    )
                )
                // Only the header and body are given, so every other card parameter takes its
                // default.
                add(
                    OakActionCardImageTopBottomItem(
                        headerText = OakText(R.string.pension_consolidate_help_card_header),
                        bodyText = OakText(R.string.pension_consolidate_help_card_text)
                    )
                )
                add(
                    OakHeaderItem(text = OakText(R.string.pension_holdings_shortcuts_header))
                )
                add(
                    OakListItem(
                        config = R.string.pension_consolidate_move_shortcut_text.toTextConfig(),
                        onClick = {}
                    )
                )
                // The only list entry wired to openMinPension.
                add(
                    OakLinkItem(
                        onClick = findPensionClickListener,
                        linkType = OakLink.LinkType.EXTERNAL,
                        text = OakText(R.string.ops_pension_types_listing_minpension_link_text)
                    )
                )
                // Only the card tap is handled, through onFaqCardClickListener.
                add(
                    OakActionCardImageTopBottomItem(
                        headerText = OakText(R.string.pension_consolidate_faq_card_header),
                        bodyText = OakText(R.string.pension_consolidate_faq_card_text),
                        onCardClick = onFaqCardClickListener,
                        imageId = R.color.card_surface_apricot
                    )
                )
            },
            true
        )
        // The adapter holds a single section that contains every item built above.
        groupAdapter.add(section)
        binding.recyclerView.setAdapter(groupAdapter)

        binding.toolbar.setVisibility(View.VISIBLE)

        // The navigation flag picks the toolbar style. With new navigation, the nav icon calls
        // navigateUp on the nav controller. Otherwise it shows the menu drawable and hands the
        // press to the activity's back dispatcher.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.toolbar.setupToolbar(
                text = OakText(R.string.pension_generic_title),
                showNavIcon = { findNavController().navigateUp() }
            )
        } else {
            binding.toolbar.setupToolbarWithNavIcon(
                text = OakText(R.string.pension_generic_title),
                navIcon = R.drawable.ic_menu_24dp,
                showNavIcon = { requireActivity().onBackPressedDispatcher.onBackPressed() },
                navIconContentDescription = R.string.appbar_menu_description
            )
        }

        binding.pensionTopTabLayout.setVisibility(View.VISIBLE)
        // Tab selections are passed straight to startActivity, and CONSOLIDATE marks this screen's
        // tab as current.
        binding.pensionTopTabLayout.setupPensionTabs(
            activity = activity,
            selectedListener = this::startActivity,
            currentTabView = TabViews.CONSOLIDATE
        )

        // The menu is built on the toolbar's own menu. If the fragment has no activity, the
        // inflater passed is null.
        ToolbarActionMenu(
            menu = binding.toolbar.menu,
            inflater = activity?.menuInflater
        ).apply {
            // The listener is set before inflate, and the reminder state is read once from the
            // repository's current value rather than observed.
            listener = onToolbarMenuClickListener
            setReminderState(
                enabled = false,
                reminderState = reminderRepository.reminderState.value
            )
            inflate()
        }

        // The observer is tied to viewLifecycleOwner, so it stops after onDestroyView. That keeps
        // requireContext inside the window where the fragment is attached.
        viewModel.tokenLiveData.observe(viewLifecycleOwner) { samlToken ->
            MyPensionSsoUtil.openMyPension(requireContext(), samlToken.token)
        }

        // Any result posted under this key clears the token through
        // onFragmentToFlowResultListener.
        setFragmentResultListener("alertDialogKey", onFragmentToFlowResultListener)
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Both constants are used only by the browser fallback in openMinPension.
     */
    companion object {

        private const val POST_PENSION_URL = "https://www.minpension.se/"
        /**
         * Passed as the tag argument of WebBrowserUtil.openUrl.
         */
        private const val NO_BROWSER_DIALOG_KEY = "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser"
    }
}

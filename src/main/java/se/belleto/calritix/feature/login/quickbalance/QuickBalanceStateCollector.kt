/*
 * Turns each UiState from the quick balance view model into what the bottom sheet shows. emit
 * either navigates to onboarding or picks one setup path: an error when not loading, then
 * Activated, NotActivated, Expired, or a loading/invalidated fallback. Each path sets the
 * visibility of the loading indicator, balance area, menu and cards itself. The collector keeps
 * state across emissions: the last balance sounded, and the tab mediator and listener so they can
 * be replaced. It belongs to one view's binding and reads viewModel, userAction, transferType and
 * soundFeedback from the fragment.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.util.Date

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.login.databinding.QuickBalanceBottomSheetBinding
import se.belleto.calritix.feature.login.quickbalance.analytics.QuickBalanceAnalyticsData
import se.belleto.calritix.feature.login.quickbalance.analytics.QuickBalanceAnalyticsStep
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.quickbalance.UiState
import se.belleto.calritix.lib.quickbalance.model.Status
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.utils.OakText

/**
 * Created per view in onViewCreated, so fields such as soundedBalance reset whenever the sheet's
 * view is recreated.
 */
internal class QuickBalanceStateCollector(
    private val fragment: QuickBalanceBottomSheet,
    private val binding: QuickBalanceBottomSheetBinding,
) : FlowCollector<UiState> {

    /** The balance last sounded; one already shown when the sheet opens is not sounded again. */
    private var soundedBalance = (fragment.viewModel.uiState.value.status as? Status.Activated)?.accountBalance

    /**
     * Kept between emissions so the next tabsReady emission can detach the old mediator and remove
     * the old listener before attaching new ones.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override suspend fun emit(value: UiState) {
        val loading = value.loading
        val status = value.status
        // Onboarding is opened only once loading has finished and the view model's navigation
        // state allows it; this branch also skips wiring the close button.
        if (!loading && status is Status.NotActivated && fragment.viewModel.navigationState.isAllowed) {
            fragment.navigate(ActionOnlyNavDirections(R.id.toQuickBalanceOnboardingFragment))
        } else {
            val balanceContainer = binding.successComposeView
            val menu = binding.menu
            val errorCard = binding.errorCard
            val balanceArea = binding.quickBalanceArea
            val loadingIndicator = binding.loadingIndicator

            val navigateToLoggedOutSettings = fragment::navigateToSettings
            val navigateToLoggedInSettings = fragment::navigateToLoggedInSettings
            val updateCache = fragment.viewModel::updateQuickBalanceCache

            // Reset on every emission; only setupExpired shows it again, so leaving the Expired
            // status hides the card.
            binding.expiredCard.visibility = View.GONE
            val error = value.error
            // An error outranks the status only when not loading; for example, an error with
            // loading true and an Activated status still shows the activated view.
            if (error != null && !loading) {
                setupError(
                    error = error.messageRes,
                    loadingIndicator = loadingIndicator,
                    balanceArea = balanceArea,
                    menu = menu,
                    errorCard = errorCard,
                    navigateToSettings = navigateToLoggedOutSettings,
                    updateCache = updateCache,
                )
            } else if (status is Status.Activated) {
                setupActivatedView(
                    status = status,
                    loading = loading,
                    balanceReady = value.balanceReady,
                    tabsReady = value.tabsReady,
                    balanceArea = balanceArea,
                    loadingIndicator = loadingIndicator,
                    menu = menu,
                    errorCard = errorCard,
                    balanceContainer = balanceContainer,
                    navigateToSettings = navigateToLoggedOutSettings,
                )
            } else if (status is Status.NotActivated) {
                // NotActivated reaches here regardless of loading whenever the onboarding
                // navigation above did not happen.
                setupNotActivated(
                    loadingIndicator = loadingIndicator,
                    balanceArea = balanceArea,
                    menu = menu,
                    errorCard = errorCard,
                )
            } else if (status !is Status.Invalidated && !loading) {
                if (status is Status.Expired) {
                    setupExpired(
                        status = status,
                        loadingIndicator = loadingIndicator,
                        balanceArea = balanceArea,
                        menu = menu,
                        navigateToSettings = navigateToLoggedOutSettings,
                        errorCard = binding.expiredCard,
                        navigateToLoggedInSettings = navigateToLoggedInSettings,
                    )
                }
            } else {
                // Invalidated, or still loading
                setupInvalidated(
                    loadingIndicator = loadingIndicator,
                    balanceArea = balanceArea,
                    errorCard = errorCard,
                )
            }
            // Reassigned on every emission that does not navigate to onboarding.
            binding.close.setOnClickListener {
                fragment.dismiss()
            }
        }
    }

    private fun setupInvalidated(
        loadingIndicator: FrameLayout,
        balanceArea: ConstraintLayout,
        errorCard: OakActionCardImageTopBottom,
    ) {
        // INVISIBLE keeps the balance area's space in the layout behind the loading indicator,
        // unlike GONE.
        balanceArea.visibility = View.INVISIBLE
        loadingIndicator.visibility = View.VISIBLE
        errorCard.visibility = View.GONE
    }

    private fun setupNotActivated(
        loadingIndicator: FrameLayout,
        balanceArea: ConstraintLayout,
        menu: ImageView,
        errorCard: OakActionCardImageTopBottom,
    ) {
        loadingIndicator.visibility = View.GONE
        balanceArea.visibility = View.GONE
        // The menu keeps its space but cannot be used while the card asks the user to re-activate.
        menu.visibility = View.INVISIBLE

        errorCard.visibility = View.VISIBLE
        errorCard.setTitleText(OakText(R.string.quick_balance_re_activation_title))

        // Customer profile is checked first; the corporate message is used only when customer
        // profile is off. If neither holds, only the title is set here.
        if (AppConfigStore.get().isCustomerProfileEnabled()) {
            errorCard.setContentText(OakText(R.string.quick_balance_re_activation_message))
            errorCard.setButtonText(OakText(R.string.quick_balance_re_activation_button))
            errorCard.setCardButtonClickListener {
                fragment.navigateToLoggedInSettings()
            }
        } else if (AppConfigStore.get().isCorporate()) {
            errorCard.setContentText(OakText(R.string.quick_balance_re_activation_message_corp))
        }
    }

    private fun setupExpired(
        status: Status.Expired,
        loadingIndicator: FrameLayout,
        balanceArea: ConstraintLayout,
        menu: ImageView,
        navigateToSettings: () -> Unit,
        errorCard: OakActionCardImageTopBottom,
        navigateToLoggedInSettings: () -> Unit,
    ) {
        val message = status.message

        loadingIndicator.visibility = View.GONE
        balanceArea.visibility = View.GONE
        // The menu leads to the logged-out settings, while the card button goes through login to
        // the logged-in settings.
        menu.setOnClickListener {
            navigateToSettings()
        }
        errorCard.visibility = View.VISIBLE
        errorCard.setTitleText(OakText(R.string.quick_balance_disabled_title_text))
        // The status carries its own message, which is shown as given rather than looked up from
        // resources.
        errorCard.setContentText(message)
        errorCard.setButtonText(OakText(R.string.quick_balance_expiring_button_text))
        errorCard.setCardButtonClickListener {
            navigateToLoggedInSettings()
        }
    }

    private fun setupActivatedView(
        status: Status.Activated,
        loading: Boolean,
        balanceReady: Boolean,
        tabsReady: Boolean,
        balanceArea: ConstraintLayout,
        loadingIndicator: FrameLayout,
        menu: ImageView,
        errorCard: OakActionCardImageTopBottom,
        balanceContainer: ComposeView,
        navigateToSettings: () -> Unit,
    ) {
        // Analytics for a completed action are tracked on every emission that still carries
        // confirmationData while the fragment has a userAction.
        val confirmationData = status.confirmationData
        val isPending = status.isPending
        if (confirmationData != null) {
            val reference = confirmationData.reference
            val userAction = fragment.userAction
            if (userAction != null) {
                val complete = QuickBalanceAnalyticsStep.Complete(
                    userAction,
                    fragment.transferType,
                    reference,
                    fragment.viewModel.accountId,
                )
                Analytics.track("quick-balance-action-complete", QuickBalanceAnalyticsData(complete))
            }
        }
        val pager = binding.pager

        // While the confirmation header is shown, the balance area and its children are hidden
        // from accessibility services; clearing the header restores them.
        balanceContainer.visibility = if (confirmationData != null) View.VISIBLE else View.GONE
        balanceArea.importantForAccessibility = if (confirmationData != null) {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        // Ties disposal of the composition to the lifecycle of the view tree that hosts it.
        balanceContainer.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        // Content is set again on each Activated emission, so the header always reflects the
        // latest confirmation data and pending flag.
        balanceContainer.setContent {
            SlimPageHeaderView(
                confirmationData = confirmationData,
                isPending = isPending,
                onActionClearedClicked = {
                    binding.quickBalanceArea.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    balanceContainer.visibility = View.GONE
                },
            )
        }
        // The balance is drawn only when it is ready and the fragment is still attached; a null
        // context skips the update.
        if (balanceReady) {
            val accountBalance = status.accountBalance
            val context = fragment.context
            if (context != null) {
                balanceArea.visibility = View.VISIBLE
                // During a refresh the indicator stays visible over the balance already shown.
                loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
                binding.headerText.setText(context.getString(R.string.quick_balance_balance_text))
                binding.balanceText.text = context.getString(
                    R.string.generic_amount_format,
                    accountBalance.amount,
                )
                binding.updatedText.setText(
                    context.getString(
                        R.string.quick_balance_updated,
                        DateTimeUtil.format(DateTimeUtil.ShortTime, Date(accountBalance.timestamp)),
                    ),
                )
                val accessibilityString = context.getString(
                    R.string.quick_balance_accessibility_balance,
                    accountBalance.amount,
                )
                binding.quickBalanceTopArea.contentDescription = accessibilityString
                // The sound plays only for a balance that differs from the last one sounded. A
                // re-emission of the same balance stays silent, as does the balance already
                // present when the collector was created. The stored-sound setting is checked only
                // after the balance changes.
                if (accountBalance != soundedBalance) {
                    soundedBalance = accountBalance
                    if (QuickBalanceDataConfig.IsSoundEnabledStored.get()) fragment.soundFeedback.playFeedback()
                }
            }
        }
        // A new adapter, mediator and tab listener are created on each emission with tabsReady; the
        // previous mediator and tab listener are removed from the TabLayout first.
        if (tabsReady) {
            // The adapter uses the child fragment manager with the activity's lifecycle.
            val activity = fragment.requireActivity()
            // Stored on the fragment so onDestroyView can clear this pager's adapter.
            fragment.viewPager = pager
            val tabsAdapter = QuickBalanceTransferStateAdapter(
                fragment.childFragmentManager,
                activity.lifecycle,
            )

            menu.visibility = View.VISIBLE
            balanceArea.visibility = View.VISIBLE
            errorCard.visibility = View.GONE
            // Hides the confirmation header even when confirmationData is present, because
            // tabsReady is handled after the header was shown above.
            balanceContainer.visibility = View.GONE
            menu.setOnClickListener {
                navigateToSettings()
            }

            pager.apply {
                // Swiping is off, so pages change only through tab selection.
                isUserInputEnabled = false
                adapter = tabsAdapter
            }
            val userAction = fragment.userAction
            if (userAction != null) {
                val start = QuickBalanceAnalyticsStep.Start(userAction, fragment.transferType)
                // Tracked again on each tabsReady emission while a userAction is set.
                Analytics.track("quick-balance-tabs-switch", QuickBalanceAnalyticsData(start))
            }
            val tabs = binding.tabLayout
            tabLayoutMediator?.detach()
            tabSelectedListener?.let { tabs.removeOnTabSelectedListener(it) }
            // Position 0 is labelled top-up and every other position transfer.
            tabLayoutMediator = TabLayoutMediator(tabs, pager) { tab, position ->
                tab.text = pager.context.getString(
                    if (position == 0) {
                        R.string.quick_balance_tab_topup
                    } else {
                        R.string.quick_balance_tab_transfer
                    },
                )
            }.also { it.attach() }
            tabs.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // Jumps to the selected page without animation.
                        pager.setCurrentItem(tab.position, false)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                    override fun onTabReselected(tab: TabLayout.Tab) = Unit
                }.also { tabSelectedListener = it },
            )
        }
    }

    /**
     * Receives the view model's cache update as a function reference, so the retry does not go
     * through the fragment.
     */
    private fun setupError(
        error: Int,
        loadingIndicator: FrameLayout,
        balanceArea: ConstraintLayout,
        menu: ImageView,
        errorCard: OakActionCardImageTopBottom,
        navigateToSettings: () -> Unit,
        updateCache: (Long) -> Unit,
    ) {
        loadingIndicator.visibility = View.GONE
        balanceArea.visibility = View.GONE
        errorCard.visibility = View.VISIBLE
        // The menu stays usable on the error card and leads to the logged-out settings.
        menu.setOnClickListener {
            navigateToSettings()
        }
        errorCard.setTitleText(fragment.requireContext().getString(R.string.quick_balance_error_title_text))

        errorCard.visibility = View.VISIBLE
        errorCard.setTitleText(OakText(R.string.quick_balance_error_title_text))
        errorCard.setContentText(OakText(error))
        errorCard.setButtonText(OakText(R.string.generic_try_again))
        errorCard.setCardButtonClickListener {
            // Try again asks the view model to update its quick balance cache; the card stays as
            // it is until a new state arrives.
            updateCache(5000)
        }
    }
}

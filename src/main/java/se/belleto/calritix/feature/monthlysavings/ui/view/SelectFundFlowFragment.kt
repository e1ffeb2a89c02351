/*
 * Presents the ways to start monthly saving and routes the user onward from the chosen one. After
 * the view is bound, UI state from the activity-scoped view model is collected by
 * SelectFundFlowStateCollector. The collector rebuilds the list and calls back into onFlowSelected
 * or onGoalBasedAdviceClicked. Flow choices navigate with SelectFundFlowFragmentDirections. The
 * goal-based advice choice either launches an activity through the result launcher or hands the
 * work to the view model, depending on a feature flag.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivityViewModel
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils
import se.belleto.calritix.feature.monthlysavings.analytics.trackMonthlySavingsPage
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.savingsinvestments.model.GuideData
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.utils.OakText

internal class SelectFundFlowFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Read by the state collector. It is null from onDestroyView until the next onViewCreated, and
     * the collector skips emissions while it is null.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Scoped to the activity, so its state is shared with other fragments of the same activity.
     */
    private val viewModel: MonthlySavingsActivityViewModel by activityViewModels()
    /**
     * Registered in a property initializer because the launcher must be registered before the
     * fragment is started; results go to ActivityResultHandler.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 5))

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each lifecycle override reports to InstrumentationCallbacks with its own code before calling
     * super.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackMonthlySavingsPage(MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.HOW_TO_SAVE)
        setupToolbarAction(
            OakText(R.string.sni_generic_start_monthly_saving),
            null
        )

        // Bound before collection starts, since the collector reads binding on the first emission.
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(SelectFundFlowStateCollector(this@SelectFundFlowFragment))
        }
    }

    internal fun onFlowSelected(fundFlowType: MonthlySavingsFundFlowType) {
        // All funds goes straight to fund search with no search data; every other flow type opens
        // the guide carrying that type.
        val directions = when (fundFlowType) {
            MonthlySavingsFundFlowType.ALL_FUNDS -> SelectFundFlowFragmentDirections.toSearchFundFragment()
            else -> SelectFundFlowFragmentDirections.toGuideFragment(GuideData(fundFlowType))
        }

        findNavController().navigate(directions)
    }

    internal fun onGoalBasedAdviceClicked(isAppChannel: Boolean) {
        if (featureFlags.isEnabled("sb-1396_gba_app_channel_switching")) {
            // The event is tracked before the session checks, so it is recorded even when nothing
            // is launched.
            viewModel.trackEvent(MonthlySavingsAnalyticsUtils.MonthlySavingsAnalyticsEvent.GOAL_BASED_ADVICE_BUTTON_CLICK)

            // Returns without launching when there is no current session, when its auth session id
            // is null, or when no intent is created. The plain session id may be null.
            val intent = GbaLauncherHandler.createIntent(
                requireContext(),
                GbaLauncherHandler.GoalType.MONTHLY_SAVINGS,
                ContextSessionProvider.currentSession?.sessionId,
                ContextSessionProvider.currentSession?.authSessionId ?: return
            ) ?: return

            resultLauncher.launch(intent)
        } else {
            // Without the flag, the shared view model drives the advice flow through these three
            // calls instead of an activity result.
            viewModel.navigateToGba(source = Source.MONTHLY_SPI.value)
            viewModel.syncAndCreateGbaToken()

            viewModel.handleGbaResponse(
                SpiConstants.GbaLaunchpadSource.HOW_TO_SAVE,
                SpiConstants.MONTHLY_SAVINGS_GOAL_BASED_ADVICE_ACTION,
            )
        }
    }

}

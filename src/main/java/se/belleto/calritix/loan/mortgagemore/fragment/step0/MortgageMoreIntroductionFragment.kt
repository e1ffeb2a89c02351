/*
 * Hosts the introduction screen: it binds the layout, wires the toolbar and an optional prefill
 * button, and forwards user input as actions to MortgageMoreIntroductionViewModel. State and
 * effects come back through two collectors, launched under repeatOnLifecycle(STARTED), which read
 * the fragment's binding and view model. For that reason binding is set before collection starts
 * and cleared in onDestroyView. The fragment also tracks the intro analytics step on every resume
 * and turns the not-signed-in dialog's result into a collateral action.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreIntroductionBinding
import se.belleto.calritix.lending.util.extensions.popFragment
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.util.LegacyAnalyticsInterface
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreIntroductionFragment : Fragment(R.layout.fragment_mortgage_more_introduction),
    NetworkErrorDialogHost, LegacyAnalyticsInterface {

    /**
     * This is internal so the state and effect collectors can send actions and read it.
     */
    internal val introductionViewModel by viewModels<MortgageMoreIntroductionViewModel>()
    /**
     * Both view models use viewModels(), so each is owned by this fragment rather than by the
     * activity.
     */
    private val mortgageMoreViewModel by viewModels<MortgageMoreViewModel>()

    /**
     * The binding is nullable because it exists only between onViewCreated and onDestroyView. The
     * collectors reach it through safe calls.
     */
    internal var binding: FragmentMortgageMoreIntroductionBinding? = null

    /**
     * This is computed on every read, so analytics always carries the view model's current data.
     */
    override val legacyAnalyticsData: AnalyticsDataMortgageMoreLoan
        get() = mortgageMoreViewModel.getAnalyticsData()

    override fun onResume() {
        // The step is tracked on each resume, including returns from the detail screens, and
        // before super.onResume runs.
        MortgageMoreApplicationAdobeFlowStep.IntroductionStep(
            AdobeStep.Step(0),
            "intro",
            null,
            legacyAnalyticsData
        ).track()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content may sit inside a focused fragment frame; bind against it when present.
        val contentView = view.findViewById<View>(R.id.focused_fragment_content_frame) ?: view
        binding = FragmentMortgageMoreIntroductionBinding.bind(contentView).also { binding ->
            // Initialize toolbar.
            binding.toolbar.setToolbarTitle(
                OakText(R.string.mortgage_more_introduction_toolbar_title)
            ) { this@MortgageMoreIntroductionFragment.navigateBack() }

            // Set the visibility according to the feature flag
            binding.prefillButton.isVisible = featureFlagStore.isEnabled("DL2_Prefill_Applications")
            // The prefill listener is attached only when the flag is on. Insets are applied to the
            // button only when the edge-to-edge flag is on as well.
            if (featureFlagStore.isEnabled("DL2_Prefill_Applications")) {
                if (featureFlagStore.isEnabled("AppInfra_EnableEdgeToEdge")) {
                    binding.prefillButton.applyWindowInsets()
                }
                binding.prefillButton.
                setOnClickListener { introductionViewModel.onAction(MortgageMoreIntroductionAction.OnPrefillButtonClick) }
            }
        }

        // The listener is registered on every view creation. Any click type other than POSITIVE,
        // including a dismissal, counts as not continuing.
        setFragmentResultListener(LABEL_RESULT_NOT_SIGNED_WITH_BANK_ID) { _, bundle ->
            val continueWithoutSigning = when (AlertDialogFragment.getClickType(bundle)) {
                AlertDialogFragment.ClickType.POSITIVE -> true
                else -> false
            }

            if (continueWithoutSigning) introductionViewModel.onAction(MortgageMoreIntroductionAction.OnGoToCollateral())
        }

        // Collection stops below STARTED and restarts with fresh collectors when the view returns
        // to STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // State and effects each get their own child coroutine, because collect suspends
                // until cancelled and a single sequential collect would starve the other flow.
                launch {
                    introductionViewModel.state.collect(
                        MortgageMoreIntroductionStateCollector(this@MortgageMoreIntroductionFragment)
                    )
                }

                launch {
                    introductionViewModel.effects.collect(
                        MortgageMoreIntroductionEffectCollector(this@MortgageMoreIntroductionFragment)
                    )
                }
            }
        }

        // OnInitialize is sent on every view creation, so it also runs again when the fragment
        // comes back from the back stack.
        introductionViewModel.onAction(MortgageMoreIntroductionAction.OnInitialize)
        binding?.fragmentMortgageMoreIntroductionScrollView?.applyWindowInsets()
    }

    /**
     * Called as the NetworkErrorDialogHost when the user retries from a network error dialog.
     */
    override fun onRetry() {
        introductionViewModel.onAction(MortgageMoreIntroductionAction.OnNetworkDialogRetry)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding after super lets the destroyed view tree be freed, and later
        // safe-call accesses then skip view updates.
        binding = null
    }

    override fun navigateBack() {
        popFragment()
    }

    companion object {
        /**
         * This key is shared with the effect collector, which shows the not-signed-in dialog under
         * it.
         */
        const val LABEL_RESULT_NOT_SIGNED_WITH_BANK_ID = "dialogNotSignedInWithBankId"
    }
}

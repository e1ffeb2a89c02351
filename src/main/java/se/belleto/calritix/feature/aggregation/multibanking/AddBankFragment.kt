/*
 * Shows the progress screen while accounts for one provider are loaded through the activity-scoped
 * AggregationViewModel. onViewCreated binds the layout, sets up the toolbar, subscribes two
 * observers to the view model's navigation and state streams, fills in the header texts and then
 * starts loading unless it has already started. The ManagedFragment callbacks drive the views
 * afterwards. Each of them goes through the nullable binding, so a callback that arrives after
 * onDestroyView changes nothing.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.navArgs
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setToolbar
import se.belleto.calritix.feature.advisory.model.ActionCallbackWrapper
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalytics
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalyticsStep
import se.belleto.calritix.feature.aggregation.common.isExternalConsentPending
import se.belleto.calritix.feature.aggregation.common.prepareLayout
import se.belleto.calritix.feature.aggregation.common.setSubtitle
import se.belleto.calritix.feature.aggregation.common.showExternalConsentError
import se.belleto.calritix.feature.aggregation.common.showGenericError
import se.belleto.calritix.feature.aggregation.databinding.FragmentAggregationProgressBinding
import se.belleto.calritix.feature.aggregation.service.AggregationViewModel
import se.belleto.calritix.ui.utils.OakText

internal class AddBankFragment : Fragment(R.layout.fragment_aggregation_progress), ManagedFragment {

    /**
     * activityViewModels shares this instance with the host activity and its other fragments, so
     * loadingStarted and the load itself outlive this fragment's view.
     */
    private val viewModel by activityViewModels<AggregationViewModel>()
    private val navArgs by navArgs<AddBankFragmentArgs>()

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentAggregationProgressBinding? = null

    /**
     * The two observers differ only in their integer argument. Because they are fields, the same
     * instances are registered again each time the view is recreated.
     */
    private val navigationObserver = AggregationObserver(this, 0)
    private val stateObserver = AggregationObserver(this, 1)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to a child view found by id rather than to the fragment's root view.
        binding = FragmentAggregationProgressBinding.bind(
            view.findViewById(R.id.fragment_aggregation_progress_layout)
        ).apply {
            toolbar.setToolbar(
                title = OakText(R.string.aggregation_accounts_in_other_banks_title),
                backAction = ActionCallbackWrapper(this@AddBankFragment, 1),
            )
        }

        // Tying both subscriptions to viewLifecycleOwner drops them when the view is destroyed, so
        // recreating the view does not leave duplicate observers.
        viewModel.navigation.observe(viewLifecycleOwner, navigationObserver)
        viewModel.state.observe(viewLifecycleOwner, stateObserver)

        prepareLayout()

        val accountCopy = getString(R.string.aggregation_retrieve_accounts_add_title)
        val landingCopy = getString(R.string.aggregation_retrieve_accounts_in_progress_text_copy)
        // The two strings are joined with no separator, so "A" and "B" give "AB". Any spacing has
        // to be part of the string resources.
        setSubtitle("$accountCopy$landingCopy")

        binding?.let {
            ViewCompat.x(it.headerAction, true)
            it.headerAction.text = accountCopy
        }

        // These run after prepareLayout, so whatever it set, both views end up visible.
        binding?.headerAction?.visibility = View.VISIBLE
        binding?.copyText?.visibility = View.VISIBLE

        // Loading is only started once per view model
        if (!viewModel.loadingStarted) {
            viewModel.loadAccounts(navArgs.providerId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setProgressVisible(progressVisible: Boolean) {
        binding?.loadingIndicator?.visibility = if (progressVisible) View.VISIBLE else View.GONE
    }

    /**
     * Fatal errors go to the ManagedFragment default. Non-fatal ones are handled here, and the
     * choice between the two messages depends on the view model's current error code.
     */
    override fun showError(viewState: ManagedViewState.Error, section: Section?, fragmentManager: FragmentManager?) {
        // Stopped before any error is shown. restartLoading starts the animation again.
        binding?.iconBubblesView?.stopAnimation()
        if (viewState.isFatal) {
            super.showError(viewState, section, fragmentManager)
        } else {
            if (viewModel.errorCode.value.isExternalConsentPending()) {
                showExternalConsentError(viewState)
                AggregationAnalytics.trackStep(AggregationAnalyticsStep.AddBankStart(), getString(R.string.aggregation_web_view_tracking_error_external_consent_tile))
            } else {
                showGenericError()
                AggregationAnalytics.trackStep(AggregationAnalyticsStep.AddBankStart(), getString(R.string.aggregation_web_view_tracking_error_external_consent_tile))
            }
        }
    }

    /**
     * Uses the same guard as onViewCreated. If loading already started, only the animation is
     * restarted.
     */
    override fun restartLoading() {
        binding?.iconBubblesView?.startAnimation()
        if (!viewModel.loadingStarted) {
            viewModel.loadAccounts(navArgs.providerId)
        }
    }

    /**
     * Sets the same RESULT_FIRST_USER that the activity sets when back is pressed on this screen.
     */
    override fun finishWithResult() {
        activity?.let {
            it.setResult(Activity.RESULT_FIRST_USER)
            it.finish()
        }
    }
}

/*
 * Hosts the disbursement confirmation screen. It inflates a collapsing-toolbar scroll layout and
 * attaches PMFDisbursementAdapter to its content container. While the view is at least STARTED,
 * state from PMFDisbursementViewModel rebuilds the adapter's items and effects are handled here. A
 * rating tapped in the adapter goes to the view model as ShareFeedback, and the view model answers
 * with an OpenFeedbackActivity effect that this fragment launches.
 */
package se.belleto.calritix.lending.mortgage.documents.disbursement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.ui.utils.OakText

class PMFDisbursementFragment : Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar) {

    /**
     * Holds the binding only between onCreateView and onDestroyView, because the fragment can
     * outlive its view.
     */
    private var binding: FragmentScrollViewWithCollapsableToolbarBinding? = null

    /**
     * Created together with the fragment rather than the view, so the same adapter is attached
     * again each time the view is recreated.
     */
    private val adapter = PMFDisbursementAdapter(::onFeedbackRating)

    private val viewModel: PMFDisbursementViewModel by viewModels()

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the fragment reaches CREATED. The result callback is empty.
     */
    private val feedbackLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val newBinding = FragmentScrollViewWithCollapsableToolbarBinding.inflate(inflater, container)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            setupToolbar(
                toolbar = toolbar,
                titleOakResource = OakText(getString(R.string.mn_pmf_doc_toolbar_title)),
                onClickListener = { activity?.onBackPressedDispatcher?.onBackPressed() }
            )
            adapter.attach(linearLayoutContent, false)

            applyEdgeToEdge(scrollView, toolbar, appBar)
        }

        observeViewModel()

        // Runs on every onViewCreated, so the page is tracked again whenever the view is
        // recreated.
        viewModel.onAction(PMFDisbursementAction.TrackPage)
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect { adapter.buildItems(it) } }
                launch { viewModel.effect.collect(::handleEffect) }
            }
        }
    }

    /**
     * The rating carried by the effect is passed into the feedback intent together with two fixed
     * identifier strings and the same label text the widget shows.
     */
    private fun handleEffect(effect: PMFDisbursementEffect) =
        when (effect) {
            is PMFDisbursementEffect.OpenFeedbackActivity ->
                feedbackLauncher.launch(
                    CustomerFeedbackNavigation.createIntent(
                        requireActivity(),
                        "LOANS_MORTGAGE",
                        "CSAT_Loans_MortgageNew_DisburseSuccess_APP",
                        effect.rating,
                        getString(R.string.mn_pmf_disbursement_feedback_label),
                        false
                    )
                )
        }

    /**
     * Passed to the adapter as a function reference. It only forwards the rating, and the view
     * model decides whether to emit the feedback effect.
     */
    private fun onFeedbackRating(rating: Int) =
        viewModel.onAction(PMFDisbursementAction.ShareFeedback(rating))
}

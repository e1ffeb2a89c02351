/*
 * Sends the customer on after an application is sent. The view model fetches the latest
 * application once, when it is created, and puts one destination, chosen by the application's
 * status, into a conflated channel. The fragment collects that channel while its view exists and
 * either navigates or, on null, closes the loan flow. Loading and errors go out as
 * ManagedViewState, and retry() reruns the fetch.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.navigator

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.bindViewModel
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.ucl.domain.model.UCLApplicationStatus
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLDecisionService
import se.belleto.calritix.lending.ucl.presentation.decisions.yellow.LoanPendingScreenType
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.sparbankerna.calritix.R

/**
 * Where the flow goes after an application is sent (`action_global_to_navigator`): asks the bank where its decision on
 * the latest application stands and opens that decision's screen: still open the pending screen, approved the offer's
 * answer (also once taken while its agreement is not yet signed), rejected the rejection, signed and paid out the
 * disbursement, an offer not signed by its last day the expired offer.
 */
class UCLNavigatorViewModel(
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Conflated, so a route sent while no view is collecting waits there, and only the latest
     * route is kept. receiveAsFlow hands each value to one collector, so a route is acted on once.
     */
    private val routeChannel = Channel<NavDirections?>(Channel.CONFLATED)

    /** The decision's screen to open; null when there is no application to follow up (the flow closes). */
    val route: Flow<NavDirections?> = routeChannel.receiveAsFlow()

    /**
     * The fetch starts here, before the fragment collects; the channel holds the route until then.
     */
    init {
        load()
    }

    /**
     * Runs from init and from retry(); each call sets Loading and starts a new fetch.
     */
    fun load() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // Any result other than Success shows the error dialog and sends no route, so the
            // screen stays until a retry.
            when (val answer = service.latestApplication()) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    val offer = answer.data
                    // A status with no branch below falls to else and sends null.
                    routeChannel.send(
                        when (offer.status) {
                            UCLApplicationStatus.OPEN ->
                                UCLNavigatorFragmentDirections.toLoanPendingFragment(LoanPendingScreenType.UCL(isInitialEntry = true))
                            // An accepted offer opens the same answer screen as an approved one.
                            UCLApplicationStatus.APPROVED, UCLApplicationStatus.ACCEPTED ->
                                UCLNavigatorFragmentDirections.toUCLOfferAnswerFragment()
                            UCLApplicationStatus.PAID_OUT -> UCLNavigatorFragmentDirections.toUCLOfferDisbursementFragment()
                            // sendAnalytics is always true from here; isAutoDecision comes from
                            // the application.
                            UCLApplicationStatus.REJECTED ->
                                UCLNavigatorFragmentDirections.toUCLRejectedFragment(offer.isAutoDecision, sendAnalytics = true)
                            // The whole application goes to the expired screen as its argument.
                            UCLApplicationStatus.EXPIRED -> UCLNavigatorFragmentDirections.toUCLExpiredFragment(offer)
                            else -> null
                        }
                    )
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }
}

class UCLNavigatorFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    /**
     * Scoped to this fragment by viewModels(), so the view model outlives a new view and does not
     * fetch again. Its default service argument lets it be built without a factory.
     */
    private val viewModel: UCLNavigatorViewModel by viewModels()
    /**
     * Set only between onViewCreated and onDestroyView. showProgress uses safe calls, so a call
     * outside that span does nothing.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentScrollViewWithToolbarBinding.bind(view)
        // Tied to the view's lifecycle: collection stops with the view, and each new view starts
        // its own collector, which picks up a route still waiting in the channel.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.route.collect { directions ->
                if (directions != null) navigate(directions) else closeLoanApplicationFlow()
            }
        }
        bindViewModel(viewLifecycleOwner, null, viewModel, parentFragmentManager)
    }

    override fun onDestroyView() {
        // Cleared before super, so the binding does not hold on to the destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun showProgress(show: Boolean) {
        binding?.loadingIndicator?.isVisible = show
    }

    /**
     * Fetches again and, on success, sends a route.
     */
    override fun retry() = viewModel.load()
}

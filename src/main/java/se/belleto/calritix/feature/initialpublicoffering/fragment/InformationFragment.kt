/*
 * Shows an introduction to an initial public offering as a list of three sections: a ticker,
 * offering details and links. A view model shared by every screen in the offering navigation graph
 * fills them. When the view is created, the sections go into a fresh adapter, the view model is
 * asked to fetch its data, and each information value is split across the three sections. The link
 * section's taps lead to two explanation screens, or to sign-up with the extras this fragment
 * received.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.section.LinkSection
import se.belleto.calritix.feature.initialpublicoffering.section.OfferingDetailsSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.savingsinvestments.groupie.IpoTickerSection
import se.belleto.calritix.ui.utils.OakText

class InformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Held only between onViewCreated and onDestroyView, so loading toggles made while there is no
     * view do nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private val navArgs: InformationFragmentArgs by navArgs()
    /**
     * Built lazily because navArgs can only be read once the fragment has its arguments. The
     * factory runs only if the graph-scoped store has no view model yet, so the first fragment in
     * the graph to ask fixes the extras it is built with.
     */
    private val deferredValue = lazy {
        viewModelFactory { initializer { InitialPublicOfferingViewModel(createSavedStateHandle(), navArgs.ipoExtras) } }
    }

    /**
     * Sections belong to the fragment, not the view, so they survive view recreation and are
     * rebound on each information emission.
     */
    private val tickerSection = IpoTickerSection()
    private val detailsSection = OfferingDetailsSection()
    private val linkSection = LinkSection(
        ::onWhatIsAnIpoClicked,
        ::onHowDoesAnIpoWorkClicked,
        ::onSignUpClicked
    )

    /**
     * Scoped to the offering navigation graph, so fragments inside it share one instance.
     */
    private val viewModel by navGraphViewModels<InitialPublicOfferingViewModel>(R.id.nav_graph_initial_public_offering) {
        deferredValue.value
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    // Runs the pending retry action once, unless the view model is still loading.
    override fun onRetry() {
        val model = viewModel
        if (!model.isViewStateLoading()) {
            val action = model.pendingAction
            if (action != null) {
                model.pendingAction = null
                action()
            }
        }
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        viewBinding.toolbar.setupToolbar(OakText(R.string.ipo_toolbar_tile)) {
            // popBackStack returns false when nothing is left to pop, and the activity is then
            // finished instead.
            if (!findNavController().popBackStack()) requireActivity().finish()
        }

        viewBinding.recyclerView.run {
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(tickerSection)
                add(detailsSection)
                add(linkSection)
                setupManagedFragment(viewLifecycleOwner, this, viewModel, parentFragmentManager)
            }
        }.also {
            binding = viewBinding
        }

        viewModel.run {
            // Called on every view creation, including a return from the back stack.
            fetchIntroStepViewData()

            // Tied to viewLifecycleOwner, so the observer is removed with the view and a recreated
            // view does not collect duplicate observers.
            information.observe(viewLifecycleOwner, Observer {
                tickerSection.bindTicker(it.orderbookSection)
                detailsSection.bind(it.detailsSection)
                linkSection.bindItems(it.linkItems)
            })
        }
    }

    private fun onWhatIsAnIpoClicked() {
        navigate(ActionOnlyNavDirections(R.id.toWhatIsAnIpoFragment))
    }

    private fun onHowDoesAnIpoWorkClicked() {
        navigate(ActionOnlyNavDirections(R.id.toHowDoesAnIpoWorkFragment))
    }

    private fun onSignUpClicked() {
        // Forwards the extras this fragment was opened with to sign-up.
        navigate(InformationFragmentDirections.ToSignUpFragment(navArgs.ipoExtras))
    }
}

/*
 * Hosts the overview page: a toolbar, a list built from four sections, and a loading indicator
 * from the shared layout. On view creation it sets up the list, starts collecting the view model's
 * state into renderState, keeps the binding, and asks the view model to fetch data if required. As
 * a network error dialog host, it forwards the retry and back choices to the view model as
 * actions. The binding exists only between view creation and view destruction.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.mykycpage.udf.state.KycOverviewAction
import se.belleto.calritix.feature.mykycpage.udf.viewmodel.KycOverviewViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

internal class KycOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost {

    /**
     * Nullable so that renderState, an extension in another file, can reach the loading indicator
     * only while a view exists.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null
    internal val viewModel by viewModels<KycOverviewViewModel>()
    internal val bannerSection = Section()
    internal val titleSection = Section()
    internal val listSection = Section()
    internal val actionCardSection = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        Y(listOf(bannerSection, titleSection, listSection, actionCardSection))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        with(binding) {
            val context = view.context
            recyclerView.apply {
                OakItemDecoration.Builder(context)
                    .hasDivider(false)
                    .dividerForLayout(R.layout.oak_list_item, true)
                    .build()
                    .let {
                        addItemDecoration(it)
                    }
                adapter = this@KycOverviewFragment.adapter
                // With no animator, replacing section content on each state does not animate the
                // changed rows.
                itemAnimator = null
                applyWindowInsets()
            }
            toolbar.setupToolbar(
                text = OakText(R.string.my_kyc_page_title),
                clickListener = { findNavController().navigateUp() }
            )
        }

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // a new view starts it again.
        viewLifecycleOwner.lifecycleScope.launch {
            collectState()
        }

        this.binding = binding

        // Trigger state update on initial view
        viewModel.onAction(
            action = KycOverviewAction.FetchKycDataIfRequired
        )
    }

    private suspend fun collectState() {
        viewModel.state.collectLatest { state ->
            renderState(state)
        }
    }

    /**
     * Called from the network error dialog that renderState shows, which receives this fragment as
     * its callback.
     */
    override fun onNavigateBack() {
        viewModel.onAction(
            action = KycOverviewAction.NavigateBack
        )
    }

    override fun onRetry() {
        viewModel.onAction(
            action = KycOverviewAction.RetryFetchKycData
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment can outlive its view, so the binding is dropped to keep renderState from
        // touching a destroyed view.
        binding = null
    }
}

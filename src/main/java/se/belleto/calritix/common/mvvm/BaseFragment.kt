package se.belleto.calritix.common.mvvm

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

/**
 * A screen of a title bar (its arrow goes back) over a list: each state of [viewModel] is drawn by the screen's
 * adapter, each effect handed to [handleEffect].
 */
abstract class BaseFragment<S, E, VM : BaseViewModel<S, E>> : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    abstract val viewModel: VM

    abstract fun getAdapter(): BaseScrollViewAdapter<S>

    var binding: FragmentRecyclerViewWithToolbarBinding? = null
        private set

    open fun handleEffect(effect: E) = Unit

    open fun onLoadingChanged(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    fun setTitle(title: String) {
        binding?.toolbar?.title = title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { binding = it }
        binding.toolbar.setupToolbar(OakText(), onNavigationClick = { findNavController().navigateUp() })
        binding.recyclerView.adapter = getAdapter()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.filterNotNull().collect { state ->
                // Groups filled in above the rows shown would push the page's top out of view.
                val atTop = !binding.recyclerView.canScrollVertically(-1)
                getAdapter().updateState(state)
                if (atTop) binding.recyclerView.scrollToPosition(0)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.effects.collect(::handleEffect) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loading.collect(::onLoadingChanged) }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}

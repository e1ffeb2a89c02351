/*
 * Shows one news item whose rows live in a Groupie Section inside a scroll view. The toolbar title
 * comes from the navigation arguments. Content and progress are driven by the view model through
 * bindManagedFragment and a viewData observer tied to the view lifecycle. The binding is held only
 * while the view exists, so the ManagedFragment callbacks refreshData and setProgressVisible can
 * be called at any time without touching a destroyed view.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.bindManagedFragment
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentNewsDetailsBinding
import se.belleto.calritix.savingsinvestments.extensions.applyFragmentTitle
import se.belleto.calritix.savingsinvestments.extensions.hasPendingValue
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.savingsinvestments.viewmodel.NewsDetailsViewModel

/**
 * Shows a single news item.
 */
class NewsDetailsFragment : Fragment(R.layout.fragment_news_details), ManagedFragment {

    val navArgs: NewsDetailsFragmentArgs by navArgs()
    /**
     * Lazy, so the arguments are read on first use rather than at construction, before fragment
     * arguments are available.
     */
    private val newsDetailsArgs by lazy { navArgs.args }
    private val viewModel by viewModels<NewsDetailsViewModel>()
    /**
     * Set in onViewCreated and cleared in onDestroyView. setProgressVisible uses safe calls, so it
     * does nothing while this is null.
     */
    private var fragmentBinding: FragmentNewsDetailsBinding? = null
    /**
     * Created once per fragment instance and added to a fresh adapter each time the view is
     * recreated. It is internal so other code in the module can fill it.
     */
    internal val contentSection = Section()

    fun getArgs(): NewsDetailsArgs = newsDetailsArgs as NewsDetailsArgs

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentNewsDetailsBinding.bind(view).also { fragmentBinding = it }) {
            fabLayout.applyWindowInsets()

            this@NewsDetailsFragment.applyFragmentTitle(
                scrollViewBinding.toolbar,
                getArgs().title ?: getString(R.string.news_details_title)
            )

            val adapter = ScrollViewAdapter()
            adapter.add(contentSection)
            adapter.attachTo(scrollViewBinding.linearLayoutContent, false)

            bindManagedFragment(
                this@NewsDetailsFragment,
                viewLifecycleOwner,
                adapter,
                viewModel,
                parentFragmentManager
            )

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed
            // and registers a new one on the next onViewCreated.
            viewModel.viewData.observe(
                viewLifecycleOwner,
                Observer(FilterClickListener(this@NewsDetailsFragment, 0))
            )
        }
    }

    override fun refreshData() {
        viewModel.run {
            // Reloads only when hasPendingValue reports that the view model's pendingValue is
            // pending; otherwise the refresh is a no-op.
            if (hasPendingValue(pendingValue)) {
                reload()
            }
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        fragmentBinding?.scrollViewBinding?.progressBar?.isVisible = visible
    }
}

/*
 * Shows a toolbar screen with two list sections for choosing news languages and news sources,
 * backed by an EntitlementsViewModel scoped to the security news graph. onViewCreated builds the
 * adapter and wires state handling and the toolbar. It then requests entitlements and renders each
 * state: Loading hides the content behind the indicator, LoadError opens a retry dialog, and Idle
 * refreshes both sections. Taps in either section go straight to the view model's toggle methods.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.securities.news.sections.LanguagesSection
import se.belleto.calritix.feature.savingsinvestments.securities.news.sections.NewsSourcesSection
import se.belleto.calritix.savingsinvestments.viewmodel.EntitlementsViewModel
import se.belleto.calritix.ui.utils.OakText

class NewsLanguageAndSourceSettingsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the nav graph, so this screen and the settings bottom sheet in the same graph
     * share one instance and its state.
     */
    private val viewModel by navGraphViewModels<EntitlementsViewModel>(R.id.nav_graph_security_news)

    /**
     * The lambdas reach the view model through getViewModel only at tap time. Building the
     * sections at construction therefore does not touch the view model early.
     */
    private val languagesSection = LanguagesSection { language -> getViewModel().toggleLanguage(language) }
    private val newsSourcesSection = NewsSourcesSection { newsSource -> getViewModel().toggleNewsSource(newsSource) }

    override fun setContentVisible(isVisible: Boolean) {
        // Inverted, so the loading indicator shows whenever the content is hidden.
        binding?.loadingIndicator?.isVisible = !isVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val recyclerView = binding.recyclerView
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(languagesSection)
            add(newsSourcesSection)
        }
        setupStateHandling(viewLifecycleOwner, groupAdapter, getViewModel(), parentFragmentManager)

        recyclerView.adapter = groupAdapter

        this.binding = binding

        setupToolbarAction(
            title = OakText(R.string.news_news_flow_settings),
            action = null
        )

        binding.toolbar.menu?.let {
            // Restore asks for confirmation first instead of clearing the settings directly.
            it.add(R.string.generic_restore)?.setOnMenuItemClickListener {
                confirmClearNewsSettings()
                true
            }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        // Loading is requested before the observer attaches. LiveData still delivers the latest
        // state once observing begins.
        viewModel.loadEntitlements()

        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is SettingsBottomSheetState.Loading -> {
                    setContentVisible(false)
                }
                is SettingsBottomSheetState.LoadError -> {
                    showLoadErrorDialog(state.exception, viewModel::loadEntitlements)
                }
                is SettingsBottomSheetState.Idle -> {
                    setContentVisible(true)

                    languagesSection.updateData(state)
                    newsSourcesSection.updateData(state)

                    // After scrolling to the newly added source, the view model is told it was
                    // seen. The scroll repeats for each Idle state that still has the flag set.
                    if (state.newAvailableNewsSourceWasAdded) {
                        binding.recyclerView.scrollToPosition(
                            newsSourcesSection.getPositionLastNewsSource()
                        )
                        viewModel.newAvailableNewsSourceViewed()
                    }
                }
            }
        })
    }

    /**
     * The binding is cleared before super so no reference outlives the view.
     */
    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

    /**
     * JvmName exposes this getter to Java as entitlementsViewModel().
     */
    @JvmName("entitlementsViewModel")
    fun getViewModel(): EntitlementsViewModel = viewModel
}

/*
 * Shows the news settings as a bottom sheet whose single list section is rebuilt from the shared
 * EntitlementsViewModel state. Loading shows a circular progress item, and LoadError opens a
 * dialog that retries loadEntitlements. Idle builds the settings items with a click handler bound
 * to that state. The observer is attached before loadEntitlements is called at the end of
 * onViewCreated.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.viewmodel.EntitlementsViewModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCircularProgressItem

class NewsSettingsBottomSheetFragment : OakBottomSheetDialogFragment(), ManagedFragment {

    /**
     * Left empty because loading is drawn as a progress row inside the section, not by toggling
     * views.
     */
    override fun setContentVisible(isVisible: Boolean) {}

    private val viewModel by navGraphViewModels<EntitlementsViewModel>(R.id.nav_graph_security_news)

    /**
     * Created once per fragment and added to a new adapter in each onViewCreated. Each update call
     * replaces all of its items.
     */
    private val section = Section()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        // onViewCreated binds the same view again.
        return SavingsBottomSheetRecyclerViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)

        val recyclerView = binding.recyclerView

        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        setupStateHandling(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)

        groupAdapter.add(section)
        recyclerView.adapter = groupAdapter
        this.setupBottomSheet(binding)

        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SettingsBottomSheetState.Loading -> {
                    val items = listOf(
                        OakCircularProgressItem()
                    )
                    section.update(items)
                }
                is SettingsBottomSheetState.LoadError -> {
                    showLoadErrorDialog(it.exception, viewModel::loadEntitlements)
                }
                is SettingsBottomSheetState.Idle -> {
                    // The handler is rebuilt for each Idle state, so clicks act on the state that
                    // is currently shown.
                    val items = createNewsIdleBottomSheetItems(
                        newsEnabled = it.newsEnabled,
                        bottomSheetState = it,
                        handleAction = newsSettingsClickHandler(
                            viewModel = viewModel,
                            settingsBottomSheetState = it
                        )
                    )
                    section.update(items)
                }
            }
        })

        viewModel.loadEntitlements()
    }
}

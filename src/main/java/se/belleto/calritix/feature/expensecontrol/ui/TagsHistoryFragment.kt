/*
 * Lists the user's tags under a toolbar with a close action and an edit menu. State comes from a
 * view model scoped to the activity. TagsHistoryStateCollector collects it while the view is at
 * least STARTED. The collector reads this fragment's `binding` and `tagsSection` to fill the list
 * and toggle the edit item. A FetchTags action is sent every time the view is created.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.showTitleWithClose
import se.belleto.calritix.feature.advisory.model.ActionCallbackWrapper
import se.belleto.calritix.feature.dobminor.fragments.DobMinorFragmentFactory
import se.belleto.calritix.ui.utils.OakText

class TagsHistoryFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * This property is public and nullable because the collector reads it. It is null whenever no
     * view exists, so the collector's safe calls then skip the view updates.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null
    val tagsSection = Section()

    /**
     * Scoping to the activity means the same view model instance survives this fragment's view
     * being recreated and is shared with other fragments of the activity.
     */
    private val viewModel: TagsHistoryViewModel by activityViewModels(
        factoryProducer = DobMinorFragmentFactory(14)
    )

    /**
     * The section is added once at construction, so it and the adapter persist across view
     * recreations, and the collector can keep updating the same section.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        this.add(tagsSection)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        this.binding = viewBinding

        val toolbar = viewBinding.toolbar
        val title: OakText = OakText(R.string.tags_history_title)
        val actionHandler = ActionCallbackWrapper(this, 22)

        toolbar.showTitleWithClose(title, actionHandler)

        // The menu must be inflated before state arrives, because the collector looks up the edit
        // item to show or hide it.
        toolbar.inflateMenu(R.menu.contextualmenu_edit)

        binding?.recyclerView?.adapter = adapter

        // Collection starts when the view reaches STARTED and is cancelled when it stops. It is
        // relaunched on every return to STARTED, and each run creates a fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(TagsHistoryStateCollector(this@TagsHistoryFragment))
            }
        }
        // FetchTags is sent on every view creation, including returning from the back stack.
        viewModel.onAction(TagsHistoryAction.FetchTags)
    }
}

package se.belleto.calritix.feature.savingsinvestments.settings2.lei

import com.xwray.groupie.GroupAdapter
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiState

/** Once the LEI page's list is updated with a loaded [state], shows it from the top. */
internal class LeiSectionsCallback(
    private val state: LeiState,
    private val binding: FragmentRecyclerViewWithToolbarBinding,
) : GroupAdapter.OnAsyncUpdateListener {
    override fun onUpdateComplete() {
        if (!state.isLoading) binding.recyclerView.scrollToPosition(0)
    }
}

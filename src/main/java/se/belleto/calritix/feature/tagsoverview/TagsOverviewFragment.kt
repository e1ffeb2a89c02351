/*
 * Shows the list of tags held by an activity-scoped view model, through a Groupie adapter whose
 * only top-level group is one Section. onViewCreated wires the managed view-state observer, binds
 * the view, sets up the toolbar and observes tagsState. A Loading state shows the indicator, an
 * Error opens an error dialog, and a Loaded state is handed to handleLoad with the adapter. A new
 * request is made only when the view model is not already loading, so recreating the view does not
 * start a second fetch.
 */
package se.belleto.calritix.feature.tagsoverview

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.tagsoverview.databinding.FragmentTagsOverviewBinding
import se.belleto.calritix.ui.utils.OakText

class TagsOverviewFragment : Fragment(R.layout.fragment_tags_overview), ManagedFragment {

    /**
     * activityViewModels shares this instance across the activity and keeps it when the fragment's
     * view is recreated.
     */
    private val viewModel: TagsOverviewViewModel by activityViewModels()

    /**
     * Valid only between onViewCreated and onDestroyView, so every use goes through safe calls.
     */
    private var binding: FragmentTagsOverviewBinding? = null

    // The top-level section for the entire list
    private val section = Section()

    /**
     * Created once per fragment instance and reattached to each new RecyclerView, so content added
     * earlier survives view recreation.
     */
    private val adapter: GroupAdapter<ViewHolder> = GroupAdapter<ViewHolder>().apply {
        add(section)
    }

    /**
     * Every state change updates the indicator first, so it hides again on Error and Loaded.
     */
    private val tagsObserver = Observer<ViewState> {
        setLoading(it is ViewState.Loading)

        when (it) {
            is ViewState.Error -> {
                val dialog = ModuleInterface.errorDialogService.createErrorDialogWithHideRedirect(
                    e = it.throwable,
                    messageRes = R.string.manage_tags_general_error_message,
                    messageParams = null,
                    errorRedirectService = ModuleInterface.errorRedirectService
                )
                // The dialog is added with no tag, so repeated Error states each show their own
                // dialog.
                dialog.show(parentFragmentManager, null)
            }

            is ViewState.Loaded -> {
                handleLoad(adapter, it.content)
            }

            else -> Unit
        }
    }

    override fun setLoading(loading: Boolean) {
        // Loading indicator visually responds to state that the view holds.
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called before the binding is assigned, so any early setLoading call does nothing.
        observeManagedViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // Assign the binding
        binding = FragmentTagsOverviewBinding.bind(view)

        binding?.toolbar?.setupToolbar(
            title = OakText(R.string.tags_overview_title),
            onNavigationClickListener = { requireActivity().finish() },
        )

        viewModel.tagsState.observe(viewLifecycleOwner, tagsObserver)

        // Keeps a view recreated mid-request from starting a second fetch, because the flag lives
        // in the shared view model.
        if (!viewModel.isViewStateLoading) {
            viewModel.setViewStateLoading()
            viewModel.getTags()
        }

        // Set last, after observation has started; the adapter already holds any content loaded
        // earlier.
        binding?.tagsRecyclerView?.adapter = adapter
    }
}

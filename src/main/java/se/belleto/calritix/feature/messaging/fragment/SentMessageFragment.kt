/*
 * Shows sent messages in a RecyclerView backed by a Groupie section, with a SentMessageViewModel
 * built through SentMessageFragmentHandler. Each time the view is created, it clears the section,
 * resets the view model's link and message list, and starts a load. It then observes two LiveData
 * streams: viewState goes to the handler, and messagesLiveData drives the loading indicator and
 * the error screen. Scrolling down to the bottom asks for another load, and tapping a message
 * navigates to its details.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.messaging.NavGraphMessageBoxDirections
import se.belleto.calritix.feature.messaging.model.FolderMessage
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.ManagedFragment
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import se.belleto.calritix.feature.messaging.databinding.FragmentRecyclerViewLoadingBinding
import se.belleto.calritix.feature.messaging.viewmodel.SentMessageViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration

public class SentMessageFragment : Fragment(
  R.layout.fragment_recycler_view_loading,
), ManagedFragment {
  /**
   * Handler id 1 with a null argument yields the view model; the cast fails if the handler returns
   * anything else.
   */
  val viewModel: SentMessageViewModel by viewModels {
    viewModelFactory { initializer { SentMessageFragmentHandler(this@SentMessageFragment, 1)(null) as SentMessageViewModel } }
  }

  private var binding: FragmentRecyclerViewLoadingBinding? = null

  val section = Section()

  private val adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindAdapter(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
    // The section outlives the view, so it is emptied before new state arrives.
    section.clear()
    viewModel.viewState.observe(viewLifecycleOwner) { SentMessageFragmentHandler(this, 0)(it) }
    binding = FragmentRecyclerViewLoadingBinding.bind(view)

    binding?.run {
      recyclerView.adapter = adapter
      recyclerView.addItemDecoration(
        OakItemDecoration.Builder(view.context).apply {
          addIgnoreItemViewType(R.layout.oak_space_item)
        }.decoration,
      )
      // Resetting before loadMessages makes each new view start from an empty list with no stored
      // link, instead of appending to the previous one.
      viewModel.run {
        link = null
        messages.clear()
      }

      viewModel.loadMessages()

      viewModel.messagesLiveData.observe(viewLifecycleOwner) { result ->
        when (result) {
          is ProgressState -> {
            onVisibilityChanged(result.isLoading)
          }
          is ErrorState -> {
            adapter.update(
              ListItemUtils.errorItems(result as? NetworkErrorState, "") {
                adapter.update(listOf(section))
                viewModel.retryLoadMessages()
              },
            )
          }
          else -> Unit
        }
      }

      recyclerView.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Loads more messages once the list is scrolled to its end.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
              viewModel.loadMessages()
            }
          }
        },
      )
    }
  }

  public override fun onDestroyView() {
    super.onDestroyView()
    // All later binding uses are null-safe, so callbacks arriving after this do nothing instead of
    // touching a destroyed view.
    binding = null
  }

  public fun onVisibilityChanged(visible: Boolean) {
    binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /** A sent message opens its thread's details. */
  fun onItemClicked(message: FolderMessage) {
    findNavController().navigate(NavGraphMessageBoxDirections.toMessageDetails(SourceScreen.SENT_SCREEN, message.message.links?.self, null))
  }

  public companion object
}

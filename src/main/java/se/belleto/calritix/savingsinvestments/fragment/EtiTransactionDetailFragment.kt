/*
 * Asks the view model to load one transaction's details and shows the rows it publishes in a
 * single Section. The binding is held only from the end of onViewCreated until onDestroyView, so
 * showProgress does nothing when there is no view.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.viewmodel.EtiTransactionViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * Loads the details of one transaction of an account, then shows the rows the view model
 * emits.
 */
class EtiTransactionDetailFragment :
  Fragment(R.layout.fragment_recycler_view_with_toolbar),
  ManagedFragment {

  /**
   * Kept only so showProgress can reach the loading indicator; null whenever no view exists.
   */
  private var binding: FragmentRecyclerViewWithToolbarBinding? = null
  /**
   * The Section survives view recreation; each new adapter wraps this same Section.
   */
  private val section = Section()
  private val viewModel: EtiTransactionViewModel by viewModels()
  private val navArgs: EtiTransactionDetailFragmentArgs by navArgs()

  override fun showProgress(visible: Boolean) {
    binding?.loadingIndicator?.isVisible = visible
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

    binding.recyclerView.apply {
      adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
      }.also {
        // Registered before the load below is started.
        observeViewModel(viewLifecycleOwner, it, viewModel, parentFragmentManager)
      }
    }

    // The load starts again on every view creation, including a return from the back stack.
    viewModel.loadTransactionDetails(navArgs.accountId, navArgs.transactionId)

    binding.toolbar.setupToolbar(
      OakText(R.string.investment_account_transaction_details_header),
      {
        findNavController().navigateUp()
      }
    )

    // Observing with the view's lifecycle owner stops updates once the view is destroyed.
    viewModel.items.observe(viewLifecycleOwner) {
      section.update(it)
    }

    // Assigned last, so showProgress calls made during setup have no effect.
    this.binding = binding
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so the fragment holds no views after destruction.
    this.binding = null
  }
}

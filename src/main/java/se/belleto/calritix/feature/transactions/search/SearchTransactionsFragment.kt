/*
 * Shows the transaction search results under a toolbar that holds a search field and a list. All
 * state lives in SearchTransactionsViewModel, which is scoped to the parent fragment. Each change
 * of the query text goes to viewModel.search, and the list scrolling to its end calls fetchMore.
 * The filter and category screens are started for a result, and their answers feed updateFilter
 * and updateCategory. Intents from viewModel.events open transaction screens, and an OK result
 * from those triggers a refresh.
 */
package se.belleto.calritix.feature.transactions.search

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.SimpleItemAnimator
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.transactions.category.util.DebouncingLauncher
import se.belleto.calritix.feature.accountmanager.common.addScrollEndListener
import se.belleto.calritix.ui.decorator.OakItemDecoration

@StabilityInferred(parameters = 1)
class SearchTransactionsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView. The binding getter throws when it is read
     * outside that window.
     */
    private var _binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val navArgs by navArgs<SearchTransactionsFragmentArgs>()

    val binding: FragmentRecyclerViewWithToolbarBinding
        get() = _binding
            ?: throw IllegalArgumentException("Binding for $this is not available")

    /**
     * Refreshes only on RESULT_OK with result data; a cancelled screen leaves the list as it is.
     */
    private val transactionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == AppCompatActivity.RESULT_OK && it.data != null) {
            viewModel.refresh()
        }
    }

    /**
     * The key is the EXTRA_SEARCH_FILTER string that SearchFilterFragment.closeScreen writes. If
     * the extra is missing, updateFilter receives null.
     */
    private val filterLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == AppCompatActivity.RESULT_OK && it.data != null) {
            viewModel.updateFilter(
                it.data!!.getParcelableExtra(
                    "se.belleto.calritix.feature.transactions.search.SearchTransactionsFragment.EXTRA_SEARCH_FILTER"
                )
            )
        }
    }

    /**
     * A missing extra gives 0 to updateCategory.
     */
    internal val categoryLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == AppCompatActivity.RESULT_OK && it.data != null) {
            // The category picker hands back the picked category's id under "categoryId".
            viewModel.updateCategory(it.data!!.getIntExtra("categoryId", 0))
        }
    }

    private val headerSection = Section()
    private val transactionsSection = Section()
    private val loadingSection = Section()
    private val footerSection = Section()

    /**
     * Groups are shown in the order they are added: header, transactions, loading and footer.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>().apply {
        add(headerSection)
        add(transactionsSection)
        add(loadingSection)
        add(footerSection)
    }

    /**
     * Lazy, because requireContext only works once the fragment is attached.
     */
    private val itemDecoration: OakItemDecoration by lazy {
        // A divider under each transaction.
        OakItemDecoration.Builder(requireContext()).addDividerLayout(R.layout.oak_list_item).build()
    }

    /**
     * Owned by the parent fragment, so the state outlives this fragment's view and is shared with
     * the parent. requireParentFragment throws if there is no parent.
     */
    val viewModel: SearchTransactionsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { defaultViewModelProviderFactory }
    )

    private val debouncingLauncher = DebouncingLauncher(lifecycleScope)

    override fun setProgressVisible(visible: Boolean) {
        binding.loadingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Every Intent from the view model goes through debouncingLauncher rather than straight to
     * transactionLauncher.
     */
    private val observer = Observer<Intent> { intent ->
        debouncingLauncher.launch {
            transactionLauncher.launch(intent)
        }
    }

    /**
     * The caller chooses the filter type. The current filter and the view model's maximum count go
     * along, and the result comes back to filterLauncher.
     */
    fun openFilter(extra: String) {
        val intent = Intent(context, SearchFilterActivity::class.java).apply {
            putExtra("extraSearchFilterType", extra)
            putExtra("extraSearchFilter", viewModel.currentFilter())
            putExtra(
                "extraMaxTransactionCount",
                viewModel.maxTransactionCount
            )
        }
        filterLauncher.launch(intent)
    }

    /**
     * Shows the action bar again, since onViewCreated hid it, then drops the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? AppCompatActivity)?.supportActionBar?.show()
        _binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // Triggers the search menu item on each resume to open the field; collapsing it leaves the
        // screen.
        binding.toolbar.getMenu().performIdentifierAction(R.id.search, 0)
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.inflateMenu(R.menu.menu_search)
        binding.toolbar.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.cfem_background_system
            )
        )
        binding.recyclerView.let {
            it.adapter = adapter
            it.addItemDecoration(itemDecoration)
            // Reaching the end of the list asks the view model for more transactions.
            it.addScrollEndListener(viewModel::fetchMore)
            (it.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        val menuSearchItem = binding.toolbar.getMenu().findItem(R.id.search)
        val searchView = menuSearchItem.getActionView() as? SearchView
        searchView?.queryHint = context?.getText(R.string.search_label_text)
        menuSearchItem.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

                // Closing the search field navigates up, so this screen exists only while the
                // field is open.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    searchView?.clearFocus()
                    findNavController().navigateUp()
                    return true
                }
            })
        searchView?.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to SearchView's own handling. The search already
                // follows every change of the text.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    viewModel.search(newText.orEmpty())
                    return true
                }
            })
        // Restores the saved term without submitting it. The listener is already set, so a
        // non-empty term also reaches viewModel.search.
        searchView?.setQuery(
            viewModel.currentFilter().searchTerm,
            false
        )
        (activity as? AppCompatActivity)?.supportActionBar?.hide()

        // Connects the adapter and the view model through bindViewModel, which is given the parent
        // fragment manager.
        bindViewModel(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )

        // Observed with the view's lifecycle, so events stop arriving once the view is destroyed.
        viewModel.events.observe(viewLifecycleOwner, observer)
    }
}

/*
 * Hosts a full-screen pick list dialog whose state lives in OptionsListViewModel.
 * OptionsListHandler instances, one per mode number, react to the view model's live data and to
 * item clicks. onViewCreated binds the view, then observes the account selection, the account
 * list, the option selection and the filtered options. Each filtered list builds a new items
 * adapter. The binding exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.adapter.ItemsSelectionGroupieAdapter
import se.belleto.calritix.feature.salesandservices.adapter.MultiSelectionGroupieAdapter
import se.belleto.calritix.feature.salesandservices.databinding.FragmentOptionsListBinding
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionsListViewModel

/**
 * The full-screen pick list of a form question ([OptionsArguments] under "argOptions"): one of the
 * customer's accounts, several of them, or one of the question's options, with a search for long
 * lists. The pick goes back as the fragment result "optionsListDialogId"; [OptionsListHandler] does the work.
 */
class OptionsListFragment : DialogFragment(R.layout.fragment_options_list) {

    /**
     * This is null before onViewCreated and after onDestroyView, hence the safe calls in the
     * observers and in updateHeader.
     */
    var binding: FragmentOptionsListBinding? = null

    /**
     * The view model is built lazily on first access, by invoking an OptionsListHandler in mode -1
     * with null and casting the result. A result of any other type throws ClassCastException.
     */
    val viewModel: OptionsListViewModel by viewModels {
        viewModelFactory { initializer { OptionsListHandler(this@OptionsListFragment, -1).invoke(null) as OptionsListViewModel } }
    }

    var headerTitle: String? = null

    /**
     * This is replaced by a fresh adapter on each emission of the filtered options.
     */
    internal var itemsAdapter: ItemsSelectionGroupieAdapter? = null

    internal var multiSelectionAdapter: MultiSelectionGroupieAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so the full-screen theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.OakAppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentOptionsListBinding.bind(view)

        // Null selections are skipped. Handler modes 2, 3 and 1 take the account selection, the
        // account list and the option selection respectively.
        viewModel.accountSelection.observe(viewLifecycleOwner) { if (it != null) OptionsListHandler(this, 2).invoke(it) }
        viewModel.accountsLiveData.observe(viewLifecycleOwner) { OptionsListHandler(this, 3).invoke(it) }
        viewModel.optionSelection.observe(viewLifecycleOwner) { if (it != null) OptionsListHandler(this, 1).invoke(it) }
        // A new adapter is built for every emission rather than updated. It takes its question
        // from the current option selection and uses handler mode 4 for clicks.
        viewModel.filteredOptions.observe(viewLifecycleOwner) { options ->
            val adapter = ItemsSelectionGroupieAdapter(
                viewModel.optionSelection.value?.question,
                ItemsSelectionGroupieAdapter.Items.OptionsItems(options),
                OptionsListHandler(this, 4)
            )
            itemsAdapter = adapter
            binding?.recyclerView?.adapter = adapter
            // With an empty result, for example a search with no match, the search feedback shows
            // in place of the list.
            binding?.searchFeedback?.visibility = if (options.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Shows [title] above the list. */
    fun updateHeader(title: String?) {
        binding?.toolbar?.subtitle = title
    }

    companion object {
        /**
         * The arguments go under "argOptions", the key that OptionsArguments.readOptions reads.
         */
        fun newInstance(arguments: OptionsArguments) = OptionsListFragment().apply {
            this.arguments = Bundle().apply { putParcelable("argOptions", arguments) }
        }
    }
}

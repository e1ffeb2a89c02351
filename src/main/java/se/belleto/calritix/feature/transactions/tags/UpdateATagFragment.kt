/*
 * Screen that lets the user rename a tag. On view creation it binds the layout, fills the input
 * with the tag from the navigation arguments, attaches filters and listeners, observes the
 * activity-shared EditTransactionTagsViewModel and asks it to fetch tags. submitTag checks the
 * trimmed input against the original name and the fetched tags before calling updateTag. When the
 * state turns Success after an update, the tag and renamed transactions are written to
 * TagTransactionsActivityViewModel and the activity finishes. Errors that carry entries show an
 * inline banner.
 */
package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.hideKeyboard
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.transactions.databinding.FragmentUpdateATagBinding
import se.belleto.calritix.ui.utils.OakText

// Screen to edit the name of a tag
class UpdateATagFragment : Fragment(R.layout.fragment_update_a_tag), ManagedFragment {
    /**
     * Scoped to the activity, so this view model outlives the fragment's view and is shared with
     * other fragments of the activity.
     */
    private val viewModelLazy = activityViewModels<EditTransactionTagsViewModel>()

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val navArgs by navArgs<UpdateATagFragmentArgs>()

    private val menuListener = TagMenuClickListener(this, 2)

    /**
     * Success alone does not close the screen; tagUpdated must also be true, so a Success with
     * tagUpdated false leaves the screen open.
     */
    private val stateObserver = Observer<ManagedViewState> { viewState ->
        if (viewState is ManagedViewState.Success && getViewModel().tagUpdated) {
            // The renamed tag and its transactions go back to the screen that opened the tags.
            ViewModelProvider(requireActivity())[TagTransactionsActivityViewModel::class.java].apply {
                isTagEdited = true
                tag = getViewModel().editExistingTag
                updatedTransactions = getViewModel().renamedTransactions
            }
            // activity is null once the fragment is detached, and finishing is then skipped.
            activity?.finish()
        }
    }

    /**
     * Exists only between onViewCreated and onDestroyView, which is why every access uses safe
     * calls.
     */
    private var binding: FragmentUpdateATagBinding? = null

    override fun showLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    fun getViewModel(): EditTransactionTagsViewModel = viewModelLazy.value

    fun submitTag() {
        // Null when the view or its EditText is missing; trimming makes "   " count as empty and "
        // work " compare as "work".
        val input = binding?.editTransactionTagsInput?.editText?.text?.toString()?.trim()
        // Check against original tag to forbid submitting unchanged tags
        if (!input.isNullOrEmpty() && input != navArgs.tag) {

            // The duplicate check uses the form from tagFromString, while updateTag receives the
            // raw trimmed input.
            val fixedTagName = input.tagFromString()

            val tagsList = getViewModel().tags
            // If tags is still null, no duplicate check happens and the update goes ahead.
            val hasDuplicate = tagsList != null && tagsList.any { it.name == fixedTagName }

            if (hasDuplicate) {
                binding?.editTransactionTagsInput?.error = getString(R.string.transactions_details_duplicate_tag_name_error_message)
            } else {
                getViewModel().updateTag(input)
            }

            // Reached on every submission that passes the first check, whether or not a duplicate
            // was found.
            hideKeyboard()
            binding?.errorBanner?.let { bannerView ->
                if (bannerView.isVisible) {
                    bannerView.isVisible = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewState(viewLifecycleOwner, adapter, getViewModel(), parentFragmentManager)

        binding = FragmentUpdateATagBinding.bind(view)

        binding?.toolbar?.let {
            it.setupToolbar(OakText(navArgs.tag), TagsClickAction(this, 4))

            it.inflateMenu(R.menu.contextualmenu_save)
            it.setOnMenuItemClickListener(menuListener)
        }

        // The original tag is kept in the view model; the state observer later hands it on as the
        // edited tag.
        getViewModel().editExistingTag = navArgs.tag.toTransactionTag()
        binding?.editTransactionTagsInput?.editText?.setText(navArgs.tag.toTransactionTag())

        // Android applies filters in array order, so TagInputFilter runs first and the
        // tag_maximum_characters limit is applied to its output.
        val filters = arrayOf<InputFilter>(TagInputFilter(), InputFilter.LengthFilter(resources.getInteger(R.integer.tag_maximum_characters)))

        getViewModel().viewState.observe(viewLifecycleOwner, stateObserver)

        val editText = binding?.editTransactionTagsInput
        editText?.let {
            it.editText?.filters = filters
            it.editText?.addTextChangedListener(
                TagTextWatcher(it, this)
            )
            it.editText?.setOnEditorActionListener(EditorActionHandler(this))
        }

        getViewModel().fetchTags()
    }

    // Errors that carry entries are shown in the error banner instead of the default error handling
    override fun showErrorState(viewState: ManagedViewState.Error, section: Section?, manager: FragmentManager?) {
        // An Error with an empty errors list falls through to the default handling in super.
        if (viewState.errors.isNotEmpty()) {
            /* Show error banner */
            binding?.errorBanner?.apply {
                setTitle(OakText(text = getString(R.string.generic_error_title)))
                setMessageText(OakText(text = getString(R.string.tag_edit_delete_error_message)))
                isVisible = true
            }
            showLoading(false)
        } else {
            super.showErrorState(viewState, section, manager)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view; later calls through binding then do nothing.
        binding = null
    }
}

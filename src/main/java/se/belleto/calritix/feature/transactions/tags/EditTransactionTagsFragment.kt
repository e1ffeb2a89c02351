/*
 * Lets the user edit a transaction's tags as two chip groups: active chips for selected tags and
 * inactive chips for known tags not yet selected. onViewCreated seeds editViewModel.selectedTags
 * from currentTags, draws the active chips, and loads tags through one of two paths chosen by the
 * feature flag. Observers on both view models rebuild the inactive group. Typing narrows that
 * group, and the keyboard's Done action adds or activates a tag. Clicking a chip moves it between
 * groups and updates selectedTags, and the first such change per fragment instance marks the start
 * page dirty.
 */
package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.utils.OakText

class EditTransactionTagsFragment : AwesomeFragment(), ManagedFragment {

    /**
     * Set on the first tag change, so notifyTagsDirty runs at most once per fragment instance.
     */
    private var dirty = false
    private var inputPrefilled = false

    /** The activity's, which holds the transaction from the screen's extras and hands it back when it finishes. */
    private val editViewModel by lazy {
        ViewModelProvider(requireActivity())[EditTransactionTagsViewModel::class.java]
    }

    /**
     * Scoped to this fragment, unlike editViewModel, so the tag list is loaded again for each new
     * fragment instance.
     */
    private val allTagsViewModel by lazy {
        ViewModelProvider(this)[AllTagsViewModel::class.java]
    }

    /**
     * This observer and the three below ignore the emitted value and only rebuild the inactive
     * chips from current view model state.
     */
    private val primaryObserver = Observer<Any?> {
        recreateInactiveTags()
    }

    private val legacyTagsObserver = Observer<Any?> {
        recreateInactiveTags()
    }

    private val improvedTagsObserver = Observer<Any?> {
        recreateInactiveTags()
    }

    private val allTagsObserver = Observer<String?> {
        recreateInactiveTags()
    }

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
            // With the improved tags feature on, the counterpart name is placed in the input as a
            // suggested tag.
            val counterPartName = editViewModel.counterpartName?.tagFromString()
            if (!counterPartName.isNullOrEmpty()) {
                // Set before the filters and TextWatcher are attached below, so the prefilled text
                // is not filtered and does not trigger recreateInactiveTags2.
                findInputLayout(view).editText?.setText(counterPartName)
                inputPrefilled = true
            }
        }

        setupWindow(activity)
        observeManagedViewModel(viewLifecycleOwner, null, editViewModel, childFragmentManager)
        // Recreate the initial state for the UI.
        editViewModel.selectedTags = editViewModel.currentTags()
        // Runs after selectedTags is seeded and before any observer is attached, so the first
        // rebuild of inactive chips already excludes these tags.
        editViewModel.currentTags().forEach(::addActiveChip)

        // The same flag later picks tagsState or state, which keeps the observed LiveData matching
        // the loading call.
        if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
            allTagsViewModel.fetchData()
        } else {
            allTagsViewModel.loadTags()
        }

        // LiveData delivers any value it already holds when observation starts, so a rebuild can
        // happen right here.
        editViewModel.state.observe(viewLifecycleOwner, primaryObserver)
        if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
            allTagsViewModel.tagsState.observe(viewLifecycleOwner, improvedTagsObserver)
        } else {
            allTagsViewModel.state.observe(viewLifecycleOwner, legacyTagsObserver)
        }

        allTagsViewModel.searchQuery.observe(viewLifecycleOwner, allTagsObserver)

        view.findViewById<Toolbar>(R.id.toolbar).also {
            // The navigation action finishes the whole activity, not only this fragment.
            it.setupToolbar(OakText(R.string.transactions_details_tags)) { activity?.finish() }
            it.inflateMenu(R.menu.contextualmenu_help)
            it.setOnMenuItemClickListener(menuItemListener)
        }
        this.view?.let { findInputLayout(it) }?.also { layout ->
            layout.editText?.filters = arrayOf<InputFilter>(
                object : InputFilter {
                    // Line breaks are not allowed in a tag.
                    override fun filter(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {
                        val input = source.subSequence(start, end)
                        // Returning null keeps the source unchanged. Otherwise the input is kept
                        // without its newlines, so pasting "a\nb" inserts "ab".
                        return if (input.contains('\n')) input.filterNot { it == '\n' } else null
                    }
                },
                InputFilter.LengthFilter(resources.getInteger(R.integer.tag_maximum_characters))
            )
            layout.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    layout.error = null
                    // Passes the raw, untrimmed text, and the prefix match is case-sensitive.
                    // Typing "fo" keeps "food" but drops "Food".
                    recreateInactiveTags2(s?.toString().orEmpty())
                }
            })
            layout.editText?.setOnEditorActionListener { _, actionId, _ ->
                val tag = layout.editText?.text?.toString()?.trim().orEmpty()
                // Returning false leaves other actions and blank input to the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE || tag.isEmpty()) {
                    return@setOnEditorActionListener false
                }
                // A tag shown as an inactive chip is activated; an already selected tag is not
                // added again.
                val inactive = findChipGroup(layout.rootView).chipSequence()
                    .firstOrNull { chip -> chip.text.toString() == tag }
                if (inactive != null) {
                    activateChip(inactive)
                } else if (!editViewModel.selectedTags.contains(tag)) {
                    addActiveChip(tag)
                    editViewModel.selectedTags += tag
                    editViewModel.onTagsChanged()
                    if (!dirty) {
                        notifyTagsDirty()
                    }
                }
                // Clearing triggers afterTextChanged with an empty string, which shows every
                // unselected tag again that matches the search query.
                layout.editText?.setText("")
                true
            }
        }
    }

    fun onBackgroundStateChanged(inBackground: Boolean) {
    }

    private fun notifyTagsDirty() {
        dirty = true

        // With the new navigation, only START_DIRTY is sent. Otherwise the start page session is
        // invalidated.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            MainPageEvents.send(MainPageEvent.START_DIRTY)
            return
        }

        StartPageSession.invalidate(1)
    }

    /**
     * Moves a chip from the inactive group to the active group. The inactive section is hidden
     * once its last chip is removed.
     */
    private fun activateChip(chip: OakChip) {
        view?.also {
            SoftwareKeyboardUtil.hideKeyboard(findInputLayout(it))
            val text = chip.text.toString()
            findChipGroup(it).removeView(chip)
            findInactiveGroup(it).visibility = if (findChipGroup(it).childCount > 0) View.VISIBLE else View.GONE
            addActiveChip(text)
            editViewModel.selectedTags += text
            editViewModel.onTagsChanged()

            if (!dirty) {
                notifyTagsDirty()
            }
        }
    }

    /**
     * Moves a chip back to the inactive group without checking the search text. It stays there
     * until the next rebuild filters it out.
     */
    private fun deactivateChip(v: OakChip) {
        view?.also {
            SoftwareKeyboardUtil.hideKeyboard(findInputLayout(it))
            val text = v.text.toString()
            it.findViewById<OakChipGroup>(R.id.edit_transaction_tags_active_chip_group).also { oakChipGroup ->
                oakChipGroup.removeView(v)
            }
            addInactiveChip(text)
            editViewModel.selectedTags -= text
            editViewModel.onTagsChanged()

            if (!dirty) {
                notifyTagsDirty()
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_edit_transaction_tags

    /**
     * Rebuilds the group as a diff rather than clearing it: it removes chips that are no longer
     * wanted and adds those that are missing. Example: allTags [a,b,c], selected [b], empty query
     * gives wanted [a,c]. With chips [c,d] shown, d is removed and a is added.
     */
    private fun recreateInactiveTags() {
        view?.also { v ->
            val assignedTags = editViewModel.selectedTags
            // Remove the tags which are assigned to the transaction, and which does not match the search.
            val allNonAssignedTags = allTagsViewModel.allTags
                .filter { !assignedTags.contains(it) }
                .filter { it.startsWith(allTagsViewModel.searchQuery.value ?: "", false) }

            val all = findChipGroup(v).chipSequence()
                .filter { !allNonAssignedTags.contains(it.text?.toString()) }
                .toList()

            val newChips =
                allNonAssignedTags.filter {
                    // Computed before the removals below, against the chips shown at that point.
                    !findChipGroup(v).chipSequence().any { chip -> chip.text.toString() == it }
                }

            all.forEach { findChipGroup(v).removeView(it) }
            newChips.forEach { addInactiveChip(it) }
            findInactiveGroup(v).visibility = if (findChipGroup(v).childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same diff as recreateInactiveTags, with an extra case-sensitive prefix filter on the typed
     * text.
     */
    private fun recreateInactiveTags2(rawTag: String) {
        view?.also { v ->
            val assignedTags = editViewModel.selectedTags
            // Remove the tags which are assigned to the transaction, and which does not match the search or the entered text.
            val matchingTags = allTagsViewModel.allTags
                .filter { !assignedTags.contains(it) }
                .filter { it.startsWith(allTagsViewModel.searchQuery.value ?: "", false) }
                .filter { it.startsWith(rawTag, false) }
                .sortedByDescending { it.length }

            val all = findChipGroup(v).chipSequence()
                .filter { !matchingTags.contains(it.text?.toString()) }
                .toList()

            val newChips =
                matchingTags
                    .filter {
                        !findChipGroup(v).chipSequence()
                            .any { chip -> chip.text.toString() == it }
                    }

            all.forEach { findChipGroup(v).removeView(it) }
            newChips.forEach { addInactiveChip(it) }
            findInactiveGroup(v).visibility = if (findChipGroup(v).childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Clicking the chip body or its close icon both deactivate the chip.
     */
    private fun addActiveChip(text: String) {
        // Chips are added whether or not the input has been prefilled.
        run {
            view?.also { root ->
                val parent = root.findViewById<OakChipGroup>(R.id.edit_transaction_tags_active_chip_group)
                val chip = layoutInflater
                    .inflate(R.layout.chip_entry_item, parent, false)
                    .findViewById<OakChip>(R.id.chip)

                chip.text = text
                chip.isChecked = true

                chip.apply { setOnClickListener { deactivateChip(chip) } }
                chip.setOnCloseIconClickListener {
                    deactivateChip(chip)
                }

                // Inserts before the first chip whose text is greater. If none is greater,
                // indexOfFirst gives -1 and addView appends. Example: with [bar, foo], adding
                // "cat" gives index 1. compareTo is case-sensitive, so uppercase sorts before
                // lowercase.
                val index = parent.chipSequence().indexOfFirst { it.text.toString().compareTo(text) > 0 }
                parent.addView(chip, index)
            }
        }
    }

    /**
     * Uses the action chip layout, and a click activates the chip. The inactive section is always
     * made visible afterwards.
     */
    private fun addInactiveChip(text: String) {
        run {
            view?.also { root ->
                val parent = findChipGroup(root)

                val chip = layoutInflater
                    .inflate(R.layout.chip_action_item, parent, false)
                    .findViewById<OakChip>(R.id.chip)

                chip.text = text
                chip.setOnClickListener { activateChip(chip) }

                // Same sorted insertion as for active chips, so the group stays in alphabetical
                // order if it already is.
                val index = parent.chipSequence().indexOfFirst { it.text.toString().compareTo(text) > 0 }
                parent.addView(chip, index)

                findInactiveGroup(root).visibility = View.VISIBLE
            }
        }
    }

    fun getAutomationScreenName(): String? {
        return "se.belleto.calritix.feature.transactions.tags.EditTransactionTagsFragment"
    }

    /**
     * Returns a new empty map on each call.
     */
    fun getTrackingProperties(): Map<String, Any> = mutableMapOf()

    /** Lets the keyboard push the screen up, so that the tag field stays in view while typing. */
    private fun setupWindow(activity: FragmentActivity?) {
        // ADJUST_RESIZE shrinks the window above the keyboard instead of letting the keyboard
        // cover the content.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** Explains tags: what they are for and how one is added to a transaction. */
    private fun helpDeskClick() {
        BottomSheetDialog(requireContext()).apply {
            // Inflated with no parent, because the dialog provides its own container.
            setContentView(layoutInflater.inflate(R.layout.local_bottom_sheet_help_with_bullet_list, null))
            show()
        }
    }

    private val menuItemListener = Toolbar.OnMenuItemClickListener {
        if (it.itemId == R.id.item_help) {
            helpDeskClick()
        }

        // Returns true for every menu item, including items other than help.
        true
    }

    companion object {
        /**
         * Despite its name, this returns the inactive chip group.
         */
        internal fun findChipGroup(view: View): OakChipGroup =
            view.findViewById(R.id.edit_transaction_tags_inactive_chip_group)

        /**
         * The Group whose visibility shows or hides the whole inactive section.
         */
        private fun findInactiveGroup(view: View): Group =
            view.findViewById(R.id.edit_transaction_tags_inactive_group)

        internal fun findInputLayout(view: View): TextInputLayout =
            view.findViewById(R.id.edit_transaction_tags_input)
    }
}

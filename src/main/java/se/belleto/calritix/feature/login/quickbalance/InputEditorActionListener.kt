/*
 * Handles keyboard editor actions for three different text inputs, choosing what to do by the
 * integer type given at construction. Type 0 only reacts to Done, clearing focus and hiding the
 * keyboard. Type 1 turns the entered text into a hashtag, adds it to the tags view model and its
 * chips, and saves. Any other type adds the tag to the transaction's selected tags and to the list
 * of all tags, then marks the tags dirty. Returning true consumes the action; returning false
 * leaves it to default handling.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.hideKeyboard
import se.belleto.calritix.feature.login.databinding.FragmentQuickBalanceTransferBinding
import se.belleto.calritix.feature.tags.TagsFragment
import se.belleto.calritix.feature.tags.extensions.toHashTag
import se.belleto.calritix.feature.tags.tagChips
import se.belleto.calritix.feature.transactions.tags.EditTransactionTagsFragment
import se.belleto.calritix.feature.transactions.tags.toTransactionHashTag
import se.belleto.calritix.feature.transactions.tags.transactionTagChips

/**
 * owner and field are cast without checks, so each type needs its own pair: 0 needs
 * FragmentQuickBalanceTransferBinding and TextInputEditText, 1 needs TagsFragment and
 * TextInputLayout, and any other value needs EditTransactionTagsFragment and TextInputLayout. A
 * mismatch throws ClassCastException when the action fires.
 */
class InputEditorActionListener(
    private val owner: Any,
    private val field: View,
    private val type: Int,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                val binding = owner as FragmentQuickBalanceTransferBinding
                val input = field as TextInputEditText
                // Only IME_ACTION_DONE is consumed here; every other action returns false.
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        binding.inputLayout.clearFocus()
                        input.hideKeyboard()
                        true
                    }
                    else -> false
                }
            }
            1 -> {
                val fragment = owner as TagsFragment
                val input = field as TextInputLayout
                val isActionDone = actionId == EditorInfo.IME_ACTION_DONE
                // IME_ACTION_UNSPECIFIED is handled the same way as Done, so both submit the tag.
                val isLineBreak = actionId == EditorInfo.IME_ACTION_UNSPECIFIED

                return when {
                    isActionDone || isLineBreak -> {
                        fragment.hideKeyboard()
                        // v is force-unwrapped, so a null TextView throws NullPointerException.
                        val tag = v!!.text.toString()
                        val hashtag = tag.toHashTag()
                        val binding = fragment.binding
                        // With a null binding nothing is added, but the input is still cleared and
                        // the action is still consumed.
                        if (binding != null) {
                            // The empty check runs on the raw text, not on the converted hashtag.
                            if (tag.isEmpty()) {
                                // Show tag required message
                                binding.tagInputLayout.error = fragment.getString(R.string.transactions_details_name_tag_error_message)
                            } else {
                                val tagsViewModel = fragment.tagsViewModel()

                                // For a tag that already exists, addTag is still called, and the
                                // matching chip is found by its text and highlighted instead of a
                                // second chip being added.
                                if (tagsViewModel.tags.contains(hashtag)) {
                                    fragment.tagsViewModel().addTag(hashtag)
                                    binding.tagChipGroup.tagChips.find { it.text.toString() == hashtag }?.let {
                                        fragment.highlightChip(it)
                                    }
                                    // saveTags runs only while isSaved is false.
                                    if (!fragment.isSaved) {
                                        fragment.saveTags()
                                    }
                                } else {
                                    fragment.tagsViewModel().addTag(hashtag)
                                    fragment.addChip(
                                        title = hashtag,
                                    )
                                    if (!fragment.isSaved) {
                                        fragment.saveTags()
                                    }
                                }
                            }
                        }
                        // The input is cleared in every submit case, including an empty tag or a
                        // null binding.
                        input.editText?.text?.clear()
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val fragment = owner as EditTransactionTagsFragment
                val input = field as TextInputLayout
                val isActionDone = actionId == EditorInfo.IME_ACTION_DONE
                val isLineBreak = actionId == EditorInfo.IME_ACTION_UNSPECIFIED

                return when {
                    isActionDone || isLineBreak -> {
                        val tag = v!!.text.toString()
                        val hashtag = tag.toTransactionHashTag()
                        // A null fragment view skips all tag handling, but the input is still
                        // cleared.
                        val view = fragment.view

                        if (view != null) {
                            if (tag.isEmpty()) {
                                EditTransactionTagsFragment.findInputLayout(view).error = fragment.getString(R.string.transactions_details_name_tag_error_message)
                            } else {
                                val editViewModel = fragment.editViewModel
                                // A tag that is already selected is ignored: no chip change and no
                                // dirty notice.
                                if (editViewModel.selectedTags.contains(hashtag).not()) {
                                    // A known tag reactivates its existing chip. An unknown tag
                                    // gets a new active chip and is added to allTags.
                                    if (fragment.allTagsViewModel.allTags.contains(hashtag)) {
                                        // add to active chips and return tag to vm
                                        editViewModel.selectedTags += hashtag
                                        editViewModel.updateTags()

                                        EditTransactionTagsFragment.findChipGroup(view).transactionTagChips
                                            .firstOrNull { it.text.toString() == hashtag }
                                            ?.let { fragment.activateChip(it) }

                                        // notifyTagsDirty is called only on the first change,
                                        // while dirty is still false.
                                        if (!fragment.dirty) {
                                            fragment.notifyTagsDirty()
                                        }
                                    } else {
                                        // create new active chip
                                        fragment.editViewModel.selectedTags += hashtag
                                        fragment.editViewModel.updateTags()
                                        fragment.addActiveChip(hashtag)

                                        // Once it is added here, a later entry of the same text
                                        // takes the known-tag branch above.
                                        fragment.allTagsViewModel.allTags += hashtag
                                        if (!fragment.dirty) {
                                            fragment.notifyTagsDirty()
                                        }
                                    }
                                }
                            }
                        }
                        input.editText?.text?.clear()
                        // This branch hides the keyboard after clearing; type 1 hides it before
                        // reading the text.
                        fragment.hideKeyboard()
                        true
                    }
                    else -> false
                }
            }
        }
    }
}

/*
 * Reacts to observed values on the delete-tags screen, and the index decides what the value is.
 * For the tag list, a non-empty list shows the tags unselected with the done item visible and
 * tagsSection under a spacer in the header. An empty list hides the done item and puts a
 * no-tagged-transactions feedback block in the header. For a Boolean result, true marks the tags
 * as changed on the activity view model, shows a short styled snackbar and pops the back stack.
 * Everything is reached through `with(fragment)`, so the fragment's binding and sections must
 * exist when a value arrives.
 */
package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.menigacommon.service.model.Tag
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.OakSearchFeedbackItem
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

// index 0 observes the tag list, any other index observes the result of deleting tags
class DeleteTagsObserver(
    val fragment: DeleteTagsFragment,
    val index: Int,
) : Observer<Any> {

    override fun onChanged(value: Any) {
        with(fragment) {
            when (index) {
                0 -> {
                    // The cast only checks that the value is a List, not its element type, so a
                    // value that is not a List throws ClassCastException here.
                    val tags = value as List<Tag>
                    if (tags.isNotEmpty()) {
                        // The safe call skips a missing menu item without error.
                        binding.toolbar.menu.findItem(R.id.contextualmenu_done_button)?.isVisible = true
                        // Passing false shows every tag unselected, which is why the delete button
                        // is hidden on the next line.
                        showTags(tags, false)
                        setDeleteButtonVisible(false)
                        headerSection.update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                tagsSection
                            ), true
                        )
                    } else {
                        // With no tags there is nothing to select, so the done item is hidden.
                        binding.toolbar.menu.findItem(R.id.contextualmenu_done_button)?.isVisible = false
                        setDeleteButtonVisible(false)
                        // In the empty state three spacers (double, quad, quad) push the feedback
                        // item down, and tagsSection is left out of the header.
                        headerSection.update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                OakSpaceItem(OakSpacingSize.QUAD),
                                OakSpaceItem(OakSpacingSize.QUAD),
                                OakSearchFeedbackItem(
                                    OakSearchFeedback.Type.NO_RESULT,
                                    OakText(R.string.no_tagged_transactions),
                                    OakText(R.string.no_tagged_transactions_description)
                                )
                            ), true
                        )
                    }
                }

                else -> {
                    // A false result does nothing: no snackbar, and the screen stays open. A value
                    // that is not a Boolean throws ClassCastException.
                    if (value as Boolean) {
                        activityViewModel.tagsChanged = true
                        // The snackbar is anchored to the activity's content view rather than the
                        // fragment's view, so it can stay on screen after the fragment is popped.
                        Snackbar.make(
                            requireActivity().findViewById(android.R.id.content),
                            R.string.tag_deleted,
                            Snackbar.LENGTH_SHORT
                        ).styleSnackbar()
                        NavHostFragment.findNavController(fragment).popBackStack()
                    }
                }
            }
        }
    }
}

/*
 * Shows a full-screen dialog listing either message subjects or recipients, chosen by the
 * isSubject navigation argument, which also picks the toolbar title. Tapping a row posts a
 * fragment result under EXTRA_SELECTED_SUBJECT or EXTRA_SELECTED_RECIPIENT, and its bundle holds
 * the chosen object under that same key. The row tap only posts the result; the toolbar's close
 * action is what calls dismiss.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class SubjectAndRecipientPickerFragment : DialogFragment(
  R.layout.fragment_recycler_view_with_toolbar,
) {

  private val navArgs by navArgs<SubjectAndRecipientPickerFragmentArgs>()

  private val section = Section()

  private val adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run in onCreate, before the dialog is created, for the full-screen style to apply.
    setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
      recyclerView.adapter = adapter

      toolbar.setupToolbar(
        OakText(
          if (navArgs.isSubject) {
            getString(R.string.messaging_select_subject)
          } else {
            getString(R.string.messaging_choose_recipient)
          },
        ),
      ) { dismiss() }

      val listItems = mutableListOf<Item<*>>()

      if (navArgs.isSubject) {
        // A null list leaves the section empty; every entry, the last one included, is followed by
        // a divider.
        navArgs.subjects?.forEach { category ->
          listItems.addAll(
            listOf(
              OakListItem(
                firstLineConfig = TextConfig(
                  OakText(category.subject),
                  null,
                ),
                onItemClick = { setFragmentResult(EXTRA_SELECTED_SUBJECT, bundleOf((EXTRA_SELECTED_SUBJECT to category))) },
              ),
              OakFullBleedDividerItem(),
            ),
          )
        }
      } else {
        // Same layout as the subject branch, but posted under the recipient key so listeners can
        // tell the two results apart.
        navArgs.recipients?.forEach { recipient ->
          listItems.addAll(
            listOf(
              OakListItem(
                firstLineConfig = TextConfig(
                  OakText(recipient.name),
                  null,
                ),
                onItemClick = { setFragmentResult(EXTRA_SELECTED_RECIPIENT, bundleOf((EXTRA_SELECTED_RECIPIENT to recipient))) },
              ),
              OakFullBleedDividerItem(),
            ),
          )
        }
      }
      // Replaces the section's contents in one step; the true flag lets Groupie detect moved items
      // when diffing.
      section.update(listItems, true)
    }
  }
}

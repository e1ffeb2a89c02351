/*
 * Bottom sheet that lets the user pick one related person from a list of radio-style rows. The
 * list, the current selection and a callback are passed in through the constructor and read once,
 * when the view is built. Tapping a row hands that person to the callback and closes the sheet. A
 * row is checked when its id matches the selected person's id, and an unread badge appears only
 * for a positive count.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class EDocumentPickerBottomSheetDialogFragment(
    private val relatedPerson: List<RelatedPerson>,
    private val selectedPerson: RelatedPerson?,
    private val onPersonSelected: (RelatedPerson) -> Unit
) : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout's root view must be the RecyclerView itself, because onViewCreated casts the
        // inflated view directly.
        return inflater.inflate(R.layout.fragment_full_screen_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException if the layout root is anything other than a
        // RecyclerView.
        with(view as RecyclerView) {
            val adapter = GroupAdapter<GroupieViewHolder>()

            this.adapter = adapter

            val items = mutableListOf<Group>().apply {
                // Add header
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                add(
                    OakDetailHeaderItem(
                        OakText(R.string.edocument_inbox_related_persons_picker_title)
                    )
                )

                // Rows appear in the order of relatedPerson, after the spacing and title header.
                relatedPerson.forEach { person ->
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(person.name), null),
                            leftBadgeConfig = person.unreadDocuments?.takeIf { it > 0 }?.let {
                                // A null, zero or negative unreadDocuments gives no badge. A count
                                // of 3, for example, gives a normal badge showing 3.
                                OakBadgeConfig(it, OakBadgeType.NORMAL)
                            },
                            rightDrawableConfig = if (selectedPerson?.id == person.id) {
                                DrawableConfig(R.drawable.oak_ic_radio_button_checked, null, null)
                            } else {
                                DrawableConfig(R.drawable.oak_ic_radio_button_unchecked, null, null)
                            },
                            onItemClick = {
                                onPersonSelected(person)
                                dismiss()
                            }
                        )
                    )
                }
            }

            adapter.update(items)
        }
    }
}

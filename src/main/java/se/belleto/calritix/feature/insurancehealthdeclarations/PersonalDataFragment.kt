/*
 * Shows a bottom sheet of fixed personal data text as one Groupie section. The section holds a
 * spacer, four title and paragraph pairs from string resources, an external link item and a
 * closing spacer. The layout is inflated in onCreateView and bound in onViewCreated, where the
 * adapter gets the section before it is filled. On dismissal the event is forwarded to the first
 * fragment of the parent fragment manager when that fragment implements
 * BottomSheetDialogDismissListener.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class PersonalDataFragment : OakBottomSheetDialogFragment() {

  private val section = Section()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_recycler_view_with_toolbar, container, false)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // first() throws NoSuchElementException when the parent manager holds no fragments. If the
    // first fragment does not implement the listener, the safe cast yields null and nothing is
    // forwarded.
    parentFragmentManager.fragments.first()
      .let { (it as? BottomSheetDialogDismissListener) }
      ?.onDismiss(dialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

    with(binding.recyclerView) {
      adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
    }

    // Items display in list order. The list is typed as Item<*> so that the different item classes
    // fit in one list.
    val items = arrayListOf<Item<*>>(
      OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
      OakBodyHeaderItem(OakText(R.string.personal_data_paragraph_one_title)),
      OakCopyTextItem(OakText(R.string.personal_data_paragraph_one)),
      OakBodyHeaderItem(OakText(R.string.personal_data_paragraph_two_title)),
      OakCopyTextItem(OakText(R.string.personal_data_paragraph_two)),
      OakBodyHeaderItem(OakText(R.string.personal_data_paragraph_three_title)),
      OakCopyTextItem(OakText(R.string.personal_data_paragraph_three)),
      OakBodyHeaderItem(OakText(R.string.personal_data_paragraph_four_title)),
      OakCopyTextItem(OakText(R.string.personal_data_paragraph_four)),
      OakLinkItem(
        linkType = OakLink.LinkType.EXTERNAL,
        text = OakText(R.string.personal_data_title),
        onClick = {},
      ),
      OakSpaceItem(
        spacingSize = OakSpacingSize.QUAD
      )
    )

    section.apply {
      // update replaces the section's contents with this list.
      update(items)
    }

    // The close lambda calls dismiss, which also runs the onDismiss forwarding above.
    binding.toolbar.setupToolbar(
      OakText(R.string.personal_data_title),
      { dismiss() },
    )
  }
}

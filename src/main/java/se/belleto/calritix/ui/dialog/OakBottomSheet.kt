/*
 * Shows a bottom sheet whose rows come from getItems, which subclasses override. onCreateView
 * inflates a fixed layout, and onViewCreated binds it, fills a Groupie adapter with the items plus
 * a trailing spacer, and sets the drag handle's content description. If getItems returns an empty
 * list, as the base does, the sheet dismisses itself in onViewCreated. The description lives in a
 * public field, is written to the saved state, and is read back from it when the field is null
 * after recreation.
 */
package se.belleto.calritix.ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakBottomSheetBinding
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText

open class OakBottomSheet : OakBottomSheetDialogFragment() {

    var dragHandleContentDescription: OakText? = null

    /**
     * Final so subclasses cannot swap the layout, since onViewCreated binds it and expects
     * recyclerView and dragHandle.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.oak_bottom_sheet, container, false)
    }

    /**
     * Called once per onViewCreated, and an empty result closes the sheet instead of showing it.
     */
    open fun getItems(): List<Group> {
        return emptyList()
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dragHandleContentDescription?.also {
            outState.putParcelable(ARG_DRAG_HANDLE_CONTENT_DESCRIPTION, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val items = getItems()
        if (items.isEmpty()) {
            dismiss()
        } else {
            val groupieAdapter =
                GroupAdapter<GroupieViewHolder>()
            groupieAdapter.addAll(items)
            groupieAdapter.add(
                OakSpaceItem(OakSpacingSize.QUAD)
            )

            val binding = OakBottomSheetBinding.bind(view)
            binding.recyclerView.adapter = groupieAdapter

            var state: OakText? = dragHandleContentDescription
            // A value set on the field before display wins, and the bundle is only consulted when
            // the field is null, as after recreation.
            if (state == null && savedInstanceState != null) {
                state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getParcelable(ARG_DRAG_HANDLE_CONTENT_DESCRIPTION, OakText::class.java)
                } else {
                    savedInstanceState.getParcelable<OakText>(ARG_DRAG_HANDLE_CONTENT_DESCRIPTION)
                }
            }
            if (state != null) {
                // Storing the restored value back in the field lets the next onSaveInstanceState
                // save it again.
                dragHandleContentDescription = state
                binding.dragHandle.setContentDescriptionText(state)
            }
        }
    }

    companion object {
        private const val ARG_DRAG_HANDLE_CONTENT_DESCRIPTION = "DRAG_HANDLE_CONTENT_DESCRIPTION"
    }
}

/*
 * Builds a focusable popup window that sizes itself to its content and shows one clickable row per
 * menu item. Rows are inflated one at a time, filled from each item's text and selection state,
 * and added to a container inside the popup's content view. The window is created before the rows
 * so that each row's click handler can capture it: a click runs the item's action and then
 * dismisses the popup. An empty list gives a popup with an empty container.
 */
package se.belleto.calritix.ui.popupmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.viewbinding.ViewBindings

import com.google.android.material.textview.MaterialTextView

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.setContentDescriptionText

internal fun createPopupWindow(
    context: Context,
    rowItems: List<OakPopupMenuItem>,
): PopupWindow {
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val contentView = layoutInflater.inflate(R.layout.oak_popup_menu, null)
    val rowContainer = contentView.findViewById<LinearLayout>(R.id.popup_menu_item_container)
    // The last constructor argument makes the window focusable, so it takes focus while shown.
    val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        elevation = context.resources.getDimension(R.dimen.oak_dropdown_menu_elevation)
    }

    rowItems.forEach { listItem ->
        val itemView = layoutInflater.inflate(R.layout.oak_popup_menu_item, null, false)
        // A row layout without the icon or text child fails at once, and the message names the
        // missing resource.
        val icon = ViewBindings.findChildViewById<ImageView>(itemView, R.id.popup_item_icon)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.popup_item_icon))
        val popupMenuItem = itemView as LinearLayout
        val text = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.popup_item_text)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.popup_item_text))
        with(listItem.item) {
            text.text = contentDescription.resolve(context)
            text.setContentDescriptionText(contentDescriptionText)
            // GONE rather than INVISIBLE, so unselected rows take no space for the icon.
            icon.visibility = if (listItem.selected) View.VISIBLE else View.GONE

            popupMenuItem.setOnClickListener {
                // The item's action runs before the dismiss, while the popup is still showing.
                onClick()
                popupWindow.dismiss()
            }
        }
        rowContainer.addView(popupMenuItem)
    }
    return popupWindow
}

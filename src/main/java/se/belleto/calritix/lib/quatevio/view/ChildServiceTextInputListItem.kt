/*
 * A list row wrapping a Material text input whose item view is itself the TextInputLayout. Bind
 * fills in the hint, helper text and value, sets up accessibility, and forwards each text change
 * to the PersonalIdInputSectionHandler. The active TextWatcher is stored as a view tag keyed by
 * the edit text id, which lets a later bind on a reused view find it and remove it.
 */
package se.belleto.calritix.lib.quatevio.view

import android.text.TextWatcher
import androidx.core.widget.addTextChangedListener
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setupFullAccessibilityDelegate
import se.belleto.calritix.lib.quatevio.databinding.ListItemChildServiceTextInputBinding
import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSectionHandler

/**
 * Hashing hint, helper text and value into the id means an item with a different value gets a new
 * id.
 */
class ChildServiceTextInputListItem(
    val value: String?,
    val hint: String?,
    val helperText: String?,
    val listener: PersonalIdInputSectionHandler
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_child_service_text_input, hint, helperText, value).toLong()) {
    /**
     * Non-null only between bind and unbind.
     */
    var binding: ListItemChildServiceTextInputBinding? = null

    override fun getLayout(): Int {
        return R.layout.list_item_child_service_text_input
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val textInputEditText = ViewBindings.findChildViewById<TextInputEditText>(itemView, R.id.child_services_edit_text)
        if (textInputEditText != null) {
            // The cast throws ClassCastException if the layout's root is not a TextInputLayout.
            val textInputLayout = itemView as TextInputLayout
            val localBinding = ListItemChildServiceTextInputBinding(textInputEditText, textInputLayout, textInputLayout)
            textInputLayout.helperText = helperText
            textInputLayout.hint = hint
            setupFullAccessibilityDelegate(textInputLayout, FormatterConfigs(null))
            (textInputEditText.getTag(R.id.child_services_edit_text) as? TextWatcher)?.let { textInputEditText.removeTextChangedListener(it) }
            // The old watcher is removed before setText and the new one is added after it, so
            // loading value is not sent to the listener as a user edit.
            textInputEditText.setText(value)
            // Uses the binding created for this bind
            localBinding.textInputLayout.isErrorEnabled = true
            // The listener from an earlier bind is removed above, so a reused view keeps a single
            // listener.
            val watcher = textInputEditText.addTextChangedListener(afterTextChanged = { listener.invoke(it.toString()) })
            textInputEditText.setTag(R.id.child_services_edit_text, watcher)
            binding = localBinding
            return
        }
        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.child_services_edit_text))
    }

    /**
     * The watcher stays on the view after unbind, and only the next bind removes it.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        binding = null
    }

    companion object
}

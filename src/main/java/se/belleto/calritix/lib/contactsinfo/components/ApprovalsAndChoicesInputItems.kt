package se.belleto.calritix.lib.contactsinfo.components

import android.text.InputType
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesInputLayout
import se.sparbankerna.calritix.R

/**
 * A field for digits (a telephone number, a verification code). [numberType] tells the fields of a
 * screen apart and stays the item's id (the field shows [validateText], if any, as its error), so the field keeps its focus when the item is built anew.
 */
class ApprovalsAndChoicesNumberInputItem(
    val numberType: Long,
    val initialValue: String?,
    val hint: String?,
    val endIconDescription: String?,
    val contentDescription: String?,
    val inputChangeListener: ApprovalsAndChoicesInputLayout.InputChangeListener,
    val validateText: String? = null
) : Item<ViewHolder>(numberType) {

    override fun getLayout(): Int = R.layout.list_item_contact_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val layout = viewHolder.itemView.findViewById<ApprovalsAndChoicesInputLayout>(R.id.contact_input_layout)
        layout.hint = hint
        layout.helperText = endIconDescription
        layout.editText?.inputType = InputType.TYPE_CLASS_PHONE
        layout.editText?.contentDescription = contentDescription
        layout.error = validateText
        layout.bind(initialValue, inputChangeListener)
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.itemView.findViewById<ApprovalsAndChoicesInputLayout>(R.id.contact_input_layout).release()
        super.unbind(viewHolder)
    }
}

/** A field for an e-mail address (with [validateText], if any, as its error); [emailType] stays the item's id, as [ApprovalsAndChoicesNumberInputItem.numberType] does. */
class ApprovalsAndChoicesEmailInputItem(
    val emailType: Long,
    val initialValue: String?,
    val inputChangeListener: ApprovalsAndChoicesInputLayout.InputChangeListener,
    val validateText: String? = null
) : Item<ViewHolder>(emailType) {

    override fun getLayout(): Int = R.layout.list_item_contact_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val layout = viewHolder.itemView.findViewById<ApprovalsAndChoicesInputLayout>(R.id.contact_input_layout)
        layout.hint = layout.context.getString(R.string.approvals_and_choices_consent_contact_info_email_add_contact_label)
        layout.helperText = null
        layout.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        layout.error = validateText
        layout.bind(initialValue, inputChangeListener)
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.itemView.findViewById<ApprovalsAndChoicesInputLayout>(R.id.contact_input_layout).release()
        super.unbind(viewHolder)
    }
}

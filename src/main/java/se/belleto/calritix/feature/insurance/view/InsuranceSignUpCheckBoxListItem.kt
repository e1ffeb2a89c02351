package se.belleto.calritix.feature.insurance.view

import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod

/**
 * The customer's approval of an insurance's terms: a tick kept in [checked], whose change
 * [onChanged] hears. In a change of an insurance ([isEdit]) it approves the change; the terms' document link and the
 * payment method of a sign-up are not shown by this item.
 */
@Suppress("UNUSED_PARAMETER")
class InsuranceSignUpCheckBoxListItem(
    private val checked: MutableLiveData<Boolean>,
    hasDocumentLink: Boolean,
    paymentMethod: PaymentMethod?,
    private val isEdit: Boolean,
    private val onChanged: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_terms_check_box

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as CheckBox).apply {
            setOnCheckedChangeListener(null)
            setText(if (isEdit) R.string.insurance_terms_check_box_edit else R.string.insurance_terms_check_box)
            isChecked = checked.value == true
            setOnCheckedChangeListener { _, isChecked ->
                checked.value = isChecked
                onChanged()
            }
        }
    }
}

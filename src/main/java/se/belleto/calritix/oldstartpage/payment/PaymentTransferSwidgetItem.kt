/*
 * Binds one payment row: its icon, title, click handler and a spoken description built from the
 * title, plus a background chosen by the row's position and a feature flag. The divider is hidden
 * on the last row. As a data class it compares all five properties for equality. The id passed to
 * SwidgetItem hashes the layout, icon, title, isLastItem and onClick, but not isFirstItem.
 */
package se.belleto.calritix.oldstartpage.payment

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.SwidgetItemPaymentRowBinding
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal data class PaymentTransferSwidgetItem(
    @param:DrawableRes val icon: Int,
    @param:StringRes val title: Int,
    val isFirstItem : Boolean,
    val isLastItem: Boolean,
    val onClick: (View) -> Unit
) : SwidgetItem(Objects.hash(R.layout.swidget_item_payment_row, icon, title, isLastItem, onClick)) {
    override fun getLayout(): Int = R.layout.swidget_item_payment_row

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = SwidgetItemPaymentRowBinding.bind(viewHolder.itemView)
        viewHolder.itemView.apply {
            // Inside apply the receiver is the row view, so the item's title is read through the
            // qualified this and kept in a local for the two uses below.
            val title_ = this@PaymentTransferSwidgetItem.title
            // The title string is inserted into a template, so screen readers hear the wrapped
            // text rather than the bare label.
            contentDescription = context.getString(R.string.payment_transfer_list_item_content_description, context.getString(title_))
            binding.itemIcon.setImageResource(this@PaymentTransferSwidgetItem.icon)
            binding.itemTitle.setText(title_)
            // The handler receives the clicked row view.
            setOnClickListener(onClick)

            // Change background images depending on first/last item in the list
            val background = when {
                // With the flag off, every row gets the plain rectangle whatever its position.
                featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners") -> when {
                    // A single-row list is both first and last, so it gets rounding on all
                    // corners.
                    isFirstItem && isLastItem -> R.drawable.acf_swidget_apricot_background_selector_rectangle_rounded
                    isFirstItem -> R.drawable.acf_swidget_apricot_background_selector_rectangle_rounded_top
                    isLastItem -> R.drawable.acf_swidget_apricot_background_selector_rectangle_rounded_bottom
                    else -> R.drawable.acf_swidget_apricot_background_selector_rectangle
                }
                else -> R.drawable.acf_swidget_apricot_background_selector_rectangle
            }

            setBackgroundResource(background)

            // Hide divider on the last item
            binding.itemDivider.visibility = if (isLastItem) View.GONE else View.VISIBLE
        }
    }
}

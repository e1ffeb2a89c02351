/*
 * Holds two rows of three label-value pairs showing a holding's key figures; every view is looked
 * up by id once, at construction. Two companion helpers fill one pair each. A non-null pair sets
 * the label from a string resource and sets the value, then shows both views. A null pair hides
 * both views without clearing their old content. bindText writes plain text, while bindChangeValue
 * passes a string to a ChangeValueView, the type used in row 2's columns 2 and 3.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.components.ChangeValueView
import se.belleto.calritix.feature.savingsinvestments.components.ChangeValueWithPercentView
import se.belleto.calritix.uicomponent.BelletoTextView

internal class PortfolioHoldingKeyValuesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val row1Layout: LinearLayout
    val row1Column1Label: BelletoTextView
    val row1Column1Value: BelletoTextView
    val row1Column2Label: BelletoTextView
    val row1Column2Value: ChangeValueWithPercentView
    val row1Column3Label: BelletoTextView
    val row1Column3Value: BelletoTextView

    val row2Layout: LinearLayout
    val row2Column1Label: BelletoTextView
    val row2Column1Value: BelletoTextView
    val row2Column2Label: BelletoTextView
    val row2Column2Value: ChangeValueView
    val row2Column3Label: BelletoTextView
    val row2Column3Value: ChangeValueView

    /**
     * Each lookup fails at construction with the resource name of any id missing from the layout,
     * so a layout mismatch shows up as soon as the holder is created.
     */
    init {
        row1Layout = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1)
        row1Column1Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_1_label)
        row1Column1Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_1_value)
        row1Column2Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_2_label)
        row1Column2Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_2_value)
        row1Column3Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_3_label)
        row1Column3Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_1_column_3_value)

        row2Layout = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2)
        row2Column1Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_1_label)
        row2Column1Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_1_value)
        row2Column2Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_2_label)
        row2Column2Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_2_value)
        row2Column3Label = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_3_label)
        row2Column3Value = findRequiredView(itemView, R.id.portfolio_holding_key_values_row_2_column_3_value)
    }

    companion object {
        const val defaultFlags: Int = 0

        /**
         * The view type T is inferred from the property being assigned. If the found view has
         * another type, the assignment fails with a cast error rather than returning null.
         */
        private fun <T : View> findRequiredView(root: View, id: Int): T =
            ViewBindings.findChildViewById(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        @JvmStatic
        fun bindText(
            label: BelletoTextView,
            value: BelletoTextView,
            data: Pair<Int, CharSequence>?
        ) {
            // The pair's first element is a string resource id for the label; the second is the
            // value text.
            data?.let { (l, v) ->
                label.setText(l)
                value.text = v
            }
            // Visibility is set outside the let, so a null pair hides both views even though their
            // text stays unchanged.
            label.visibility = if (data != null) View.VISIBLE else View.GONE
            value.visibility = if (data != null) View.VISIBLE else View.GONE
        }

        fun bindChangeValue(
            label: BelletoTextView,
            value: ChangeValueView,
            data: Pair<Int, String>?
        ) {
            // Same pattern as bindText, but the value goes through ChangeValueView.setValue as a
            // String.
            data?.let { (l, v) ->
                label.setText(l)
                value.setValue(v)
            }
            label.visibility = if (data != null) View.VISIBLE else View.GONE
            value.visibility = if (data != null) View.VISIBLE else View.GONE
        }
    }
}

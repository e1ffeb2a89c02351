/*
 * Shows a fixed empty-state title and message when a period has no transactions. An optional
 * content description can make the row read as one unit. Equality and hashing are written by hand
 * over the two resource ids and that description.
 */
package se.belleto.calritix.feature.periodtransactions.item

import android.view.View

import androidx.annotation.StringRes
import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText

/**
 * The id comes from the layout resource's hash, so every instance shares one id and at most one
 * such row is told apart by the adapter.
 */
internal class NoTransactionsItem : Item<ViewHolder> {

    @StringRes
    private val titleRes : Int = R.string.period_transactions_no_transactions_title

    @StringRes
    private val textRes : Int = R.string.period_transactions_no_transactions_message

    /**
     * A null value leaves the title and message individually readable by the screen reader.
     */
    private val contentDescription : String?

    constructor(contentDescription: String?) : super(R.layout.no_transactions_item.hashCode().toLong()) {
        this.contentDescription = contentDescription
    }

    /**
     * A layout missing either text view throws naming that view's resource.
     */
    override fun bind(holder: ViewHolder, position: Int) {

        val itemView = holder.itemView
        val text = ViewBindings.findChildViewById<OakCopyText>(itemView, R.id.period_transactions_no_transactions_text)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.period_transactions_no_transactions_text))
        val title = ViewBindings.findChildViewById<OakBodyHeader>(itemView, R.id.period_transactions_no_transactions_title)
            ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.period_transactions_no_transactions_title))

        title.setText(titleRes)
        text.setText(textRes)

        // With a description given, the item is read as a whole instead of its texts.
        contentDescription?.let {
            itemView.contentDescription = it
            itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            text.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            title.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    override fun getLayout(): Int {
        return R.layout.no_transactions_item
    }

    /**
     * The resource ids are constant fields, so two instances differ only when their descriptions
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoTransactionsItem) return false

        if (titleRes != other.titleRes) return false
        if (textRes != other.textRes) return false
        if (contentDescription != other.contentDescription) return false

        return true
    }

    /**
     * Combines the same three fields as equals with the usual factor of 31, a null description
     * adding 0, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = titleRes.hashCode()
        result = 31 * result + textRes.hashCode()
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NoTransactionsItem(titleRes=$titleRes, textRes=$textRes, contentDescription=$contentDescription)"
    }

    companion object
}

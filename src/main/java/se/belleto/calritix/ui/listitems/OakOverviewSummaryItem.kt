/*
 * Shows a label, a value and an optional details line as one Groupie list row inflated from
 * oak_overview_summary. bind looks up the three text views, fills them from the OakText fields and
 * sets the hyphenation frequency on the value view only. It then gives all three views the same
 * gravity and sets the accessibility description on the surrounding container rather than on any
 * single text view.
 */
package se.belleto.calritix.ui.listitems

import android.text.Layout
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.GravityInt
import androidx.annotation.IdRes
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyOakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * The default itemId hashes only the layout resource and the four text fields, so two items that
 * differ only in gravity or hyphenationFrequency get the same id.
 */
data class OakOverviewSummaryItem(
    val label: OakText,
    val value: OakText,
    val details: OakText? = null,
    val contentDescription: OakText? = null,
    @GravityInt val gravity: Int = DEFAULT_GRAVITY,
    val hyphenationFrequency: Int = DEFAULT_HYPHENATION_FREQUENCY,
    @IdRes val itemId: Long = Objects.hash(R.layout.oak_overview_summary, label, value, details, contentDescription).toLong()
) : Item<ViewHolder>(itemId) {

    companion object {

        @Suppress("MagicNumber")
        const val DEFAULT_HYPHENATION_FREQUENCY = Layout.HYPHENATION_FREQUENCY_NONE

        @Suppress("MagicNumber")
        @GravityInt
        const val DEFAULT_GRAVITY = Gravity.START
    }

    override fun getLayout(): Int {
        return R.layout.oak_overview_summary
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The three views are collected into one list so that the shared gravity can be set on
        // each of them in a single loop.
        listOf(
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.label).applyOakText(label),
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.value).apply {
                applyOakText(value)
                // The qualified this is needed because inside apply a plain hyphenationFrequency
                // would refer to the text view's own property.
                hyphenationFrequency = this@OakOverviewSummaryItem.hyphenationFrequency
            },
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.details).apply { setOakTextVisibility(details) }
        ).forEach { view ->
            view.gravity = this.gravity
        }

        viewHolder.itemView.findViewById<LinearLayout>(R.id.overview_summary_container)
            .setContentDescriptionText(contentDescription)
    }
}

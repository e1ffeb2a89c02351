/*
 * Shows one page title in oak_page_title_layout with a chosen gravity and an optional
 * accessibility description. The secondary constructors take a string resource or a CharSequence,
 * wrap it in an OakText and keep every other default. bind applies the text, the gravity and the
 * description to the same text view in one chain.
 */
package se.belleto.calritix.ui.listitems

import android.view.Gravity
import androidx.annotation.GravityInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyOakText
import se.belleto.calritix.ui.utils.setContentDescriptionText

/**
 * The default itemId hashes the layout resource, the title and the contentDescription. Gravity is
 * not included, so titles that differ only in alignment share an id.
 */
data class OakPageTitleItem(
    val title: OakText,
    @GravityInt val gravity: Int = DEFAULT_GRAVITY,
    val contentDescription: OakText? = null,
    @IdRes val itemId: Long = Objects.hash(R.layout.oak_page_title_layout, title, contentDescription).toLong()
) : Item<ViewHolder>(itemId) {

    companion object {

        @Suppress("MagicNumber")
        @IdRes const val DEFAULT_ID = 0

        @Suppress("MagicNumber")
        @GravityInt const val DEFAULT_GRAVITY = Gravity.START
    }

    constructor(@StringRes titleRes: Int) : this(OakText(titleRes))

    constructor(titleText: CharSequence) : this(OakText(titleText))

    override fun getLayout(): Int {
        return R.layout.oak_page_title_layout
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<MaterialTextView>(R.id.title)
            .applyOakText(title)
            .apply {
                // The qualified this is needed because inside apply a plain gravity would be the
                // text view's own property.
                gravity = this@OakPageTitleItem.gravity
            }
            .setContentDescriptionText(contentDescription)
    }
}

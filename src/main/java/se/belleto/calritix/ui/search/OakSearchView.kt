/*
 * A SearchView that restyles the query field's text appearance and colour and the close button's
 * icon after the parent has built them, and sets maxWidth to Int.MAX_VALUE so only the surrounding
 * layout limits its width.
 */
package se.belleto.calritix.ui.search

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R

class OakSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SearchView(context, attrs, 0) {

    init {
        findViewById<EditText>(R.id.search_src_text)?.apply {
            setTextAppearance(R.style.OakL1)
            setTextColor(ContextCompat.getColor(context, R.color.searchview_edittext))
        }

        findViewById<ImageView>(R.id.search_close_btn)?.apply {
            setImageResource(R.drawable.oak_ic_close)
        }

        maxWidth = Int.MAX_VALUE
    }
}

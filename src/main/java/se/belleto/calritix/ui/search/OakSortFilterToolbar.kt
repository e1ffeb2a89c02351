package se.belleto.calritix.ui.search

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The sort bar above a list: shows the sort order in use. */
class OakSortFilterToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setSortText(sortText: String?) {
        text = sortText
    }
}

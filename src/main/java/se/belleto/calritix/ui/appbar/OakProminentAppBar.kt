/*
 * Inflates a layout holding a toolbar inside a collapsing toolbar layout, plus a measuring text
 * view, and exposes the first two. Construction reads an optional title attribute, and setTitle
 * keeps the measuring view's text equal to the collapsing title.
 */
package se.belleto.calritix.ui.appbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R

class OakProminentAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppBarLayout(context, attrs, 0) {

    val toolbar: Toolbar
    val collapsingToolbarLayout: CollapsingToolbarLayout
    private val measuringTextView: MaterialTextView

    init {
        // Inflation must come first, because the three lookups below search the inflated children.
        inflate(context, R.layout.oak_prominent_app_bar, this)
        toolbar = findViewById(R.id.toolbar)
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout)
        measuringTextView = findViewById(R.id.measuring_textview)

        attrs?.let {
            // A missing title attribute gives null, which clears both
            // title views.
            context.obtainStyledAttributes(attrs, R.styleable.OakProminentAppBar).run {
                setTitle(getString(R.styleable.OakProminentAppBar_android_title))
                recycle()
            }
        }

        // Without an outline provider the bar casts no elevation shadow.
        outlineProvider = null
    }

    /**
     * The cast assumes the collapsing layout sits directly in this AppBarLayout; other parent
     * params throw ClassCastException.
     */
    fun setScrollFlags(flags: Int) {
        (collapsingToolbarLayout.layoutParams as LayoutParams).scrollFlags = flags
    }

    fun setTitle(title: String?) {
        // The measuring text view always mirrors the collapsing title
        collapsingToolbarLayout.title = title
        measuringTextView.text = title
    }
}

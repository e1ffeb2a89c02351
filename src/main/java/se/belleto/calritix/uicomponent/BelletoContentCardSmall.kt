/*
 * A small card view that inflates its own layout with an icon, a title, body text and link text.
 * When XML attributes are given, it reads them, recycles the typed array, and then passes each
 * value it found through the same public setters that code can call later. XML setup and runtime
 * setup therefore take the same path.
 */
package se.belleto.calritix.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import se.sparbankerna.calritix.R

class BelletoContentCardSmall(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val icon: ImageView
    private val title: BelletoTextView
    private val body: BelletoTextView
    private val link: BelletoTextView

    init {
        View.inflate(context, R.layout.belleto_content_card_small, this)

        // The views only exist once the layout has been inflated
        icon = findViewById(R.id.belleto_content_card_small_icon)
        title = findViewById(R.id.belleto_content_card_small_title)
        body = findViewById(R.id.belleto_content_card_small_body)
        link = findViewById(R.id.belleto_content_card_small_link)

        // Each value stays null when attrs is absent, and a null value skips its setter, so the
        // inflated layout's defaults remain.
        var iconId: Int? = null
        var titleText: String? = null
        var bodyText: String? = null
        var linkText: String? = null

        attrs?.let {
            val ta = context.obtainStyledAttributes(
                it,
                se.belleto.calritix.lib.olduilib.R.styleable.BelletoContentCardSmall
            )
            // A missing icon attribute yields 0 rather than null. Any card declared in XML without
            // an icon therefore calls setIcon(0) and hides the icon.
            iconId = ta.getResourceId(se.belleto.calritix.lib.olduilib.R.styleable.BelletoContentCardSmall_belletoContentCardSmallC_icon, 0)
            titleText = ta.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoContentCardSmall_belletoContentCardSmallB_title)
            bodyText = ta.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoContentCardSmall_belletoContentCardSmallA_body)
            linkText = ta.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoContentCardSmall_belletoContentCardSmallD_link)
            // The typed array must be recycled after reading, and the values were already copied
            // into the locals above.
            ta.recycle()
        }

        iconId?.let(::setIcon)
        titleText?.let(::setTitle)
        bodyText?.let(::setText)
        linkText?.let(::setLinkText)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        icon.apply {
            setImageResource(iconRes)
            // Resource 0 stands for no icon, and GONE removes the view from the constraint layout
            // so it takes up no space.
            visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        }
    }
    fun setTitle(title: String) = this.title.setText(title)
    fun setText(text: String) = this.body.setText(text)
    fun setLinkText(linkText: String) = this.link.setText(linkText)
}

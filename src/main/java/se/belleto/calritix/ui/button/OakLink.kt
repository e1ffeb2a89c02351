/*
 * Shows a link made of an icon and a text, and turns a LinkType into both the icon and a phrase
 * read out after the text. Construction inflates the layout, applies the XML attributes, then sets
 * up click forwarding and the accessibility class. Each text change rebuilds the root's content
 * description from the visible text plus the type's phrase. A caller-supplied description replaces
 * this and stays in place until an empty one is set.
 */
package se.belleto.calritix.ui.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.setImageResourceOrHide

class OakLink @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Each type pairs the icon applied by setLinkType with the phrase appended to the content
     * description; INTERNAL has no phrase, so its description is the text alone.
     */
    enum class LinkType(
        @DrawableRes val iconRes: Int,
        val contentDescriptionSuffix: OakText?
    ) {
        HELP(
            R.drawable.oak_ic_help_link,
            OakText(R.string.oak_link_link_type_help)
        ),
        EXTERNAL(
            R.drawable.oak_ic_external_link,
            OakText(R.string.oak_link_link_type_external)
        ),
        INTERNAL(
            R.drawable.oak_ic_caret_right,
            null
        );

        companion object
    }

    private val root: LinearLayout?
    private val icon: ImageView?
    private val text: AppCompatTextView?
    private var linkType: LinkType? = OakLink.LinkType.HELP
    private var clickListener: (() -> Unit)? = null
    private var pendingContentDescription: CharSequence? = null
    /**
     * Turns true once a description is forced through setContentDescription; while it is true,
     * setText leaves the root's description alone.
     */
    private var descriptionApplied: Boolean = false

    init {
        inflate(context, R.layout.oak_link, this)
        icon = findViewById(R.id.link_icon)
        text = findViewById(R.id.link_text)
        root = findViewById(R.id.link_root)

        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.OakLink)
            // The attribute's value is used directly as an ordinal into LinkType.entries, so the
            // attribute's enum values must follow the declaration order HELP, EXTERNAL, INTERNAL;
            // an out-of-range value throws.
            val linkTypeInt = attributes.getInt(R.styleable.OakLink_oakLinkType, DEFAULT_VALUE)
            // The type is set before the text so that the description built by setText already
            // carries the matching phrase.
            setLinkType(OakLink.LinkType.entries[linkTypeInt])
            setText(attributes.getText(R.styleable.OakLink_android_text))
            val gravityInt = attributes.getInt(
                0,
                Gravity.START
            )
            setGravity(gravityInt)
            attributes.recycle()
        }

        // clickListener is read at click time, so setOakLinkClickListener works before or after
        // init, and with a null listener a click does nothing.
        root?.setOnClickListener {
            clickListener?.invoke()
        }
        pendingContentDescription?.let {
            contentDescription = it
            pendingContentDescription = null
        }

        // Accessibility services announce the root as a button, and the root is also the view that
        // receives the clicks.
        root?.setAccessibilityClassName(Button::class.java.name)
    }

    fun setText(text: CharSequence?) {
        this.text?.text = text
        updateContentDescription(text)
    }

    fun setText(text: OakText) {
        setText(text.resolve(context))
    }

    fun setText(@StringRes textId: Int) {
        setText(OakText(textId))
    }

    /**
     * Sets the root's content description, adding the link type suffix.
     * Once a description is forced it is kept until it is reset.
     */
    private fun updateContentDescription(
        visibleText: CharSequence?,
        force: Boolean = false
    ) {
        val suffix = linkType?.contentDescriptionSuffix?.resolve(context)
        // For visible text "Read more" with HELP, this gives "Read more, " followed by the
        // resolved help phrase; with INTERNAL the text is used unchanged.
        val desc = if (suffix != null) "$visibleText, $suffix" else visibleText
        if (!descriptionApplied || force) {
            root?.contentDescription = desc
            if (root == null) {
                pendingContentDescription = visibleText
            }
        }
        // Only this line sets the flag; the empty-description branch of setContentDescription is
        // the only place that clears it.
        descriptionApplied = descriptionApplied || force
    }

    fun getText() = text?.text?.toString()

    override fun setContentDescription(contentDescription: CharSequence?) {
        // Null or empty clears the override and rebuilds from the visible text; any other value is
        // forced, and the type phrase is still appended to it.
        when (contentDescription.isNullOrEmpty()) {
            true -> {
                descriptionApplied = false
                updateContentDescription(text?.text)
            }

            false -> updateContentDescription(contentDescription, true)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The enabled state is pushed to each child so that their state-based drawables and colors
        // follow the link.
        root?.isEnabled = enabled
        icon?.isEnabled = enabled
        text?.isEnabled = enabled
    }

    override fun setGravity(gravity: Int) {
        // Gravity goes only to the inner root and the text; super is not called, so this outer
        // layout keeps its own gravity.
        root?.gravity = gravity
        text?.gravity = gravity
    }

    fun setLinkType(linkType: LinkType) {
        this.linkType = linkType
        // The description is not rebuilt here, so a new type's phrase appears only after the next
        // setText or setContentDescription.
        icon?.setImageResourceOrHide(linkType.iconRes)
    }

    fun setOakLinkClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    companion object {
        /**
         * Ordinal of HELP, used when the XML omits the link type.
         */
        const val DEFAULT_VALUE = 0
    }
}

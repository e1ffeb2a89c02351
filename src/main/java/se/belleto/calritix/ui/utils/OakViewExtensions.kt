/*
 * View helpers that turn OakText values into displayed text, tie visibility to whether text or an
 * image is present, wire nullable click actions and apply copy-text styles. The setters that take
 * an OakText end in setOakText or one of its resolve methods, so resource ids and plain text are
 * handled in one place.
 */
package se.belleto.calritix.ui.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTypography

fun TextView.setBottomPadding(remove: Boolean) {
    // With remove false the current bottom padding is kept, so this never restores a padding that
    // was removed before.
    val bottomPadding = when (remove) {
        true -> resources.getDimensionPixelSize(R.dimen.oak_spacing_zero)
        else -> paddingBottom
    }

    setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
}

fun Iterable<OakText>.joinOakTexts(context: Context): OakText = OakText(buildString {
    this@joinOakTexts
        .mapNotNull { it.resolveString(context) }
        .forEach {
            // The separator is added only once the builder holds text, and null results are
            // dropped first, so A, null, B gives A, B.
            if (isNotEmpty()) {
                append(", ")
            }

            append(it)
        }
})

fun View.setContentDescriptionText(description: OakText?) {
    contentDescription = description?.resolveText(context)
}

fun TextView.setOakTextOnView(text: OakText?) {
    this.text = text?.resolveText(context)
}

/** Clears the error shown by [layout] as soon as the customer changes this field's text. */
fun TextView.clearErrorOnTextChange(layout: TextInputLayout) {
    addTextChangedListener(onTextChanged = { _, _, _, _ -> layout.error = null })
}

fun TextView.applyCopyTextStyle(config: OakCopyTextConfig) {
    val typography = config.typography
    val color = config.color

    // Any other colour and typography pair leaves the text appearance as it was, while the gravity
    // is still applied.
    when {
        color == OakCopyColor.BROWN && typography == OakCopyTypography.C2 -> setTextAppearance(R.style.OakC2)
        color == OakCopyColor.BROWN_MEDIUM && typography == OakCopyTypography.C2 -> setTextAppearance(R.style.OakC2_Brown_Medium)
        color == OakCopyColor.BROWN && typography == OakCopyTypography.C3 -> setTextAppearance(R.style.OakC3)
        color == OakCopyColor.BROWN_MEDIUM && typography == OakCopyTypography.C3 -> setTextAppearance(R.style.OakC3_Brown_Medium)
    }

    gravity = config.gravity
}

fun ImageView.setImageResourceOrHide(@DrawableRes res: Int) {
    setImageResource(res)
    // A resource id of 0 clears the image and hides the view.
    visibility = if (res != 0) View.VISIBLE else View.GONE
}

fun View.setClickAction(action: (() -> Unit)?) {
    if (action != null) {
        setOnClickListener { action() }
    } else {
        setOnClickListener(null)
        // Setting a non-null listener makes the view clickable, so clearing needs both steps.
        isClickable = false
    }
}

fun View.setLongClickAction(action: (() -> Unit)?) {
    if (action != null) {
        // Returning true consumes the long press so no click follows it.
        setOnLongClickListener { action.invoke(); true }
    } else {
        setOnLongClickListener(null)
        isLongClickable = false
    }
}

@Suppress("unused")
fun OakButton.setButtonClickAction(action: (() -> Unit)?) {
    // A listener is installed even for a null action, so the button stays clickable and a tap does
    // nothing.
    setOnClickListener { action?.invoke() }
}

fun TextView.setOakText(oakText: OakText?) {
    when {
        oakText == null -> text = null
        oakText.textRes != 0 -> setText(oakText.textRes)
        else -> text = oakText.text
    }
}

/** Sets the text and returns the view, for chaining. */
fun <T : TextView> T.applyOakText(oakText: OakText?): T = apply { setOakText(oakText) }

fun TextView.setTextOrHide(text: CharSequence?) {
    setText(text)
    // Only null hides the view; an empty string keeps it visible, unlike setAndHideWhenEmpty.
    visibility = if (text != null) View.VISIBLE else View.GONE
}

fun TextView.setOakTextVisibility(text: OakText?) {
    setOakText(text)
    visibility = if (text?.hasContent() == true) View.VISIBLE else View.GONE
}

/** Sets the text colour from a colour resource (a state list or a plain colour). */
fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColorStateList(context, colorRes))
}

/** Shows [text], or hides the view when it has none. */
fun TextView.setAndHideWhenEmpty(text: OakText?) {
    val resolved = text?.resolve(context)
    this.text = resolved
    // Null and empty results both hide the view.
    visibility = if (resolved.isNullOrEmpty()) View.GONE else View.VISIBLE
}

package se.belleto.calritix.ui.utils

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * A text for an Oak component: either a string resource (textRes, resolved against a context when shown) or
 * a plain text. A nonzero textRes wins over text. OakText() is the empty text. Parcelable, so a screen can keep it
 * in its saved state.
 */
@Parcelize
data class OakText(
    val text: CharSequence? = null,
    @StringRes val textRes: Int = 0,
) : Parcelable {
    constructor(@StringRes textRes: Int) : this(null, textRes)

    fun resolve(context: Context): CharSequence? = if (textRes != 0) context.getText(textRes) else text

    fun resolveText(context: Context): CharSequence? = resolve(context)

    fun resolveString(context: Context): String? = resolve(context)?.toString()

    /** The text of a tag: tags show their text on one line, so line breaks become spaces. */
    fun resolveForTag(context: Context): CharSequence? = resolveString(context)?.replace('\n', ' ')

    fun hasContent(): Boolean = textRes != 0 || !text.isNullOrEmpty()
}

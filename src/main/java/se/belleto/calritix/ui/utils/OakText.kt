package se.belleto.calritix.ui.utils

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * A text given either as a string resource or as a literal; [resolve] reads it in a context.
 * Parcelable, so dialogs and arguments can carry it.
 */
@Parcelize
data class OakText(@StringRes val resId: Int = 0, val text: CharSequence? = null) : Parcelable {

    constructor(text: CharSequence?) : this(0, text)

    /** The literal text if there is one, else the resource's text; null when neither is set. */
    fun resolve(context: Context): CharSequence? =
        text ?: if (resId != 0) context.getText(resId) else null
}

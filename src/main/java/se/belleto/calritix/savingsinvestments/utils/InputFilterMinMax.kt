package se.belleto.calritix.savingsinvestments.utils

import android.text.InputFilter
import android.text.Spanned

/** Takes only what leaves a whole number of at most [max] in the field. */
class InputFilterMinMax(private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        if (result.isEmpty()) return null
        val value = result.toLongOrNull() ?: return ""
        return if (value <= max) null else ""
    }
}

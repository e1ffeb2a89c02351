package textfilter

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only some characters into a field: [kind] 3 lets digits through (giro and account numbers), any other
 * kind letters, digits and spaces.
 */
class CharFilter(private val kind: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { if (kind == 3) it.isDigit() else it.isLetterOrDigit() || it == ' ' }
        return if (kept.length == end - start) null else kept
    }
}

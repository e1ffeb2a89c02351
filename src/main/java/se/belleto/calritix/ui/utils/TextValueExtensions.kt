package se.belleto.calritix.ui.utils

import android.widget.TextView

/** Shows [value] in the text view; a dash where there is none. */
fun TextView.setTextValue(value: String?) {
    text = value ?: "\u2014"
}

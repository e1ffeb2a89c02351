package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** An Oak header with an overflow (more options) icon after its text; a tap anywhere on it opens the menu. */
class OakHeaderOverflowMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val header: TextView

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.oak_header_overflow_menu, this)
        header = findViewById(R.id.header_overflow_menu_text)
    }

    fun setText(text: OakText?) = header.setOakText(text)
}

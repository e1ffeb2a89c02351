package se.belleto.calritix.ui.utils

import android.widget.TextView
import androidx.core.view.isVisible
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.config.BaseTextConfig
import se.sparbankerna.calritix.R

/**
 * Shows a text line of a list item, or hides the view when there is no config. The primary line keeps the
 * label style, the others the secondary one.
 */
fun TextView.applyTextConfig(config: TextConfig?, isPrimary: Boolean) {
    isVisible = config != null
    if (config == null) return
    setTextAppearance(if (isPrimary) R.style.OakL1 else R.style.OakL2)
    setOakText(config.text)
    setContentDescriptionText(config.contentDescription)
    config.maxLines?.let {
        maxLines = it.maxLines
        ellipsize = it.ellipsize
    }
}

/** Shows a value of a list item. */
fun TextView.applyValueConfig(config: ValueConfig) {
    isVisible = true
    setOakText(config.text)
    setContentDescriptionText(config.contentDescription)
}

/** Shows a text and its description; with [hideWhenEmpty] a text with no content hides the view. */
fun TextView.applyContent(config: BaseTextConfig?, hideWhenEmpty: Boolean) {
    setOakText(config?.text)
    setContentDescriptionText(config?.contentDescription)
    isVisible = !hideWhenEmpty || config?.text?.hasContent() == true
}

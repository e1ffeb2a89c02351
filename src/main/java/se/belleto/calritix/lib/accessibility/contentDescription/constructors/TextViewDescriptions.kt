package se.belleto.calritix.lib.accessibility.contentDescription.constructors

import android.widget.TextView
import androidx.core.view.ViewCompat
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs

/** This text read by a screen reader as a heading: the [FormatterConfigs.title], then the text. */
fun TextView.constructPageTitleDescription(configs: FormatterConfigs) {
    constructCopyTextDescription(configs)
    ViewCompat.setAccessibilityHeading(this, true)
}

/** This text read by a screen reader as the [FormatterConfigs.title], then the text. */
fun TextView.constructCopyTextDescription(configs: FormatterConfigs) {
    contentDescription = listOfNotNull(configs.title, text?.toString()).joinToString(", ")
}

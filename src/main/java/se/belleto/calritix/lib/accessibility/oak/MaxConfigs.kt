package se.belleto.calritix.lib.accessibility.oak

import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** A text line of an Oak list item: the list item's [TextConfig] of [value]. */
fun MaxTextConfig(value: OakText, contentDescription: OakText? = null): TextConfig = TextConfig(value, contentDescription)

/** A value at the end of an Oak list item: the list item's [ValueConfig] of [value]. */
fun MaxValueConfig(value: OakText, contentDescription: OakText? = null): ValueConfig = ValueConfig(value, contentDescription)

/** This text as a list item text with no content description of its own. */
fun OakText.toConfig(): TextConfig = TextConfig(this)

/** This text as a list item's text line. */
fun OakText.maxTextC(): TextConfig = MaxTextConfig(this)

/** This text as a list item's value. */
fun OakText.maxValueC(): ValueConfig = MaxValueConfig(this)

/** This text as a list item's text line. */
fun OakText.toMaxTextConfig(): TextConfig = MaxTextConfig(this)

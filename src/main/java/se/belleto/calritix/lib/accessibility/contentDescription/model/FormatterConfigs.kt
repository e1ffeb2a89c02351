package se.belleto.calritix.lib.accessibility.contentDescription.model

/**
 * How a view's content description is put together for a screen reader: [title] is a label read
 * before the view's own texts (none when null).
 */
data class FormatterConfigs(val title: String? = null)

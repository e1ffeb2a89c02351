package se.belleto.calritix.lib.accessibility.contentDescription.model

/**
 * How a view's content description is put together for a screen reader: [title] is a label read
 * before the view's own texts (none when null); [itemConfigs] the texts a table row is read from instead of its
 * cells; [tttTransactionCurrency] the currency of its amounts; [isCompactLabelsMode] each label with its value.
 */
data class FormatterConfigs(
    val title: String? = null,
    val tttTransactionCurrency: String? = null,
    val itemConfigs: ItemConfigs? = null,
    val isCompactLabelsMode: Boolean = false,
)

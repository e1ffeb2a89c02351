package se.belleto.calritix.lib.analytics

import se.belleto.calritix.lib.analytics.model.VariableType

/**
 * A text value of the Adobe product string and context data; Adobe's delimiters (`;`, `,`, `|`,
 * `=`) are taken out of it.
 */
class AnalyticsAdobeString(value: String?) {
    val value: String = value.orEmpty().replace(Regex("[;,|=]"), "")

    /** The value as an event of the context data. */
    val event: String get() = value
}

/** A number of the Adobe product string (a quantity or a price). */
class AnalyticsAdobeNumber(value: String?) {
    val value: String = value?.toBigDecimalOrNull()?.toPlainString().orEmpty()
}

/** One product of the Adobe product string: `category;name;quantity;price;;eVarN=value|...`. */
class AnalyticsProduct(
    val category: AnalyticsAdobeString?,
    val name: AnalyticsAdobeString?,
    val quantity: AnalyticsAdobeNumber?,
    val variables: Map<VariableType, AnalyticsAdobeString>,
) {
    val adobeDelimited: String
        get() = listOf(
            category?.value.orEmpty(),
            name?.value.orEmpty(),
            quantity?.value.orEmpty(),
            "",
            "",
            variables.entries.joinToString("|") { (type, value) -> "${type.key}=${value.value}" },
        ).joinToString(";").trimEnd(';')
}

class AnalyticsProductBuilder {
    var category: AnalyticsAdobeString? = null
    var name: AnalyticsAdobeString? = null
    var quantity: AnalyticsAdobeNumber? = null
    private val variables = linkedMapOf<VariableType, AnalyticsAdobeString>()

    fun addVariable(type: VariableType, value: AnalyticsAdobeString) {
        variables[type] = value
    }

    fun build() = AnalyticsProduct(category, name, quantity, variables.toMap())
}

/** Several products in one Adobe product string, separated by commas. */
class AnalyticsCompoundProduct {
    private val products = mutableListOf<AnalyticsProduct>()

    fun add(product: AnalyticsProduct) {
        products += product
    }

    val adobeDelimited: String get() = products.joinToString(",") { it.adobeDelimited }
}

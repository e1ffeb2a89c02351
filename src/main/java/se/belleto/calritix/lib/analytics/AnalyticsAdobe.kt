package se.belleto.calritix.lib.analytics

import se.belleto.calritix.lib.analytics.model.VariableType

/**
 * A text value of the Adobe product string and context data; Adobe's delimiters (`;`, `,`, `|`,
 * `=`) are taken out of it.
 */
class AnalyticsAdobeString(value: String?) {
    private val raw: String = value.orEmpty()

    val value: String = raw.replace(Regex("[;,|=]"), "")

    /** The value as an event of the context data. */
    val event: String get() = value

    /** A list of values (commas kept) rather than one. */
    var isList: Boolean = false

    /** An enum's name, sent in lower case. */
    var isEnumValue: Boolean = false

    /** The value as sent: a list keeps its commas, an enum value is in lower case. */
    fun format(): String = when {
        isList -> raw.replace(Regex("[;|=]"), "")
        isEnumValue -> value.lowercase()
        else -> value
    }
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

    fun toProductString(): String = adobeDelimited
}

class AnalyticsProductBuilder() {
    var category: AnalyticsAdobeString? = null
    var name: AnalyticsAdobeString? = null
    var quantity: AnalyticsAdobeNumber? = null
    private val variables = linkedMapOf<VariableType, AnalyticsAdobeString>()

    /** A builder of a product of [category]. */
    constructor(category: String) : this() {
        this.category = AnalyticsAdobeString(category)
    }

    /** The product's name. */
    var product: AnalyticsAdobeString?
        get() = name
        set(value) {
            name = value
        }

    /** The product's price (a product string carries its total as the quantity's price). */
    var price: AnalyticsAdobeNumber? = null

    fun addVariable(type: VariableType, value: AnalyticsAdobeString) {
        variables[type] = value
    }

    fun addVariable(type: VariableType, value: AnalyticsAdobeNumber) {
        variables[type] = AnalyticsAdobeString(value.value)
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

    fun toProductString(): String = adobeDelimited
}

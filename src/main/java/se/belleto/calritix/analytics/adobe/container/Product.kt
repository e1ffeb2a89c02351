package se.belleto.calritix.analytics.adobe.container

/**
 * A product named in a tracked page or event: its category and sub-category, and its values by the
 * number of the product variable.
 */
class Product private constructor(
    val category: AdobeValue?,
    val subCategory: AdobeValue?,
    val values: Map<Int, AdobeValue>
) {

    class Builder {
        private var category: AdobeValue? = null
        private var subCategory: AdobeValue? = null
        private val values = LinkedHashMap<Int, AdobeValue>()

        fun category(value: AdobeValue) = apply { category = value }

        fun subCategory(value: AdobeValue) = apply { subCategory = value }

        fun put(variable: Int, value: AdobeValue): Builder = apply { values[variable] = value }

        fun build() = Product(category, subCategory, values)
    }

    /** The product as Adobe takes it: "category;sub-category", then its variables joined by "|". */
    override fun toString(): String {
        val name = listOfNotNull(category?.value, subCategory?.value).joinToString(";")
        val variables = values.entries.joinToString("|") { "eVar${it.key}=${it.value.value}" }
        return listOf(name, variables).filter { it.isNotEmpty() }.joinToString(";")
    }
}

/** Names the [products] of the tracked page or event. */
fun AdobeData.addProducts(products: List<Product>) {
    put(AdobeKey("&&products"), AdobeValue(products.joinToString(",")))
}

/** Adds [products] as the products of the page or event, as [addProducts] does. */
fun AdobeData.putProducts(products: List<Product>) = addProducts(products)

/** The key of a flow's step name. */
fun stepNameKey() = "app.form.step.name"

/** The key of the tracked page's name. */
fun pageNameKey() = "app.page.name"

/** The key of a flow's step counter. */
fun stepCountKey() = "app.event.step"

/** The key of a flow's start counter. */
fun startCountKey() = "app.event.start"

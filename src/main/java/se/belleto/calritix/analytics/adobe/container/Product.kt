package se.belleto.calritix.analytics.adobe.container

/** A product named in a tracked page or event: its category and sub-category. */
class Product private constructor(val category: AdobeValue?, val subCategory: AdobeValue?) {

    class Builder {
        private var category: AdobeValue? = null
        private var subCategory: AdobeValue? = null

        fun category(value: AdobeValue) = apply { category = value }

        fun subCategory(value: AdobeValue) = apply { subCategory = value }

        fun build() = Product(category, subCategory)
    }

    /** The product as Adobe takes it: "category;sub-category". */
    override fun toString(): String = listOfNotNull(category?.value, subCategory?.value).joinToString(";")
}

/** Names the [products] of the tracked page or event. */
fun AdobeData.addProducts(products: List<Product>) {
    put(AdobeKey("&&products"), AdobeValue(products.joinToString(",")))
}

/** The key of a flow's step name. */
fun stepNameKey() = "app.form.step.name"

/** The key of a flow's step counter. */
fun stepCountKey() = "app.event.step"

/** The key of a flow's start counter. */
fun startCountKey() = "app.event.start"

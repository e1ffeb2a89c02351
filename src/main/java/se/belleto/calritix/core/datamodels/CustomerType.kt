package se.belleto.calritix.core.datamodels

/** The kind of customer a session or a stored profile belongs to. */
enum class CustomerType {
    PRIVATE, CORPORATE, YOUTH, BELLETO, INTERNAL, OTHER;

    companion object {
        /** Unknown or missing text gives [PRIVATE]. */
        @JvmStatic
        fun fromString(value: String?): CustomerType = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: PRIVATE
    }
}

/*
 * Holds one optional Int per validation check, where null means no error.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

data class ValidationError(
    val noToAccount: Int? = null,
    val noFromAccount: Int? = null,
    val onlyOneOfType: Int? = null
)

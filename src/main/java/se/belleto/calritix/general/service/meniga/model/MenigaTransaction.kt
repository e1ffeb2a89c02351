package se.belleto.calritix.general.service.meniga.model

/** A transaction as the expense control categorises it, in the category [categoryId]. */
data class MenigaTransaction(val categoryId: Int? = null)

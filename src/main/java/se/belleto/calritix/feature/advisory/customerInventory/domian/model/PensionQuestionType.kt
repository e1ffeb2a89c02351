package se.belleto.calritix.feature.advisory.customerInventory.domian.model

/** The pension's steps, in their order: the national, the occupational and the private pension. */
enum class PensionQuestionType {
    NATIONAL,
    OCCUPATIONAL,
    PRIVATE
}

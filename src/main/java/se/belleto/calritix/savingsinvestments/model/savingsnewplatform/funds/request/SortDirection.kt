package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request

/** The order of a sorted fund list. */
enum class SortDirection {
    ASC,
    DESC
}

package se.belleto.calritix.savingsinvestments.ui.model

/** What the customer may still do with an order: [CANCEL] it (delete it at the bank). */
enum class Operation {
    CANCEL,
}

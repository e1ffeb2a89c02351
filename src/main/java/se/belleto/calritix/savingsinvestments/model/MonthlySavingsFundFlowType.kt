package se.belleto.calritix.savingsinvestments.model

/** The kind of monthly savings flow an analytics event tells of. */
enum class MonthlySavingsFundFlowType { EDIT }

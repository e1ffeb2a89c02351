package se.belleto.calritix.savingsinvestments.model

/**
 * The kind of monthly savings flow: a new saving in funds picked from all funds, from the bank's base funds or its
 * sustainable funds, or the change of a saving.
 */
enum class MonthlySavingsFundFlowType { ALL_FUNDS, BASE_FUNDS, SUSTAINABLE_FUNDS, EDIT }

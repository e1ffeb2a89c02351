package se.belleto.calritix.cards.ordernewcard.accountselection.ui

/** What is wrong with the account choice. */
enum class ValidationError { NO_ACCOUNT_SELECTED }

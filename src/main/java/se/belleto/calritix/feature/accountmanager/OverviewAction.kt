package se.belleto.calritix.feature.accountmanager

/** What the account overview does as it opens: nothing more, or start adding another bank's accounts. */
enum class OverviewAction { NONE, ADD_NEW_BANK }

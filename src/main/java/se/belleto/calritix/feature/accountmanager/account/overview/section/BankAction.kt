package se.belleto.calritix.feature.accountmanager.account.overview.section

/** What the menu of another bank's accounts asks for: fetch them again, manage the bank, or read about it. */
enum class BankAction { UPDATE, MANAGE, OPEN_ABOUT_PAGE }

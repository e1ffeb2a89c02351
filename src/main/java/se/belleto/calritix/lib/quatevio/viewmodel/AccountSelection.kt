package se.belleto.calritix.lib.quatevio.viewmodel

/** The guardian chose to open the account of [accountType] (answered "Yes" to its first question). */
fun isAccountSelected(viewModel: QuateVioViewModel, accountType: String): Boolean =
    viewModel.getQuestion(accountType)?.answers?.any { it.selected == true && it.value == "Yes" } == true

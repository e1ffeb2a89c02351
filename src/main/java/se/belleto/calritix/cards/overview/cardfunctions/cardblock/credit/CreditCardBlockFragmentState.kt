package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

/** Shows the block screen's state: the temporary block footer (enabled while no request runs) and the errors. */
internal suspend fun CreditCardBlockFragment.observeUiState() {
    val footer = CreditCardTempBlockObserver(this, 0)
    val errors = CreditCardTempBlockObserver(this, 1)
    viewModel.uiState.collect { state ->
        footer.invoke(state)
        errors.invoke(state)
    }
}

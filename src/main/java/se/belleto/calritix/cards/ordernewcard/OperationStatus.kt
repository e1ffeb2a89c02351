package se.belleto.calritix.cards.ordernewcard

/** How a check with the bank ended. */
sealed class OperationStatus {
    data object Success : OperationStatus()
    data object Error : OperationStatus()
}

/** Where an error page leads when the customer leaves it. */
enum class StartPage { OVERVIEW }

/** What a registration of an account for a card is for. */
enum class RegisterAccountBottomSheetType { ORDER_DEBIT_CARD }

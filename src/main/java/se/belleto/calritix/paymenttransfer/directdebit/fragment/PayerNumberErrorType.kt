package se.belleto.calritix.paymenttransfer.directdebit.fragment

/** Why a payer number is refused: none given, or not of the form the payee wants. */
enum class PayerNumberErrorType { REQUIRED, INVALID_FORMAT }

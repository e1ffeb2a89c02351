package se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel

/** The filter chips of the recipient list; [ALL] when none is checked. */
enum class AccountChip { ALL, BG_PG_ACCOUNT, EXTERNAL_ACCOUNT, INTERNAL_ACCOUNT }

/** The message above the recipient list: for editing a payment, a transfer, or none. */
enum class HeaderType { PAYMENT, TRANSFER, NONE }

/** The last bank call of the recipient list, made again on retry. */
enum class RecipientListAPIOperation { GET_BASE_INFO_RESPONSE, DELETE_RECIPIENT, NONE }

package se.belleto.calritix.lib.payment.utils

/** Where a request to the bank stands: under way, refused with the bank's [errorMessage], or without a connection. */
data class ResponseState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isNetworkError: Boolean = false,
)

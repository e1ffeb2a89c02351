/*
 * Turns any Throwable into LocalErrorMessages holding a single LocalGeneralError. The user-facing
 * string and the diagnostics flag depend on whether the failure is an IOException. The error code
 * depends only on whether it is a CancellationException.
 */
package se.belleto.calritix.core.network

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import javax.net.ssl.SSLException

import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.sparbankerna.calritix.R

/**
 * UnknownHostException, ConnectException and SSLException are all IOException subtypes, so any
 * IOException counts as a connectivity problem. For example, a SocketTimeoutException gives the
 * connectivity string, "LOCAL_ERROR" and a suggestion of true. A CancellationException gives the
 * unknown-error string, "LOCAL_CANCELLED_ERROR" and false.
 */
fun Throwable.toLocalErrorMessages(): LocalErrorMessages =
    LocalErrorMessages(
        generalErrors = listOf(
            LocalGeneralError(
                message = when (this) {
                    is UnknownHostException,
                    is ConnectException,
                    is SSLException,
                    is IOException,
                    -> R.string.network_connectivity_error
                    else -> R.string.network_unknown_internal_error
                },
                internalErrorCode = when (this) {
                    is CancellationException -> "LOCAL_CANCELLED_ERROR"
                    else -> "LOCAL_ERROR"
                }
            )
        ),
        autoDiagnosticsSuggestion = when (this) {
            is UnknownHostException,
            is ConnectException,
            is SSLException,
            is IOException
            -> true
            else -> false
        }
    )

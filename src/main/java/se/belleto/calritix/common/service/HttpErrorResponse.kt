package se.belleto.calritix.common.service

/** The answer of an exchange that failed; TdeErrorResponse carries what the server said. */
abstract class HttpErrorResponse : HttpResponse()

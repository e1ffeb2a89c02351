package se.belleto.calritix.common.service.rest

/** The server's answer could not be had or read (no connection, a broken body). */
class RestProtocolException(message: String?, cause: Throwable? = null) : Exception(message, cause)

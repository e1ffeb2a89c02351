package se.belleto.calritix.common.service.rest.tde

/**
 * An answer whose body the caller does not read: only its status counts.
 */
class SimpleTdeRestResponse : TdeRestResponse()

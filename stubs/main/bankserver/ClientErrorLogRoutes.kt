// Stand-in for the bank's back end (not to be had here): the routes of the client error log.
package bankserver

/**
 * The client error log of the older TDE interface.
 *
 * POST   logging/client-error  (link LoggingClientError) {application, logLevel, version, stacktrace, tag} (TdeErrorLogPayload)
 *                                  -> 204; the entry is kept in the bank's state under "clientErrorLogs"
 *                                     400 fieldErrors stacktrace MISSING_FIELD
 */
object ClientErrorLogRoutes : Routes {
    override fun register(router: Router) {
        router.post("logging/client-error") { req, state ->
            req.field("stacktrace")
            state.data.array("clientErrorLogs").add(req.body.deepCopy())
            noContent()
        }
        router.link("LoggingClientError", "POST", "logging/client-error")
    }
}

// Stand-in for the bank's back end (not to be had here): a small HTTP server on loopback that keeps the bank's
// state from a plain data file and answers the app's calls. The app reads its base URL from the system property
// "calritix.bankServerUrl", which [BankServer.start] sets.
package bankserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class BankServer private constructor(private val server: HttpServer, val state: BankState, val router: Router) {

    /** The base URL, e.g. "http://127.0.0.1:PORT/". */
    val url: String = "http://127.0.0.1:${server.address.port}/"

    fun stop() {
        server.stop(0)
        if (System.getProperty(URL_PROPERTY) == url) System.clearProperty(URL_PROPERTY)
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            answer(exchange)
        } catch (e: ApiError) {
            error(e)
        } catch (e: Exception) {
            e.printStackTrace()
            Response(500, obj("errorMessages" to obj("generalErrors" to listOf(obj("code" to "SERVER_ERROR", "message" to e.toString())))))
        }
        val bytes = response.bytes ?: response.body?.let { gson.toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", response.contentType ?: "application/json; charset=utf-8")
        response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(response.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.use { out -> out.write(it) } }
        exchange.close()
    }

    private fun answer(exchange: HttpExchange): Response {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.rawPath.split('/').joinToString("/") { URLDecoder.decode(it, Charsets.UTF_8) }
        val raw = exchange.requestBody.readBytes()
        val text = raw.toString(Charsets.UTF_8)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val form = type.startsWith("application/x-www-form-urlencoded")
        val body = if (text.isBlank()) JsonObject() else if (type.startsWith("multipart/form-data")) {
            multipart(raw, type.substringAfter("boundary=").trim('"'))
        } else if (form) JsonObject().apply {
            text.split('&').filter { it.isNotEmpty() }.forEach {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                addProperty(URLDecoder.decode(k, Charsets.UTF_8), URLDecoder.decode(v, Charsets.UTF_8))
            }
        } else JsonParser.parseString(text).let {
            if (it.isJsonObject) it.asJsonObject else JsonObject().apply { add("items", it) }
        }

        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }
        val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.firstOrNull().orEmpty() }
        synchronized(state) {
            val token = headers["authorization"]?.removePrefix("Bearer ")?.trim()
            val session = token?.let { state.sessions[it] }
            val (handler, params) = router.find(method, path)
                ?: throw if (router.hasPath(path)) ApiError(405, "METHOD_NOT_ALLOWED", "$method $path") else ApiError(404, "NOT_FOUND", "$method $path")
            return handler.handle(Request(method, path, params, query, headers, body, session), state)
        }
    }

    /** A multipart form's fields as strings, a file part as `{fileName, size, data (Base64)}`. */
    private fun multipart(raw: ByteArray, boundary: String) = JsonObject().apply {
        String(raw, Charsets.ISO_8859_1).split("--$boundary").drop(1).filterNot { it.startsWith("--") }.forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) addProperty(name, content.toString(Charsets.UTF_8))
            else add(name, obj("fileName" to fileName, "size" to content.size, "data" to Base64.getEncoder().encodeToString(content)))
        }
    }

    companion object {
        const val URL_PROPERTY = "calritix.bankServerUrl"

        /** The route files, one a feature, and [SignInRoutes]; each registers its own further route sets. */
        private fun routeSets(): List<Routes> = listOf(
            LoginRoutes, StartPageRoutes, ClientErrorLogRoutes, SigningRoutes, CardsRoutes, CardActionsRoutes,
            UnsecuredLoanRoutes, LendingRoutes, MortgageRoutes, InsuranceOverviewRoutes, InsuranceSignUpRoutes,
            HealthDeclarationRoutes, SecuritiesRoutes, HoldingAccountRoutes, FundMarketRoutes, SavingsOverviewRoutes,
            SavingsPortfolioRoutes, PensionRoutes, PaymentsRoutes, AdvisoryRoutes, MonthlySavingsRoutes, SettingsRoutes,
            AccountsRoutes, TransactionsRoutes, MessagingRoutes, BudgetRoutes, SwishTransferLimitsRoutes, FundDetailsRoutes,
            InvestmentAccountRoutes, ChildServicesRoutes, ChildRegistrationRoutes, ESigningRoutes, SalesAndServicesRoutes,
            SubscriptionManagerRoutes, SignInRoutes
        )

        /**
         * Loads [dataFile], binds 127.0.0.1:[port] (0: any free port), registers every feature's routes, starts
         * answering and sets the system property "calritix.bankServerUrl" to the server's [url].
         */
        fun start(port: Int = 0, dataFile: File = BankState.DEFAULT_DATA_FILE): BankServer {
            val router = Router()
            routeSets().forEach { it.register(router) }
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = BankServer(http, BankState.load(dataFile), router)
            http.createContext("/") { server.handle(it) }
            http.start()
            System.setProperty(URL_PROPERTY, server.url)
            return server
        }

        /** The error body the app shows: field errors name the field of the request. */
        fun error(e: ApiError): Response {
            val entry = obj("code" to e.code, "message" to e.message)
            val messages = if (e.field != null) {
                entry.addProperty("field", e.field)
                obj("generalErrors" to emptyList<Any>(), "fieldErrors" to listOf(entry))
            } else {
                obj("generalErrors" to listOf(entry), "fieldErrors" to emptyList<Any>())
            }
            return Response(e.status, obj("errorMessages" to messages))
        }
    }
}

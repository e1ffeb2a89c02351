/*
 * Tests a BankServer, which start() launches before each test and stop() shuts down after it,
 * through HTTP calls made with the JDK client. The tests cover logging in with a security token
 * and a BankID order that the server moves from pending to complete or failed. Each test runs its
 * steps in order, because later calls use the orderRef and session token that earlier answers
 * return.
 */
package bankserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

class BankServerTest {
    private lateinit var server: BankServer
    private val http = HttpClient.newHttpClient()

    @Before
    fun start() {
        server = BankServer.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Sends the request to server.url with the path appended as it stands, so the paths here have
     * no leading slash; it sends a string body or none, plus a bearer token when one is given. It
     * returns the status together with the body parsed as a JSON object, or an empty object when
     * the body is blank, so calls that only check the status still work.
     */
    private fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, JsonObject> {
        val request = HttpRequest.newBuilder(URI(server.url + path))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        val response = http.send(request, HttpResponse.BodyHandlers.ofString())
        val json = response.body().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        return response.statusCode() to json
    }

    @Test
    fun securityTokenLoginRefusesWrongUserIdAndResponse() {
        val (unknown, error) = call("POST", "identification/securitytoken", """{"userId":"999999"}""")
        assertEquals(401, unknown)
        assertEquals("userId", error["errorMessages"].asJsonObject["fieldErrors"].asJsonArray[0].asJsonObject["field"].asString)

        val (_, order) = call("POST", "identification/securitytoken", """{"userId":"100456"}""")
        val orderRef = order["orderRef"].asString
        assertEquals("1111 2222", order["challenge"].asString)
        // A wrong response is refused with 401, yet the same orderRef is used again below and
        // accepted, so a refused answer leaves the order open.
        assertEquals(401, call("POST", "identification/securitytoken/$orderRef", """{"response":"44750022"}""").first)

        val (status, login) = call("POST", "identification/securitytoken/$orderRef", """{"response":"44750021"}""")
        assertEquals(200, status)
        val token = login["result"].asJsonObject["sessionToken"].asString
        assertEquals("Erik Berg", call("GET", "session", token = token).second["name"].asString)
    }

    @Test
    fun bankIdOrderCompletesOrFailsAsTheDataSays() {
        val (_, order) = call("POST", "identification/bankid/mobile", "{}")
        val orderRef = order["orderRef"].asString
        // The first poll answers PENDING and the second COMPLETE, so this test depends on polling
        // exactly twice before it reads the result.
        assertEquals("PENDING", call("GET", "identification/bankid/mobile/$orderRef").second["status"].asString)
        val (_, done) = call("GET", "identification/bankid/mobile/$orderRef")
        assertEquals("COMPLETE", done["status"].asString)
        val token = done["result"].asJsonObject["sessionToken"].asString
        // Two profiles: none is chosen until the customer picks one.
        assertEquals(401, call("GET", "session").first)
        assertEquals(409, call("GET", "session/links", token = token).first)
        val (_, chosen) = call("POST", "session/profile", """{"profileId":"p-anna-corp"}""", token)
        assertEquals("CORPORATE", chosen["customerType"].asString)
        assertNotNull(call("GET", "session/links", token = token).second["links"])

        // An order for another personal number is answered by that customer's BankID, which the data says cancels.
        val (_, other) = call("POST", "identification/bankid/mobile", """{"personalNumber":"197506150034"}""")
        // The first poll is discarded; only the second shows the failure.
        call("GET", "identification/bankid/mobile/${other["orderRef"].asString}")
        val (_, cancelled) = call("GET", "identification/bankid/mobile/${other["orderRef"].asString}")
        assertEquals("FAILED", cancelled["status"].asString)
        assertEquals("userCancel", cancelled["hintCode"].asString)
    }
}

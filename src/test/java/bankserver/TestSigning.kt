package bankserver

import java.net.HttpURLConnection
import java.net.URL
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * What the signing activity does with a sign link it is started with: opens the order at [link] for the
 * signed-in session and collects it until the sign-in stand-in has signed it (BankID on this device).
 */
fun BankServer.sign(link: Link) {
    val token = sessionStore.session.token
    fun call(method: String, path: String): String {
        val connection = URL(if (path.startsWith("http")) path else url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer $token")
        if (method == "POST") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write("{}".toByteArray()) }
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
    val orderRef = Regex("\"orderRef\"\\s*:\\s*\"([^\"]+)\"").find(call("POST", link.href))!!.groupValues[1]
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while ("COMPLETE" !in call("GET", "signing/bankid/$orderRef")) {
        check(System.currentTimeMillis() < deadline) { "the order $orderRef was not signed" }
        Thread.sleep(50)
    }
}

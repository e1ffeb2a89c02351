/*
 * Shared helpers for the account-manager Robolectric tests: one signs a seeded private customer in
 * to the fake bank server and loads the app's session store, and the others walk the view tree and
 * poll the main looper until a condition holds. The text lookups search every descendant of the
 * view tree. They also replace no-break spaces, so formatted text compares equal to strings
 * written with plain spaces.
 */
package se.belleto.calritix.feature.accountmanager

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/** Erik Berg (user id 100456) signed in to [server] with his private profile, holding the server's links. */
fun startErikSession(server: BankServer) {
    val customer = server.state.customerByPersonalNumber("19750615-0034")!!
    // The server-side session gets the same profile id as the app session, so server calls resolve
    // the profile the app names.
    val session = server.state.newSession(customer, "token").apply { profileId = "p-erik" }
    sessionStore.start(
        UserSession(
            token = session.token, userId = customer.str("userId"), profileId = "p-erik", customerType = CustomerType.PRIVATE,
            links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
        )
    )
}

fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

fun shownTexts(root: View): List<String> =
    views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString().replace('\u00a0', ' ') }

/** Runs the main looper until [done] holds (AWAIT_MILLIS at most), then returns its value. */
fun <T : Any> await(done: () -> T?): T {
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // A non-null result ends the wait at once, while null means not yet, so the loop sleeps 20
        // ms and idles the looper again.
        done()?.let { return it }
        Thread.sleep(20)
    }
    // This is thrown only when every poll returned null until the deadline; callers catch it to
    // report the texts on screen.
    throw AssertionError("not reached")
}

/** The shown text view whose text is [text]. */
fun shown(root: View, text: String): View? =
    views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().replace('\u00a0', ' ') == text }

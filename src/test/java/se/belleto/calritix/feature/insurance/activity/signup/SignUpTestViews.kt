/*
 * Logs the fixture customer in with a new server-side token and the server router's links, then
 * builds and resumes the insurance activity under Robolectric. It returns the activity window's
 * decor view, in which tests search for texts. The session goes into the shared sessionStore, so
 * the tests that use this helper clear that store in tearDown.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import android.view.View
import bankserver.BankServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity

/** Erik logged in at the bank stand-in, his insurance overview started as the drawer's "Försäkring" starts it. */
internal fun openEriksInsuranceOverview(server: BankServer): View {
    val token = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "bankid").token
    val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
    sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
    return Robolectric.buildActivity(
        InsuranceActivity::class.java,
        getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
    ).setup().get().window.decorView
}

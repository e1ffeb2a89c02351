package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.Intent
import android.view.View
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The health declaration of an errand of the insurance overview: the bank's case, its information step. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHealthDeclarationsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        featureFlags.update(mapOf("sb-1016_newHealthDeclaration_android" to true))
        val token = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "bankid").token
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    private fun open(intent: Intent): View =
        Robolectric.buildActivity(InsuranceHealthDeclarationsActivity::class.java, intent).setup().get().window.decorView

    /** Erik's new errand on the overview opens its declaration; "Frågor och svar" opens the FAQ sheet. */
    @Test
    fun errandOfTheOverviewOpensItsDeclaration() {
        val overview = Robolectric.buildActivity(
            InsuranceActivity::class.java, getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        await { find(overview.window.decorView, "Hälsodeklaration för sjukförsäkring") != null }
        touch(find(overview.window.decorView, "Hälsodeklaration för sjukförsäkring")!!)
        val started = shadowOf(overview).nextStartedActivity
        assertEquals("err-p14-erik-1", started.getStringExtra("caseId"))

        val root = open(started)
        await { find(root, "Du har en ny hälsodeklaration att fylla i") != null && find(root, "Frågor och svar") != null }
        assertNull(find(root, "Hälsodeklarationen kunde inte hämtas. Försök igen senare."))
        touch(find(root, "Frågor och svar")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Hur lång tid tar det?") } != null }
    }

    /** The bank refuses an errand that waits for the insurer's reply and one that is not the customer's. */
    @Test
    fun bankRefusesAClosedOrUnknownCase() {
        listOf("err-p12-erik-1", "err-nobody").forEach { caseId ->
            val intent = Intent(RuntimeEnvironment.getApplication(), InsuranceHealthDeclarationsActivity::class.java)
                .putExtra("caseId", caseId).putExtra("caseStatus", "OPEN")
            val root = open(intent)
            await { find(root, "Hälsodeklarationen kunde inte hämtas. Försök igen senare.") != null }
            assertNotNull(find(root, "Fortsätt fylla i din hälsodeklaration"))
        }
    }
}

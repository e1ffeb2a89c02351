package se.belleto.calritix.feature.insurance.activity.signup.accident

import android.view.View
import android.widget.TextView
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The accident sign-up's need step from the overview's tab "Liv och hälsa": the questions the customer answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpAccidentNeedFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** Erik's overview, tab "Liv och hälsa", the accident card: the need step. */
    private fun openNeedStep(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ersättning om du skadas i en olycka, dygnet runt") != null }
        touch(find(root, "Ersättning om du skadas i en olycka, dygnet runt")!!)
        await { find(root, "Är du folkbokförd i Sverige?") != null }
        return root
    }

    private fun tap(root: View, id: Int) = touch(root.findViewById(id))

    private fun error(root: View, id: Int): String? =
        root.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun aResidentAlreadyInsuredWhoWantsTheInsuranceAnywayMayGoOn() {
        val root = openNeedStep()
        tap(root, R.id.residentYes)
        tap(root, R.id.alreadyInsuredYes)
        await { find(root, "Vill du teckna försäkringen ändå?") != null }
        assertNotNull(find(root, "Du kan redan ha ett olycksfallsskydd genom till exempel jobbet, facket eller hemförsäkringen."))
        tap(root, R.id.continueAnywayYes)
        touch(find(root, "Fortsätt")!!)
        assertEquals(listOf(null, null, null), listOf(R.id.residentError, R.id.alreadyInsuredError, R.id.continueAnywayError).map { error(root, it) })
    }

    @Test
    fun eachQuestionLeftOrAnsweredAgainstTheInsuranceShowsItsError() {
        val root = openNeedStep()
        touch(find(root, "Fortsätt")!!)
        assertEquals("Svara på om du är folkbokförd i Sverige.", error(root, R.id.residentError))
        assertEquals("Svara på om du redan har en försäkring.", error(root, R.id.alreadyInsuredError))

        // Not resident, and already insured without wanting another: both refused; a new answer clears its error.
        tap(root, R.id.residentNo)
        tap(root, R.id.alreadyInsuredYes)
        assertEquals(null, error(root, R.id.alreadyInsuredError))
        touch(find(root, "Fortsätt")!!)
        assertEquals("Svara på om du vill teckna försäkringen ändå.", error(root, R.id.continueAnywayError))
        tap(root, R.id.continueAnywayNo)
        touch(find(root, "Fortsätt")!!)
        assertEquals("Du behöver vara folkbokförd i Sverige för att teckna försäkringen.", error(root, R.id.residentError))
        assertEquals("Du har valt att inte teckna försäkringen.", error(root, R.id.continueAnywayError))
    }
}

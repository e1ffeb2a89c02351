package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.widget.EditText
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/** The vehicle sign-up's first step (the overview's vehicle card): the kind of vehicle and the bank's look-up of it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsurancesSignUpVehicleSelectProductFragmentTest {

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

    @Test
    fun theVehicleCardLooksUpTheVehicleOfTheChosenKind() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Fordonsförsäkring") != null }
        touch(find(root, "Fordonsförsäkring")!!)
        await { find(root, "Vad vill du försäkra?") != null }
        touch(find(root, "Bil")!!)
        await { find(root, "Hämta fordonsuppgifter") != null }

        // The registration number is asked for before the bank is.
        touch(find(root, "Hämta fordonsuppgifter")!!)
        await { find(root, "Ange registreringsnummer.") != null }
        assertNotNull(find(root, "Ange registreringsnummer."))

        root.findViewById<EditText>(R.id.card_input_edit_text).setText("abc 123")
        touch(find(root, "Hämta fordonsuppgifter")!!)
        await { find(root, "Volvo V60 2019") != null }
        assertNotNull(find(root, "ABC123"))
        assertNotNull(find(root, "Du står som ägare"))
        assertNull(find(root, "Ange registreringsnummer."))

        // The register holds it as a car: the bank refuses it as a caravan.
        touch(find(root, "Husvagn")!!)
        await { find(root, "Volvo V60 2019") == null }
        touch(find(root, "Hämta fordonsuppgifter")!!)
        await { find(root, "Fordonet ABC123 är inte av det slag du valt att försäkra.") != null }
        assertNull(find(root, "Volvo V60 2019"))
    }
}

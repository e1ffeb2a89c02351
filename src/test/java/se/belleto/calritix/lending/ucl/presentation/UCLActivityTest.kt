package se.belleto.calritix.lending.ucl.presentation

import android.content.Intent
import android.widget.EditText
import bankserver.BankServer
import bankserver.obj
import bankserver.objOrNull
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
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
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The unsecured loan application's start: the intro's checks of the applicant and the loan information's amount rule. */
@RunWith(RobolectricTestRunner::class)
class UCLActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun open() = Robolectric.buildActivity(
        UCLActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UCLActivity::class.java).putExtra("isUnionFlow", false)
    ).setup().get()

    @Test
    fun anApplicationStillOpenStopsANewOneAtTheIntro() {
        server.state.data.objOrNull("ucl")!!.add("applications", JsonArray().apply { add(obj("status" to "OPEN")) })
        val activity = open()
        await { ShadowDialog.getLatestDialog() != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Du har redan en ansökan"))
        assertNull(find(activity.window.decorView, "Lånebelopp (kr)"))
    }

    @Test
    fun anAmountOutsideWhatTheBankLendsIsRefused() {
        val activity = open()
        await { find(activity.window.decorView, "Lånebelopp (kr)") != null }
        activity.findViewById<EditText>(R.id.loanAmountInput).setText("1000")
        activity.findViewById<android.view.View>(R.id.nextButton).performClick()
        assertEquals(
            "Ange ett belopp från 5000 till 600000 kr",
            activity.findViewById<TextInputLayout>(R.id.loanAmountInputLayout).error.toString()
        )
    }
}

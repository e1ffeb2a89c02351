/*
 * Drives the card view models, the signature activity and the card details sheet against a local
 * BankServer holding the p-anna profile, then checks both what the app shows and what the server's
 * state holds afterwards. Each test gets a fresh server and a BankID session in setUp, and
 * tearDown clears the global sessionStore. Signing is done by polling the order's status through
 * SigningRepository. The test then hands the view model or activity the result the signing screen
 * would return. Because Robolectric's main looper runs queued work only when idled, every wait
 * goes through waitFor, which idles it between lookups.
 */
package se.belleto.calritix.cards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.array
import bankserver.bool
import bankserver.byId
import bankserver.startSession
import kotlinx.coroutines.runBlocking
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
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.credentialsdetails.viewmodel.CardCredentialsViewModel
import se.belleto.calritix.cards.digitalwallet.VerifySignatureActivity
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.cards.digitalwallet.viewmodel.DigitalWalletSignViewModel
import se.belleto.calritix.cards.info.CardDetailsFragment
import se.belleto.calritix.cards.instantissuing.viewmodel.InstantIssuingViewModel
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.signing.service.SigningRepository

/**
 * Anna's card services that go through a signing (BankID, as she logged in): adding a card to Click to Pay,
 * having an ordered card issued at once, and seeing a card's number; and the card information sheet.
 */
@RunWith(RobolectricTestRunner::class)
class CardServicesTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // The application context is set before any repository or view model in the tests is
        // created.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // sessionStore is global, so it is cleared before the server stops; otherwise the next
        // test could start with this test's token and links.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the card from the server's own state on each call, so assertions see what the requests
     * changed. Each !! fails the test at once if the seeded customer, profile or card is missing.
     */
    private fun annaCard(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.byId("cards", id)!!

    @Test
    fun addsADebitCardToClickToPayOnceTheCustomerHasSigned() {
        val viewModel = DigitalWalletSignViewModel(DigitalWalletEnrollmentCardData("c-anna-1", "**** 4821", "Bankkort Visa"), "CLICK_TO_PAY")
        // The status value itself is not checked; the wait only makes sure the view model has
        // posted its first status before the test goes on.
        waitFor { viewModel.statusLiveData.value }
        // The test opens its own wallet verification through the repository and takes its signing
        // id, which the signature activity would otherwise return.
        val signingId = (runBlocking { CardsRepository.service.walletVerification() } as RepoResult.Success).data.signingId
        sign(signingId)
        // onSigned gets what the signature activity returns: RESULT_OK with the signing id in
        // EXTRA_SIGNING_ID.
        viewModel.onSigned(ActivityResult(Activity.RESULT_OK, Intent().putExtra(VerifySignatureActivity.EXTRA_SIGNING_ID, signingId)))
        assertEquals(true, (waitFor { viewModel.finishedLiveData.value }).getContentIfNotHandled())
        // single() also fails if the wallet was added twice, so the enrollment must happen exactly
        // once.
        assertEquals("CLICK_TO_PAY", annaCard("c-anna-1").array("enrolledWallets").single().asString)
    }

    @Test
    fun theSigningOpensWhenTheScreenIsTurnedBeforeTheBanksOrderCame() {
        // Turned while the bank was still opening the signing order: the saved state holds no order yet.
        val activity = Robolectric.buildActivity(VerifySignatureActivity::class.java).setup(Bundle()).get()
        // peekNextStartedActivityForResult does not remove the intent, so the same signing intent
        // is answered by receiveResult below.
        val signing = waitFor { shadowOf(activity).peekNextStartedActivityForResult() }
        // This order reference, which the activity handed to the signing screen, is the one the
        // server must see signed.
        val orderRef = signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        sign(orderRef)
        // The returned Intent is empty, so the signing id in the activity's own result must come
        // from the order it opened, not from the returned data.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, Intent())
        // Runs the result handling that receiveResult queued on the main looper before the
        // activity's result is read.
        idle()
        assertEquals(orderRef, shadowOf(activity).resultIntent.getStringExtra(VerifySignatureActivity.EXTRA_SIGNING_ID))
    }

    @Test
    fun walletsAreRefusedToASecurityTokenLoginAndWithoutASignature() {
        val viewModel = DigitalWalletSignViewModel(DigitalWalletEnrollmentCardData("c-anna-1", "**** 4821", "Bankkort Visa"), "CLICK_TO_PAY")
        waitFor { viewModel.statusLiveData.value }
        // Not signed: the bank keeps the card out of the wallet.
        val unsigned = (runBlocking { CardsRepository.service.walletVerification() } as RepoResult.Success).data.signingId
        // RESULT_OK alone is not enough here: the id belongs to an order nobody signed, so the
        // bank's refusal must come back as the error.
        viewModel.onSigned(ActivityResult(Activity.RESULT_OK, Intent().putExtra(VerifySignatureActivity.EXTRA_SIGNING_ID, unsigned)))
        assertEquals("Signera för att lägga till kortet.", waitFor { viewModel.errorLiveData.value })
        assertEquals(0, annaCard("c-anna-1").array("enrolledWallets").size())

        // Makes a server session with the securitytoken method for the same customer and profile.
        server.state.customerByPersonalNumber("19800101-0012")!!.let { customer ->
            val session = server.state.newSession(customer, "securitytoken").apply { profileId = "p-anna" }
            // copy keeps the current session's user, profile and links and swaps only the token,
            // so the login method is the only thing that differs.
            sessionStore.start(sessionStore.currentSession().copy(token = session.token))
        }
        val refused = DigitalWalletSignViewModel(DigitalWalletEnrollmentCardData("c-anna-1", "**** 4821", "Bankkort Visa"), "CLICK_TO_PAY")
        assertEquals("Logga in med BankID för att lägga till kortet i en digital plånbok.", waitFor { refused.errorLiveData.value })
        // signWallet stays null, so no signing can be started for the refused login.
        assertNull(refused.signWallet)
    }

    @Test
    fun anOrderedCardIsIssuedAtOnceWhenTheCustomerConsents() {
        val viewModel = InstantIssuingViewModel()
        viewModel.approve("c-anna-3")
        // signingCardEvent carries the order reference the view model opened for issuing the card;
        // waitFor blocks until it is posted.
        sign(waitFor { viewModel.signingCardEvent.value })
        viewModel.loadCard("c-anna-3")
        assertEquals(true, waitFor { viewModel.showConfirmationDialogEvent.value })
        // activationAvailable on the server's card shows that the issuing took effect there, not
        // only in the view model.
        assertEquals(true, annaCard("c-anna-3").bool("activationAvailable"))

        // An active card is not issued again.
        val again = InstantIssuingViewModel()
        again.approve("c-anna-1")
        // waitFor cannot wait for a value to stay null. Instead the looper is idled 30 times about
        // 10 ms apart, roughly 300 ms, so a wrongly started signing would have time to appear.
        repeat(30) { idle(); Thread.sleep(10) }
        assertNull(again.signingCardEvent.value)
    }

    @Test
    fun aCardsNumberIsShownOnlyAfterSigning() {
        val viewModel = CardCredentialsViewModel()
        viewModel.load("c-anna-1")
        // Loading before any signing must fail with exactly one general error carrying the
        // expected text. The cast fails the test if the error is of another type.
        assertEquals(
            "Signera för att se kortuppgifterna.",
            (waitFor { viewModel.error.value } as RemoteErrorMessages).generalErrors!!.single().message
        )
        viewModel.startSigning("c-anna-1")
        // signingOrder is a one-time event: getContentIfNotHandled returns the order reference
        // only on its first read, and !! fails if it was already taken.
        sign(waitFor { viewModel.signingOrder.value }.getContentIfNotHandled()!!)
        viewModel.load("c-anna-1")
        // The same load now returns the full, unmasked number.
        assertEquals("4571 2200 9911 4821", waitFor { viewModel.credentials.value }.cardNumber)
    }

    @Test
    fun theCardInformationSheetShowsTheExpiryAsOnTheCard() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the created but not yet set up activity, so the sheet's views
        // inflate with it.
        controller.get().setTheme(se.sparbankerna.calritix.R.style.OakAppTheme)
        val activity = controller.setup().get()
        // The expiry is given as year-month, 2028-06, and the sheet must show it as 06-28: the
        // month, then the two-digit year.
        val sheet = CardDetailsFragment.newInstance("**** **** **** 3307", "2028-06")
        sheet.show(activity.supportFragmentManager, "sheet")
        // show only commits the fragment; idling runs the transaction so the dialog exists before
        // requireDialog is called.
        idle()
        val root = sheet.requireDialog().window!!.decorView
        assertNotNull(find("**** **** **** 3307", root))
        assertNotNull(find("06-28", root))
    }

    /** Signs the BankID order [orderRef] as the signing screens do: collecting it until the BankID app has signed. */
    private fun sign(orderRef: String) = runBlocking {
        repeat(4) { SigningRepository().status(orderRef) }
    }

    /**
     * Runs every task queued on the main looper, including LiveData posts and fragment
     * transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms, idling the main looper between tries, until lookup gives a value or
     * AWAIT_MILLIS passes. The lookup runs once more for the return value, so a lookup with side
     * effects runs twice. Its !! fails the test on timeout.
     */
    private fun <T> waitFor(lookup: () -> T?): T {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (lookup() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        return lookup()!!
    }

    /**
     * Depth-first search for an exact text match. A view that is not VISIBLE hides its whole
     * subtree, so text in GONE or INVISIBLE parts is never found.
     */
    private fun find(text: String, root: View): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, it.let(root::getChildAt)) }
        else -> null
    }
}

/*
 * Tests withdrawing the data consent from the start page card under Robolectric, against an
 * in-process bank server. setUp starts a private session and shows only the accounts and data
 * consent swidgets. It also stores a consent with performance and marketing sharing both given, so
 * there is something to withdraw. The test taps the withdraw action, confirms the dialog, waits
 * for the card to change, and checks both the stored consent and the card's text with the shared
 * await and find helpers.
 */
package se.belleto.calritix.oldstartpage.dataconsent

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs

/** The data consent card of the start page: withdrawing the consent keeps only the necessary data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class DataConsentSwidgetTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        StartPageSettingsConfigs.EnabledWidgets.set("ACCOUNTS,DATA_CONSENT")
        // A consent saved now with both optional kinds of sharing on; the withdrawal must turn
        // both off.
        dataConsentStorage.save(DataConsentPrefs(System.currentTimeMillis(), performanceSharing = true, marketingSharing = true))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun withdrawingTheConsentKeepsOnlyTheNecessaryData() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Återkalla samtycke") != null }

        // The listener is on an ancestor of the text, so the walk climbs to the first view that
        // has one.
        generateSequence(find(root, "Återkalla samtycke")!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Idling lets the confirmation dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The card's new action text shows that the withdrawal has been stored and the card
        // redrawn.
        await { find(root, "Ändra inställningar") != null }

        // Both optional consents must be off; either one left on fails the test.
        assertFalse(dataConsentStorage.hasPerformanceConsent() || dataConsentStorage.hasMarketingConsent())
        assertTrue(find(root, "Du delar bara nödvändig data med banken.") != null)
    }
}

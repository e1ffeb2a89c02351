/*
 * Runs the invoice scanner activity under Robolectric with native graphics, where CameraDevice is
 * fed a picture file and a BankServer session is open for a private profile. openScanner sets the
 * camera permission, then builds the activity from the class-name intent the payment form uses.
 * dialogText reads the message of whichever dialog is showing. One test follows a readable invoice
 * through the save action and the new-recipient dialog to the result that handleScannedInvoice
 * turns into form data. The other covers an unpayable giro code, an amount with a wrong check
 * digit and a denied camera.
 */
package se.belleto.calritix.feature.invoice

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraDevice
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.invoice.scanner.InvoiceScannerActivity
import se.belleto.calritix.feature.invoice.scanner.InvoiceScannerImageAnalyzer
import se.belleto.calritix.feature.paymenttransfer.common.model.InvoiceScannedData
import se.belleto.calritix.feature.paymenttransfer.extensions.handleScannedInvoice
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.paymenttransfer.view.ocr.model.OcrValue
import se.sparbankerna.calritix.R

/** The invoice scanner as the payment form opens it: the camera's picture is read and handed back to the form. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w420dp-h1800dp")
class InvoiceScannerTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Every test reads this picture unless it sets another before opening the scanner.
        CameraDevice.picture = "camera/invoice.png"
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** The scanner as the payment form starts it (by class name), with the camera allowed or not. */
    private fun openScanner(cameraAllowed: Boolean = true): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The permission is set on the application before the activity exists, so the scanner sees
        // it from its first check.
        if (cameraAllowed) shadowOf(app).grantPermissions(Manifest.permission.CAMERA) else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // Navigator builds the intent by class name only; buildActivity still needs the class
        // itself.
        val intent = Navigator.createIntent(app, "se.belleto.calritix.feature.invoice.scanner.InvoiceScannerActivity")
        return Robolectric.buildActivity(InvoiceScannerActivity::class.java, intent).setup().get()
    }

    /**
     * Null when there is no dialog, when the latest one is dismissed, or when it has no
     * android.R.id.message view.
     */
    private fun dialogText(): String? = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message))?.text?.toString()

    @Test
    fun theOcrLineIsReadAndFillsThePaymentForm() {
        val activity = openScanner()
        val root = activity.window.decorView
        // Waiting for the OCR reference means the picture has been read; the amount and giro
        // number come from the same reading.
        await { find(root, "4000123456789") != null }
        assertNotNull(find(root, "1250,00"))
        assertNotNull(find(root, "5402-5566"))

        val save = root.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.invoice_save)
        // Save is enabled for this readable invoice; the refusal test shows it disabled.
        assertTrue(save.isEnabled)
        root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.invoice_save, 0)
        // The giro number is none of Anna's saved recipients: it is added when she pays.
        await { dialogText() != null }
        assertEquals(activity.getString(R.string.invoice_add_new_recipient_body), dialogText())
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        // Idling runs the work of the click so the activity can set its result and finish.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        var filled: InvoiceScannedData? = null
        // The scanner's result intent and code are parsed the way the payment form does it; the
        // callback stores what it fills in.
        handleScannedInvoice(shadowOf(activity).resultIntent, shadowOf(activity).resultCode) { filled = it }
        assertEquals("5402-5566", filled!!.accountNumber)
        assertEquals(OcrValue.OcrValueType.ACCOUNT_BG, filled!!.accountType)
        assertEquals("4000123456789", filled!!.reference)
        assertEquals(ReferenceType.OCR, filled!!.referenceType)
        // The amount comes back as text with a decimal comma, as printed on the invoice.
        assertEquals("1250,00", filled!!.amount)
    }

    @Test
    fun theScannerRefusesWhatItCannotPayOrRead() {
        // A giro code the bank does not pay to: the number is not taken and the customer is told.
        CameraDevice.picture = "camera/invoice-unknown-giro.png"
        // The other picture is set before the scanner opens so it is the one analysed.
        val activity = openScanner()
        val root = activity.window.decorView
        await { dialogText() != null }
        assertEquals(activity.getString(R.string.invoice_invalid_dialog_scan_qr_code), dialogText())
        assertFalse(root.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.invoice_save).isEnabled)

        // An amount whose check digit does not match is a misread.
        assertNull(InvoiceScannerImageAnalyzer.parseOcrLine("# 4000123456789 #  1250 00   7 >  5402-5566#41#"))

        // Without the camera allowed, the customer is asked to allow it in the settings.
        ShadowDialog.reset()
        // The reset just above drops the earlier dialog, so dialogText only sees one raised by
        // this second scanner.
        openScanner(cameraAllowed = false)
        await { dialogText() != null }
        // The string is looked up through the first activity, which shares the application's
        // resources.
        assertEquals(activity.getString(R.string.invoice_denied_dialog_message), dialogText())
    }
}

/*
 * Runs a camera screen that scans invoices and returns what it read to the calling activity.
 * CameraX feeds preview frames to an InvoiceScannerImageAnalyzer on a single background executor,
 * which uses ML Kit text recognition and a QR-only barcode scanner. Each result is merged field by
 * field into viewModel.invoice, rebuilt into a Groupie Section, and sent through sectionsLiveData
 * to the RecyclerView. onViewCreated sets up the view, the dialog result listeners and the
 * permission request, and the camera starts only from the permission or module-download callbacks.
 * Saving either finishes with the invoice as the activity result or opens a recipient dialog whose
 * answer arrives through a fragment result listener.
 */
package se.belleto.calritix.feature.invoice.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.setActivityResult
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.invoice.databinding.FragmentInvoiceScannerBinding
import se.belleto.calritix.feature.invoice.scanner.extension.showDialog
import se.belleto.calritix.feature.invoice.scanner.extension.showInfoDialog
import se.belleto.calritix.feature.invoice.scanner.feedback.ScannerResultFeedback
import se.belleto.calritix.feature.invoice.scanner.permission.CameraPermission
import se.belleto.calritix.feature.invoice.scanner.permission.InvoicePermission
import se.belleto.calritix.feature.invoice.scanner.permission.InvoiceScannerModuleAvailability
import se.belleto.calritix.feature.invoice.scanner.permission.ModuleDownloadProgress
import se.belleto.calritix.feature.invoice.scanner.permission.ModuleInstaller
import se.belleto.calritix.feature.invoice.scanner.viewmodel.DialogType
import se.belleto.calritix.feature.invoice.scanner.viewmodel.InvoiceScannerViewModel
import se.belleto.calritix.lib.accessibility.oak.toMaxTextConfig
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.payment.invoice.scanner.Invoice
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Hosts the scanner and also takes the permission and module-availability callbacks, which decide
 * when startCamera runs. The binding, executor, menu item and result feedback are scoped to the
 * view, so every use of them goes through a null check after onDestroyView.
 */
class InvoiceScannerFragment : Fragment(R.layout.fragment_invoice_scanner),
    InvoiceScannerModuleAvailability, CameraPermission {
    /**
     * Non-null only between onViewCreated and onDestroyView. Camera and analyzer callbacks reach
     * it with binding?.let, so callbacks that arrive late do nothing.
     */
    private var binding: FragmentInvoiceScannerBinding? = null
    /**
     * Created in onViewCreated and shut down in onDestroyView. If it is null when the camera
     * provider becomes ready, image analysis is still bound but gets no analyzer.
     */
    private var analysisExecutor: ExecutorService? = null
    /**
     * Held so that resultLiveData can enable Save only while a result exists.
     */
    private var saveMenuItem: MenuItem? = null

    private val viewModel by viewModels<InvoiceScannerViewModel> { InvoiceScannerViewModel.Factory }
    /**
     * Fragment-level clients, so a recreated view reuses them. They are closed only in onDestroy.
     */
    override val textRecognizer: TextRecognizer =
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    /**
     * Restricted to QR codes, so other barcode formats on an invoice are never reported.
     */
    override val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    )
    private var resultFeedback: ScannerResultFeedback? = null

    /**
     * Whatever result the settings screen returns, the permission is asked for again, so a grant
     * made in settings takes effect when the user comes back.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestPermission()
        }

    /**
     * Lazy because requireContext only works once the fragment is attached. The fragment passes
     * itself so the installer can call onModuleDownloadProgress back.
     */
    private val moduleInstaller by lazy { ModuleInstaller(requireContext(), this) }

    override fun requestModuleInstall() {
        moduleInstaller.installModules()
    }

    override fun showPermissionDeniedDialog() {
        // The request key matches the DIALOG_PERMISSION listener. Positive opens the app's
        // settings page and negative finishes the activity.
        showDialog(
            titleRes = R.string.invoice_denied_dialog_title,
            messageRes = R.string.invoice_denied_dialog_message,
            positiveButtonRes = R.string.invoice_denied_dialog_positive_text,
            negativeButtonRes = R.string.generic_cancel,
            requestKey = DIALOG_PERMISSION,
        )
    }

    /**
     * Builds the full list from one Invoice: a help link, then rows for OCR, amount and recipient.
     * A missing value shows its placeholder string, and a filled value gets a "done" tag.
     */
    private fun buildSection(invoiceData: Invoice): Section {
        // The placeholders are read here so the same strings serve both as display text and as the
        // comparison value in findTagConfigIfNotEmpty.
        val ocrPlaceholder = getString(R.string.invoice_ocr_placeholder_text)
        val amountPlaceholder = getString(R.string.invoice_amount_placeholder_text)
        val recipientPlaceholder = getString(R.string.invoice_recipient_placeholder_text)

        return Section().apply {
            // Recognised OCR text wins over the QR payload. For example, ocrText null and
            // barcodeText "X" shows "X" with a done tag, and both null shows the placeholder with
            // no tag.
            val ocr = invoiceData.ocrText ?: invoiceData.barcodeText ?: ocrPlaceholder
            val amountText = invoiceData.amount ?: amountPlaceholder
            val recipientText =
                invoiceData.recipient ?: recipientPlaceholder
            // A recipient id, when present, is shown instead of the recipient name and always
            // marks the row as done.
            val id = invoiceData.recipientId
            update(
                listOf(
                    OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.invoice_scan_help_link_text),
                        onClick = {
                            findNavigator()?.navigateToInfoScreen(TdeLinkProvider.getInfoLink("ToolbarHelpLinkV2") ?: "")
                        }
                    ),
                    OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(
                                SpannableStringBuilder().append(
                                    getString(R.string.invoice_ocr_message_field),
                                    StyleSpan(Typeface.BOLD),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            ),
                            null
                        ),
                        secondLineConfig = OakText(ocr).toMaxTextConfig(),
                        rightTagConfig = findTagConfigIfNotEmpty(
                            item = ocr,
                            placeholder = ocrPlaceholder,
                        )
                    ),
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(
                                SpannableStringBuilder().append(
                                    getString(R.string.generic_amount),
                                    StyleSpan(Typeface.BOLD),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            ),
                            null
                        ),
                        secondLineConfig = OakText(amountText).toMaxTextConfig(),
                        rightTagConfig = findTagConfigIfNotEmpty(
                            item = amountText,
                            placeholder = amountPlaceholder,
                        )
                    ),
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(
                                SpannableStringBuilder().append(
                                    getString(R.string.invoice_recipient_field),
                                    StyleSpan(Typeface.BOLD),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            ),
                            null
                        ),
                        secondLineConfig = OakText(id ?: recipientText).toMaxTextConfig(),
                        rightTagConfig =
                        when {
                            // The cases are checked in order, so a recipient that already has an
                            // id is never tested with isNewRecipient.
                            id != null -> TagConfig(
                                text = OakText(R.string.generic_done),
                                textColor = R.color.oak_alias_feedback_positive_high,
                                backgroundColor = R.color.oak_alias_feedback_positive_bright,
                                widthType = TagConfig.WidthType.Wrap
                            )
                            // Resets the dialog type to NONE before checking for a new recipient
                            viewModel.isNewRecipient() -> TagConfig(
                                text = OakText(R.string.invoice_new_recipient_list_value_text),
                                textColor = R.color.oak_alias_feedback_info_high,
                                backgroundColor = R.color.oak_alias_feedback_info_bright,
                                widthType = TagConfig.WidthType.Wrap
                            )
                            else -> null
                        }
                    ),
                    OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                ),
                true
            )
        }
    }

    /**
     * Decides the tag only by inequality with the placeholder string. Any value other than the
     * placeholder text counts as filled.
     */
    private fun findTagConfigIfNotEmpty(item: String, placeholder: String): TagConfig? =
        if (item != placeholder) {
            TagConfig(
                text = OakText(R.string.generic_done),
                textColor = R.color.oak_alias_feedback_positive_high,
                backgroundColor = R.color.oak_alias_feedback_positive_bright,
                widthType = TagConfig.WidthType.Wrap
            )
        } else {
            null
        }

    /**
     * Wires the torch only on cameras with a flash unit. Otherwise the flash button keeps its
     * layout visibility.
     */
    private fun observeCamera(camera: Camera) {
        // Check if torch is supported
        if (camera.cameraInfo.hasFlashUnit()) {
            binding?.let { binding ->
                val flashButton = binding.flashButton
                // The button's selected state follows the camera's reported torch state, not the
                // clicks, so it stays right if enabling the torch fails.
                camera.cameraInfo.torchState.observe(viewLifecycleOwner) { torchState ->
                    binding.flashButton.isSelected = torchState == TorchState.ON
                }

                flashButton.visibility = View.VISIBLE
                flashButton.setOnClickListener {
                    // Toggles from the current state. A null torch state counts as "not ON", so
                    // the first click asks for the torch to turn on.
                    camera.cameraControl.enableTorch(camera.cameraInfo.torchState.value != TorchState.ON)
                }
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. A scan without a new recipient finishes straight
     * away with the invoice. A new recipient first goes through one of the dialogs below.
     */
    private fun onSaveClicked() {
        activity?.let { activity ->
            if (viewModel.isNewRecipient()) {
                // For a MobileBankId login with external-recipient registration switched off, a
                // new recipient cannot be added. Corporate users get an info dialog, and others
                // get a dialog whose positive button finishes the activity.
                if (
                    viewModel.getAuthMethod() is MobileBankId &&
                    !TdeLinkProvider.isEnabled("PaymentRegisterExternalRecipient")
                ) {
                    if (AppConfigStore.instance().isCorporate()) {
                        showInfoDialog(
                            title = R.string.add_recipient_title,
                            message = R.string.add_recipient_not_allowed_extended_bankid_message
                        )
                    } else {
                        showDialog(
                            titleRes = R.string.add_recipient_title,
                            messageRes = R.string.add_recipient_not_allowed_extended_bankid_message,
                            positiveButtonRes = R.string.add_recipient_not_allowed_extended_bankid_message_positive_button,
                            negativeButtonRes = R.string.generic_cancel,
                            requestKey = "dialogExtendedBankId"
                        )
                    }
                } else if (
                    AppConfigStore.instance().isCorporate() &&
                    !viewModel.useRecipientServiceContactSearch()
                ) {
                    showInfoDialog(
                        title = R.string.add_recipient_title,
                        message = R.string.add_recipient_no_recipient_service_message_corporate
                    )
                } else {
                    // The dialog type is set before the dialog opens. A negative answer in the
                    // DIALOG_ADD_NEW_RECIPIENT listener resets it to NONE.
                    viewModel.updateDialogTypeLiveData(DialogType.NEW_RECIPIENT)
                    showDialog(
                        titleRes = R.string.invoice_add_new_recipient_title,
                        messageRes = R.string.invoice_add_new_recipient_body,
                        positiveButtonRes = R.string.generic_add,
                        negativeButtonRes = R.string.generic_cancel,
                        requestKey = DIALOG_ADD_NEW_RECIPIENT
                    )
                }
            } else {
                // The result bundle is read from the view model's saved-state key
                // "SavedStateInvoiceData", not from viewModel.invoice.
                setActivityResult(
                    resultCode = Activity.RESULT_OK,
                    result = bundleOf(
                        "extraScannedResult" to viewModel.savedStateHelper.get<Invoice>("SavedStateInvoiceData")
                    ),
                    activity = activity
                )
                activity.finish()
            }
        }
    }

    /**
     * Can be called more than once, from onPermissionChanged and from onModuleDownloadProgress.
     * The provider listener runs on the main executor, so the binding and the lifecycle owner are
     * touched on the UI thread.
     */
    private fun startCamera() {
        context?.let { context ->
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            cameraProviderFuture.addListener(
                {
                    // The listener runs only after the future completes, so get() does not block
                    // here.
                    val cameraProvider = cameraProviderFuture.get()
                    binding?.let { binding ->
                        val preview = Preview.Builder()
                            .build()
                            .apply {
                                setSurfaceProvider(binding.cameraPreviewView.surfaceProvider)
                            }
                        // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so recognition
                        // always works on the newest frame and never builds up a backlog.
                        val imageAnalysis = ImageAnalysis.Builder()
                            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build()
                        analysisExecutor?.let { executor ->
                            imageAnalysis.setAnalyzer(
                                executor,
                                InvoiceScannerImageAnalyzer(
                                    textRecognizer = textRecognizer,
                                    barcodeScanner = barcodeScanner,
                                    findCroppingRect = {
                                        when {
                                            it.width() > it.height() -> {
                                                binding.scannerOverlay.getCropRectPercentage(
                                                    heightSizePercent = .8f,
                                                    widthSizePercent = .85f,
                                                    frame = it
                                                )
                                            }
                                            else -> {
                                                binding.scannerOverlay.getCropRectPercentage(
                                                    heightSizePercent = .3f,
                                                    widthSizePercent = .8f,
                                                    frame = it
                                                )
                                            }
                                        }
                                    },
                                    resultCollector = { data ->
                                        if (viewModel.invoice.ocrText == null && (data.ocrText != null)) {
                                            resultFeedback?.scanSucceeded()
                                            viewModel.invoice = viewModel.invoice.copy(ocrText = data.ocrText)
                                        }
                                        if (viewModel.invoice.barcodeText == null && data.barcodeText != null) {
                                            resultFeedback?.scanSucceeded()
                                            viewModel.invoice = viewModel.invoice.copy(barcodeText = data.barcodeText)
                                        }
                                        data.amount?.let { amount ->
                                            if (amount.isNotEmpty() && viewModel.invoice.amount.isNullOrEmpty()) {
                                                resultFeedback?.scanSucceeded()
                                                viewModel.invoice = viewModel.invoice.copy(
                                                    amount = amount
                                                )
                                            }
                                        }
                                        data.recipientId?.let { number ->
                                            if (viewModel.invoice.recipientId.isNullOrEmpty()) {
                                                viewModel.findValidParsedResult(
                                                    onNoMatchingBankCode = { showInvalidQrCode() },
                                                    saveToViewModel = {
                                                        resultFeedback?.scanSucceeded()
                                                        viewModel.invoice =
                                                            viewModel.invoice.copy(
                                                                bankName = data.bankName,
                                                                recipientId = number,
                                                                recipient = number,
                                                                recipientMau = data.recipientMau
                                                            )
                                                    }
                                                )
                                            }
                                        }
                                        viewModel.sectionsLiveData.value = buildSection(viewModel.invoice)
                                    }
                                )
                            )
                        }
                        // Unbinding first keeps a repeated call from stacking a second preview and
                        // analysis pair on the lifecycle.
                        cameraProvider.unbindAll()
                        val camera = cameraProvider.bindToLifecycle(
                            viewLifecycleOwner,
                            CameraSelector.DEFAULT_BACK_CAMERA,
                            preview,
                            imageAnalysis
                        )

                        // The torch can only be wired once a bound Camera exists.
                        observeCamera(camera)
                    }
                },
                ContextCompat.getMainExecutor(context)
            )
        }
    }

    /**
     * Hides the loading indicator so it does not stay on under the error dialog. Any click on the
     * dialog finishes the activity.
     */
    private fun showScannerError() {
        binding?.loadingIndicator?.visibility = View.GONE
        showInfoDialog(
            R.string.invoice_scanner_failure_title,
            R.string.invoice_scanner_failure_message,
            DIALOG_SCANNER_ERROR
        )
    }

    /**
     * Continue keeps scanning, and only Cancel (negative) finishes the activity.
     */
    private fun showInvalidQrCode() {
        showDialog(
            titleRes = R.string.generic_ups,
            messageRes = R.string.invoice_invalid_dialog_scan_qr_code,
            positiveButtonRes = R.string.generic_continue,
            negativeButtonRes = R.string.generic_cancel,
            requestKey = DIALOG_INVALID_QR_CODE
        )
    }

    /**
     * A granted status stops listening for module installs and starts the camera. A false status
     * only shows the loading indicator, and the camera then starts from onModuleDownloadProgress
     * once progress reports it has stopped.
     */
    override fun onPermissionChanged(permission: InvoicePermission) {
        when (permission) {
            is InvoicePermission.Success -> {
                when (permission.status) {
                    true -> {
                        moduleInstaller.unregisterListener()
                        startCamera()
                    }
                    false -> binding?.loadingIndicator?.visibility = View.VISIBLE
                }
            }
            is InvoicePermission.Failed -> showScannerError()
        }
    }

    /**
     * Releases resources created in onViewCreated. The recognizer and scanner are properties of
     * the fragment, so they are closed in onDestroy, as a recreated view reuses them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the analyzer thread for this view. A new executor is made if the view is created
        // again.
        analysisExecutor?.shutdown()
        analysisExecutor = null
        binding = null
        // The sound pool belongs to this feedback instance, so it is stopped and released before
        // the reference is dropped.
        resultFeedback?.let { scannerResultFeedback ->
            scannerResultFeedback.soundPool.run {
                stop(scannerResultFeedback.soundId)
                release()
            }
        }

        // cleanup just to make sure
        resultFeedback = null
        // Keeps the installer from calling back into a fragment that no longer has a view.
        moduleInstaller.unregisterListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is stored before anything below runs, because the camera and permission
        // callbacks read the field, not this local.
        with(FragmentInvoiceScannerBinding.bind(view)) {
            binding = this
            // Created before requestPermission, so it exists by the time startCamera can run.
            analysisExecutor = Executors.newSingleThreadExecutor()
            val adapter = GroupAdapter<GroupieViewHolder>()
            val emptyInvoice = Invoice()
            // Seeding with an empty Invoice shows the placeholder rows before any frame is
            // analyzed.
            adapter.add(buildSection(emptyInvoice))
            viewModel.sectionsLiveData.observe(viewLifecycleOwner) {
                // Each section delivered takes the place of the one shown, then the LiveData is
                // cleared. This stops the same section being shown again when the observer re-attaches.
                it?.let { section ->
                    adapter.update(listOf(section))
                    viewModel.sectionsLiveData.value = null
                }
            }
            (recyclerView as RecyclerView).adapter = adapter
            (toolbar as Toolbar).let { toolbar ->
                toolbar.setNavigation(
                    title = OakText(R.string.invoice_scan_title),
                    onNavigationIconClickedListener = { activity?.finish() }
                )
                // Save is enabled only while resultLiveData holds a value, as set by the observer
                // further down.
                toolbar.inflateMenu(R.menu.invoice_scanner_menu)
                saveMenuItem = toolbar.menu.findItem(R.id.invoice_save)
                toolbar.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.invoice_save -> {
                            onSaveClicked()
                            true
                        }
                        else -> false
                    }
                }
            }

            // Each listener key matches the requestKey of a dialog opened in this class. A key
            // with no listener would leave that dialog's answer unhandled.
            setFragmentResultListener(DIALOG_PERMISSION) { _, bundle ->
                when (AlertDialogFragment.getClickType(bundle)) {
                    AlertDialogFragment.ClickType.POSITIVE -> settingsLauncher.launch(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().packageName, null)
                        )
                    )
                    AlertDialogFragment.ClickType.NEGATIVE -> activity?.finish()
                    else -> Unit
                }
            }
            setFragmentResultListener(DIALOG_SCANNER_ERROR) { _, _ ->
                activity?.finish()
            }
            setFragmentResultListener(DIALOG_INVALID_QR_CODE) { _, bundle ->
                when (AlertDialogFragment.getClickType(bundle)) {
                    AlertDialogFragment.ClickType.NEGATIVE -> activity?.finish()
                    else -> Unit
                }
            }
            setFragmentResultListener(DIALOG_ADD_NEW_RECIPIENT) { _, bundle ->
                when (AlertDialogFragment.getClickType(bundle)) {
                    // Confirming a new recipient returns the same result as the direct save path
                    // and closes the activity.
                    AlertDialogFragment.ClickType.POSITIVE -> activity?.let { activity ->
                        setActivityResult(
                            resultCode = Activity.RESULT_OK,
                            result = bundleOf(
                                "extraScannedResult" to viewModel.savedStateHelper.get<Invoice>("SavedStateInvoiceData")
                            ),
                            activity = activity
                        )
                        activity.finish()
                    }
                    AlertDialogFragment.ClickType.NEGATIVE -> viewModel.updateDialogTypeLiveData(DialogType.NONE)
                    else -> Unit
                }
            }
            // This literal key has to stay the same as the requestKey used for the MobileBankId
            // dialog in onSaveClicked.
            setFragmentResultListener("dialogExtendedBankId") { _, bundle ->
                when (AlertDialogFragment.getClickType(bundle)) {
                    AlertDialogFragment.ClickType.POSITIVE -> activity?.finish()
                    else -> Unit
                }
            }

            // Created here and released in onDestroyView, so there is one instance per view.
            resultFeedback = ScannerResultFeedback(context = requireContext())

            viewModel.resultLiveData.observe(viewLifecycleOwner) {
                saveMenuItem?.isEnabled = it != null
            }

            // Runs last, after every listener and the binding are in place, because its callbacks
            // may start the camera or show dialogs at once.
            requestPermission()
            recyclerView.applyWindowInsets()
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    /**
     * Mirrors download progress on the loading indicator and starts the camera when progress
     * stops. A failure shows the scanner error dialog.
     */
    override fun onModuleDownloadProgress(moduleProgress: ModuleDownloadProgress) {
        when (moduleProgress) {
            is ModuleDownloadProgress.ProgressState -> {
                val inProgress = moduleProgress.inProgress
                val loadingIndicatorView = binding?.loadingIndicator
                // The check reads as (visibility == VISIBLE) == inProgress. For example, a visible
                // indicator with inProgress false gives false, so visibility is set to GONE. A
                // null indicator also gives non-true, and the safe call then does nothing.
                if (
                    loadingIndicatorView?.run {
                        visibility == View.VISIBLE == inProgress
                    } != true
                ) {
                    loadingIndicatorView?.visibility = when (inProgress) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
                }
                // Reaching "not in progress" starts the camera, and startCamera's unbindAll makes
                // a repeat call harmless.
                if (!inProgress) {
                    startCamera()
                }
            }
            is ModuleDownloadProgress.FailedState -> showScannerError()
        }
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // The feature flag picks the newer tracker or the older screen tracking for the same
        // screen path, never both.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.track(AdobePage("payments-and-transfers/scan-invoice"))
        } else {
            Analytics.trackScreen("payments-and-transfers/scan-invoice")
        }
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Closes the ML clients only when the fragment itself ends, since they outlive each view.
     */
    override fun onDestroy() {
        super.onDestroy()
        barcodeScanner.close()
        textRecognizer.close()
    }

    /**
     * Request keys shared between the dialogs opened here and their fragment result listeners.
     */
    companion object {
        private const val DIALOG_PERMISSION = "DIALOG_PERMISSION"
        private const val DIALOG_SCANNER_ERROR = "DIALOG_SCANNER_ERROR"
        private const val DIALOG_INVALID_QR_CODE = "DIALOG_INVALID_QR_CODE"
        private const val DIALOG_ADD_NEW_RECIPIENT = "DIALOG_ADD_NEW_RECIPIENT"
    }
}

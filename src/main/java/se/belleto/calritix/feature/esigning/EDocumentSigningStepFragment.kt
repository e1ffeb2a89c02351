/*
 * onViewCreated creates the data cache, the archive view model and the order view model. It then
 * observes four sources and hands each value to EDocumentSigningStepFragmentObserver with a case
 * number from 0 to 3. The public fields, including the step, the document lists, the sections and
 * the helpers, are the state this fragment shares with that observer. Opening a document asks the
 * archive for a ticket, which arrives through the cache's eArchiveTicket, and downloadFile then
 * marks the awaited document read. Going on needs both the ticked checkbox and every required
 * document read, and checkDocuments reports this to the view model.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import java.io.File
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningAnalyticsBuilder
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningFlowStep
import se.belleto.calritix.feature.esigning.databinding.FragmentEDocumentSigningStepDetailsBinding
import se.belleto.calritix.feature.esigning.oakcomponentsitems.EDocumentSingingErrorViewItem
import se.belleto.calritix.feature.esigning.viewmodel.EArchiveViewModel
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderViewModel
import se.belleto.calritix.feature.esigning.viewmodel.createDataCache
import se.belleto.calritix.feature.esigning.viewmodel.createViewModel
import se.belleto.calritix.feature.esigning.viewmodel.initArchiveViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.esigninglib.TermsDocument
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * An agreement of a signing order: what it is, its documents (opened from the bank's archive) and,
 * when the customer may sign it, the confirmation and the buttons that go on. The screens are drawn
 * by [EDocumentSigningStepFragmentObserver] as the order and the bank's answers come in.
 */
class EDocumentSigningStepFragment : Fragment(R.layout.fragment_e_document_signing_step_details) {

    /** A document of the agreement; [isRead] once the customer has opened it. */
    class Document(
        val name: String?,
        val description: String?,
        val document: TermsDocument?,
        val readRequired: Boolean
    ) {
        /**
         * Set only by a successful downloadFile and kept in memory, so it is lost if the document
         * lists are rebuilt.
         */
        var isRead = false
    }

    /**
     * With no link, nothing is loaded, either here or after a login.
     */
    val args: EDocumentSigningStepFragmentArgs by navArgs()

    var orderDataCache: EDocumentSigningOrderDataCache? = null
    var binding: FragmentEDocumentSigningStepDetailsBinding? = null
    /**
     * Assigned in onViewCreated; reading it earlier, for example from loginLauncher before the
     * view exists, throws.
     */
    lateinit var viewModel: EDocumentSigningOrderViewModel
    var eArchiveViewModel: EArchiveViewModel? = null
    val analyticsBuilder = ESigningAnalyticsBuilder()

    /**
     * While this is null, checkDocuments returns false without telling the view model or showing
     * the error.
     */
    var selectedStep: SigningStepDataModel? = null
    /**
     * Concatenated in this order both for the list shown and for the read check.
     */
    val termsDocuments = ArrayList<Document>()
    val actDocuments = ArrayList<Document>()
    val attachments = ArrayList<Document>()

    /**
     * Only contentSection is added to the adapter here. This class updates documentsSection and
     * the three confirm sections in place.
     */
    val contentSection = Section()
    val documentsSection = Section()
    val actionsSection = Section()
    val confirmSectionTop = Section()
    val confirmSectionMiddle = Section()
    val confirmSectionBottom = Section()

    /** True when the customer has ticked that they have read and accept the agreement. */
    private var confirmed = false

    /** The document whose archive ticket is awaited. */
    private var openingDocument: Document? = null

    /**
     * Kept for the fragment's lifetime and cleared in onViewCreated, so a recreated view does not
     * repeat its rows.
     */
    private val scrollAdapter = ScrollViewAdapter()

    /** The login with another method, which the agreement asks for, is done: the order is asked for again. */
    @JvmField
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs whatever the login's result code is. Clearing the cached order and the step makes
        // the next order answer start afresh.
        orderDataCache?.order = null
        selectedStep = null
        args.link?.let { viewModel.load(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cache and both view models are created before super.onViewCreated and before any
        // observer is registered.
        orderDataCache = createDataCache(context)
        eArchiveViewModel = initArchiveViewModel(this)
        viewModel = createViewModel(this)
        super.onViewCreated(view, savedInstanceState)

        val fragmentBinding = FragmentEDocumentSigningStepDetailsBinding.bind(view)
        binding = fragmentBinding
        // With no layout transition, section updates are not animated.
        fragmentBinding.contentLayout.layoutTransition = null
        scrollAdapter.attachTo(fragmentBinding.contentLayout, false)
        scrollAdapter.clear()
        scrollAdapter.add(contentSection)
        // The title comes from the activity's intent when it carries one; otherwise the generic
        // flow title is used.
        fragmentBinding.toolbar.setupToolbar(
            OakText(requireActivity().intent.getStringExtra(ESigningNavigation.EXTRA_SIGNING_TITLE_TEXT)
                ?: getString(R.string.edocument_e_signing_flow_title))
        ) {
            // navigateUp fails on the flow's first screen, and the activity is then closed.
            if (!findNavController().navigateUp()) activity?.finish()
        }
        fragmentBinding.scrollView.applyWindowInsets()
        // Draws the confirmation without an error. confirmed is a field, so its tick survives a
        // recreated view.
        updateConfirmSection(showError = false)

        // Each value gets a new observer object, and the case number chooses what that object
        // handles.
        viewModel.viewState.observe(viewLifecycleOwner) { EDocumentSigningStepFragmentObserver(this, 1).invoke(it) }
        orderDataCache?.let { cache ->
            cache.signResponse.observe(viewLifecycleOwner) { EDocumentSigningStepFragmentObserver(this, 0).invoke(it) }
            cache.signingSteps.observe(viewLifecycleOwner) { EDocumentSigningStepFragmentObserver(this, 2).invoke(it) }
            cache.eArchiveTicket.observe(viewLifecycleOwner) { EDocumentSigningStepFragmentObserver(this, 3).invoke(it) }
        }
        // Loaded after the observers are registered, so they receive the answers.
        args.link?.let { viewModel.load(it) }

        // The screen view is tracked on every view creation.
        AdobeTracker.track(analyticsBuilder.build(ESigningFlowStep.AgreementsDetails()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views are reached through binding with ?. everywhere, so later calls do nothing to a
        // destroyed view.
        binding = null
    }

    fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun trackEvent(event: ESigningEvents, clickType: AdobeClickType) {
        AdobeTracker.track(analyticsBuilder.buildActionEvent(event, clickType, ESigningFlowStep.AgreementsDetails()))
    }

    /** The agreement's documents, each opened with a tap and ticked once read. */
    fun createDocumentItems(readOnly: Boolean): List<Group> {
        // With no documents at all, the section gets no header either.
        val documents = termsDocuments + actDocuments + attachments
        if (documents.isEmpty()) return emptyList()
        // readOnly removes the tap; a read document shows a check on the right.
        return listOf<Group>(OakHeaderItem(R.string.edocument_e_signing_documents_title)) + documents.map { document ->
            OakListItem(
                firstLineConfig = TextConfig(OakText(document.name)),
                secondLineConfig = document.description?.let { TextConfig(OakText(it)) },
                rightDrawableConfig = if (document.isRead) DrawableConfig(R.drawable.oak_ic_check) else null,
                onItemClick = if (readOnly) null else ({ openDocument(document) })
            )
        }
    }

    /** True when every document that must be read has been opened, and the agreement is confirmed. */
    fun allDocumentsChecked(): Boolean =
        confirmed && (termsDocuments + actDocuments + attachments).none { it.readRequired && !it.isRead }

    /**
     * True when the customer may go on; else the confirmation says what is missing. The view
     * model learns the state either way.
     */
    fun checkDocuments(): Boolean {
        val step = selectedStep ?: return false
        val checked = allDocumentsChecked()
        // The view model learns the current state on every check, whether it passed or not.
        viewModel.handleAction(se.belleto.calritix.feature.esigning.viewmodel.DocumentSigningAction.UpdateSigningAgreements(step, checked))
        // A failed check shows the error under the checkbox, and a passing check clears it.
        updateConfirmSection(showError = !checked)
        return checked
    }

    private fun updateConfirmSection(showError: Boolean) {
        // All three confirm sections are rebuilt on each call, so the checkbox always mirrors
        // confirmed.
        confirmSectionTop.update(listOf(OakCopyTextItem(OakText(R.string.edocument_e_signing_confirm_section_text))))
        confirmSectionMiddle.update(
            listOf(
                OakSelectionItem(
                    selectionConfig = SelectionConfig(SelectionType.LEFT_CHECKBOX, isSelected = confirmed),
                    firstLineConfig = TextConfig(OakText(R.string.edocument_e_signing_confirm_checkbox_text)),
                    contentDescription = null,
                    onItemClickConfig = se.belleto.calritix.ui.listitems.OnItemClickConfig(
                        OakText(R.string.edocument_e_signing_confirm_checkbox_text)
                    ) {
                        // A tap only flips the tick and clears the error; the view model hears of
                        // it at the next checkDocuments.
                        confirmed = !confirmed
                        updateConfirmSection(showError = false)
                    }
                )
            )
        )
        confirmSectionBottom.update(
            if (showError) {
                listOf(EDocumentSingingErrorViewItem().apply { text = getString(R.string.edocument_e_signing_documents_not_read_error) })
            } else {
                // An empty list removes the error item.
                emptyList()
            }
        )
    }

    private fun openDocument(document: Document) {
        // A document without a link does nothing, and no loading is shown.
        val link = document.document?.link ?: return
        // Only one document is awaited at a time, so opening another before the download ends
        // means the first is never marked read.
        openingDocument = document
        setLoading(true)
        // The loading indicator stays on until downloadFile finishes.
        eArchiveViewModel?.fetchTicket(link)
    }

    /** Fetches the document from the archive and, when [open], shows it; it then counts as read. */
    fun downloadFile(params: FileDownloadHelper.DownloadParams, open: Boolean) {
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view's lifecycle scope, so destroying the view cancels the download.
            val state = FileDownloadHelper.downloadFile(context, params)
            setLoading(false)
            if (state is FileDownloadHelper.Companion.FileState.Success) {
                // Marked read even when open is false; a failure while opening the file is ignored
                // by runCatching.
                openingDocument?.isRead = true
                openingDocument = null
                // Rebuilt with readOnly false, so after a download the documents are always
                // tappable.
                documentsSection.update(createDocumentItems(false), true)
                if (open) runCatching { (state.data as File).openFile(context) }
            } else {
                // On failure the awaited document stays recorded and unread, and the error banner
                // is not hidden here later.
                binding?.errorBanner?.visibility = View.VISIBLE
            }
        }
    }
}

/*
 * Shows the key-customer application screen: a fixed list of title, texts, a PDF section, a
 * live-chat link, a switch and a one-item section holding the sign button. Toggling the switch
 * reports the new value to the view model and rebuilds the button with a matching enabled state.
 * Tapping the button asks the view model to apply. The view model's keyCustomerStatus triggers
 * navigation to account information when the customer is applicable and has a main account. A
 * handled apply error opens a dialog. The fragment also acts as the PdfUtil listener, so PDF
 * loading is routed into the view model's view state and shown by the managed loading indicator.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.salesandservices.components.CrmPdfSection
import se.belleto.calritix.feature.salesandservices.components.FormSwitchItem
import se.belleto.calritix.feature.salesandservices.databinding.FragmentKeyCustomerBinding
import se.belleto.calritix.feature.salesandservices.viewmodel.KeyCustomerViewModel
import se.belleto.calritix.general.util.PdfUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

internal class KeyCustomerFragment :
    Fragment(R.layout.fragment_key_customer),
    ManagedFragment,
    PdfUtil.PdfUtilListener {
    /**
     * Set at the end of onViewCreated and cleared in onDestroyView. setLoadingVisible reaches it
     * only through safe calls.
     */
    private var binding: FragmentKeyCustomerBinding? = null

    private val navArgs: KeyCustomerFragmentArgs by navArgs()
    private val viewModel: KeyCustomerViewModel by viewModels()

    /**
     * Both sections are fragment fields, so they survive view recreation and are placed in a new
     * adapter each time the view is created.
     */
    private val pdfSection = CrmPdfSection()
    /**
     * Holds only the sign button and is replaced as a whole by each section.update call.
     */
    private val section = Section()
    private var adapter: GroupAdapter<GroupieViewHolder>? = null

    /**
     * Loading is read from the view model rather than from the indicator's visibility.
     */
    override fun isLoading(): Boolean = viewModel.isViewStateLoading()

    override fun setLoadingVisible(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }

    /**
     * Maps the listener's flag to a view state: true gives Loading, false gives Success.
     */
    override fun setViewState(
        filePath: String,
        isLoading: Boolean
    ) {
        viewModel.viewState.o(if (isLoading) ManagedViewState.Loading else ManagedViewState.Success)
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentKeyCustomerBinding.bind(view)
        viewBinding.toolbar.apply {
            setUpToolbar(OakText(R.string.customer_service_key_customer_form_title)) {
                findNavController().popBackStack()
            }
            // The menu's cancel item navigates up, while the toolbar's back action pops the back
            // stack.
            inflateMenu(R.menu.menu_cancel_button)
            setOnMenuItemClickListener {
                findNavController().navigateUp()
                true
            }
        }

        viewBinding.recyclerView.adapter =
            GroupAdapter<GroupieViewHolder>().apply {
                val listOf =
                    listOf<Group>(
                        OakPageTitleItem(titleText = OakText(R.string.nyckelKund_title)),
                        OakCopyTextItem(OakText(R.string.nyckelKund_content)),
                        OakCopyTextItem(
                            OakText(R.string.nyckelKund_subcontent),
                            OakCopyTextConfig(
                                type = OakCopyTypography.C2,
                                color = OakCopyColor.BROWN_MEDIUM,
                            ),
                        ),
                        OakHeaderItem(text = OakText(R.string.nyckelKund_document_title)),
                        pdfSection,
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.nyckelKund_details_help_area_label),
                            onClickListener = {
                                LiveChatUtil.findLiveChat(requireContext(), findNavController())
                            },
                        ),
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                        FormSwitchItem(
                            getString(R.string.nyckelkund_switch_text),
                            { isChecked ->
                                viewModel.onNyckelkundSwitchEvent(isChecked)
                                // The view model is told first, then the button is rebuilt from
                                // the same isChecked value, so its enabled state follows the
                                // switch.
                                section.update(listOf(createSignButton(isChecked)), true)
                            },
                            viewModel.isNyckelkundSwitchChecked,
                        ),
                        OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
                        section,
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                    )

                O(listOf)
            }.also {
                adapter = it
            }

        binding = viewBinding

        pdfSection.addPdfItem(
            title = getString(R.string.nyckelKund_pdf_title),
            version = getString(R.string.nyckelKund_pdf_version),
        ) {
            // Passes the fragment as the PdfUtilListener, whose overrides above feed loading back
            // through the view model.
            PdfUtil.openPdf(requireContext(), this)
        }

        adapter?.let {
            bindManagedView(
                viewLifecycleOwner,
                it,
                viewModel,
                parentFragmentManager,
            )
        }

        // The pair is destructured. Navigation happens only when the customer is applicable and
        // mainAccount is non-null, and the selection is posted as false before navigating.
        viewModel.keyCustomerStatus.observe(viewLifecycleOwner) { (isNyckelKundApplicable, mainAccount) ->
            if (isNyckelKundApplicable && mainAccount != null) {
                viewModel.postNyckelkundSelected(false)
                findNavController()
                    .navigate(
                        KeyCustomerFragmentDirections.keyCustomerFragmentToKontoinformationFragment(
                            mainAccount,
                        ),
                    )
            }
        }

        // Only ErrorHandled states react here; every other apply state is ignored.
        viewModel.applyState.observe(viewLifecycleOwner) {
            when (it) {
                is ErrorHandled -> showApplyErrorDialog(it.error)
                else -> Unit
            }
        }

        // The button's enabled state is first taken from the switch value at view creation;
        // toggling the switch rebuilds it from the switch callback.
        section.update(listOf(createSignButton(viewModel.isNyckelkundSwitchChecked)), true)
    }

    /**
     * Picks the dialog body from the error type: EXISTING_CASE gets its own text, N_4XX_ERROR the
     * error text, and any other type the generic text.
     */
    private fun showApplyErrorDialog(nyckelKundErrorType: NyckelKundErrorType) {
        val bodyText =
            when (nyckelKundErrorType) {
                NyckelKundErrorType.EXISTING_CASE -> R.string.nyckelKund_dialog_body_existing_case_error
                NyckelKundErrorType.N_4XX_ERROR -> R.string.nyckelKund_dialog_body_error
                else -> R.string.nyckelKund_dialog_body_generic_error
            }

        // The confirm action carries the cancel title and the cancel action the back-to-service
        // title. Only the cancel listener is set here, and it leaves the screen.
        val applicationDialog =
            OakConfirmationDialog.newInstance(
                iconResId = R.drawable.ic_person_ill_oops,
                title = getString(R.string.nyckelKund_dialog_title),
                body = getString(bodyText),
                topConfirmActionTitle = getString(R.string.nyckelKund_dialog_cancel_button),
                bottomCancelActionTitle = getString(R.string.nyckelKund_dialog_back_to_service_button),
            )
        applicationDialog.setCancelListener {
            findNavController().navigateUp()
        }

        applicationDialog.showDialog(parentFragmentManager)
    }

    /**
     * The id comes from a fixed layout and string, so every rebuilt button has the same id. The
     * diff in section.update therefore treats it as the same item, changed in place rather than
     * removed and inserted.
     */
    private fun createSignButton(isNyckelkundApplicable: Boolean): OakButtonItem =
        OakButtonItem(
            buttonType = Button.SIGN,
            text = OakText(R.string.nyckelKund_apply),
            onButtonClickListener = View.OnClickListener {
                // Starts the application in the view model; its outcome arrives through applyState
                // or keyCustomerStatus.
                viewModel.applyKeyCustomer()
            },
            isEnabled = isNyckelkundApplicable,
            id = Objects.hash(R.layout.oak_button_item_layout, R.string.nyckelKund_apply).toLong(),
        )
}

/*
 * Shows a confirmation screen with the mobile number, the chosen account, an account settings
 * line, terms with PDF links, accept items and sign and cancel buttons, all as Groupie sections in
 * one RecyclerView. The number and the PDF URLs come from the activity-scoped SwishViewModel or
 * its saved state, and the account comes from the navigation arguments. User actions go to the
 * fragment-scoped agreementViewModel. It answers through LiveData for terms items, the sign intent
 * and progress, and through a flow of downloaded PDF files. The sign intent is started through an
 * activity result launcher, and its result is passed back to the same view model.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.swish.accessibility.SwishAccessibilityFormatter
import se.belleto.calritix.feature.swish.feedback.FeedbackFragment
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardAgreementViewModel
import se.belleto.calritix.feature.swish.utils.ExternalNavigationAlertFragment
import se.belleto.calritix.feature.swish.utils.ExternalNavigationType
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class SwishOnboardAgreementFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment,
    FeedbackFragment,
    ExternalNavigationAlertFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists; readers use safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val args: SwishOnboardAgreementFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so it holds the same instance that other fragments of this activity
     * see, which is where the mobile number and base info come from.
     */
    private val swishViewModel: SwishViewModel by activityViewModels()

    val agreementViewModel: SwishOnboardAgreementViewModel by viewModels()

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; each result is passed unchanged to onSignResult.
     */
    private val signLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            agreementViewModel.onSignResult(result)
        }

    /**
     * Lazy so that the navigation arguments and the view model are read only on first access in
     * onViewCreated, not during construction; the Int it holds is used as a string resource for
     * the row text.
     */
    private val lazyInteger: Int by lazy { agreementViewModel.accountSettingsText(args.selectedAccount) }

    /**
     * The result content is ignored; only the return itself is reported to the view model.
     */
    val returnLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            agreementViewModel.onReturnFromExternalApp()
        }

    override val screenName: String = "PAYMENTS_AND_TRANSFERS_SWISH"

    override val trackingName: String = "PAYMENTS_AND_TRANSFERS_SWISH"

    /**
     * Only OpenPdf is handled, by downloading its URL; other navigation types are ignored.
     */
    override fun handleNavigation(type: ExternalNavigationType) {
        (type as? ExternalNavigationType.OpenPdf)?.let { pdf ->
            agreementViewModel.downloadPdf(pdf.url)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        // A safe call, so calls that arrive after the view is destroyed do nothing.
        binding?.let {
            it.loadingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun navigateToSwishHome() {
        val intent = SwishNavigation.homeIntent(requireContext())
        // With CLEAR_TOP, if the home activity is already in the task, the activities above it are
        // finished instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.ptr_swish_order_swish)) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The field is set only after the toolbar is configured; until then only the local binding
        // is used.
        this.binding = binding

        val adapter = GroupAdapter<GroupieViewHolder>()
        viewLifecycleOwner.setupFeedback(adapter, agreementViewModel, parentFragmentManager)

        val section = Section(
            OakPageTitleStepsItem(
                resources.getInteger(R.integer.ptr_swish_onboarding_step_3),
                resources.getInteger(R.integer.ptr_swish_onboarding_step_3),
                OakText(R.string.ptr_swish_agreement_title)
            )
        )

        section.add(OakHeaderItem(OakText(R.string.ptr_swish_confirm_mobile_phone_number_title)))
        section.add(OakFullBleedDividerItem())
        // Fall back to the number kept in the saved state when none is set
        var mobileNumber = swishViewModel.mobileNumber
        if (mobileNumber.isEmpty()) {
            // When both sources are empty or missing, the row shows an empty string.
            mobileNumber = swishViewModel.savedStateHandle.get<String>("SavedMobileNumber") ?: ""
        }
        section.add(OakListItem(firstLineConfig = TextConfig(OakText(mobileNumber))))

        section.add(OakHeaderItem(OakText(R.string.ptr_swish_agreement_header_chosen_account_settings)))
        section.add(OakFullBleedDividerItem())
        val account = args.selectedAccount
        section.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(account.name)),
                secondLineConfig = TextConfig(OakText(account.fullyFormattedNumber)),
                rightValueConfig = ValueConfig(OakText(account.balance)),
                contentDescription = OakText(SwishAccessibilityFormatter.format(account, null))
            )
        )
        section.add(OakFullBleedDividerItem())
        section.add(OakListItem(firstLineConfig = TextConfig(OakText(lazyInteger))))
        section.add(OakFullBleedDividerItem())

        val termsSection = Section(OakHeaderItem(OakText(R.string.ptr_swish_terms_to_accept_title)))
        termsSection.add(OakCopyTextItem(OakText(R.string.ptr_swish_terms_to_accept_body)))

        // The base info URL wins; the saved state value is used only when baseInfo or its URL is
        // null, and with neither the row is left out.
        val preContractUrl = swishViewModel.baseInfo?.distanceAndDoorstepSalesActAgreementURL
            ?: swishViewModel.savedStateHandle.get<String>("SavedSwishAgreement")
        if (preContractUrl != null) {
            termsSection.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(OakText(R.string.ptr_swish_terms_pre_contract_information)),
                    onItemClick = { agreementViewModel.downloadPdf(preContractUrl) }
                )
            )
        }

        // Same fallback as above; without either value the general terms row is not added.
        val agreementUrl = swishViewModel.baseInfo?.swishAgreementURL
            ?: swishViewModel.savedStateHandle.get<String>("SavedSwishPreContract")
        if (agreementUrl != null) {
            termsSection.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(OakText(R.string.generic_general_terms_and_conditions)),
                    onItemClick = { agreementViewModel.downloadPdf(agreementUrl) }
                )
            )
        }

        // The empty section is placed in the list first, and each LiveData emission replaces only
        // its contents, so the items around it keep their positions.
        val acceptSection = Section()
        agreementViewModel.termsItems.observe(viewLifecycleOwner) { items ->
            acceptSection.update(items)
        }
        termsSection.add(acceptSection)
        section.add(termsSection)

        val buttonSection = Section()
        // The BankID logo is shown only for users logged in with Mobile BankID
        val signIcon = if (sessionStore.currentSession().authenticationMethod?.code == MobileBankId.code) R.drawable.oak_ic_bankid_logo else null
        buttonSection.add(
            OakButtonItem(
                Button.SIGN,
                OakText(R.string.ptr_swish_terms_sign_button),
                { agreementViewModel.sign() },
                signIcon
            )
        )
        buttonSection.add(
            OakButtonItem(
                Button.TEXT,
                OakText(R.string.generic_cancel),
                { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )
        )
        section.add(buttonSection)

        adapter.add(section)
        // The adapter is attached only after every section is added, so the first layout shows the
        // full list.
        binding.recyclerView.adapter = adapter

        // Each emitted intent is started through signLauncher, so its result arrives in
        // onSignResult.
        agreementViewModel.signIntent.observe(viewLifecycleOwner) { intent ->
            signLauncher.launch(intent)
        }
        agreementViewModel.progressVisible.observe(viewLifecycleOwner) { visible ->
            setProgressVisible(visible)
        }
        // flowWithLifecycle collects only while the view is at least STARTED, so a file is opened
        // only when the screen is visible; launchIn on the view lifecycle scope ends collection
        // when the view is destroyed.
        agreementViewModel.pdfFile
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { file ->
                runCatching { file.openFile(requireContext()) }
                    .onFailure {
                        // Any exception thrown by openFile is caught here and shown as an alert in
                        // the child fragment manager instead of crashing.
                        AlertDialogFragment.newInstance(
                            OakText(R.string.error_no_pdf_reader_title),
                            OakText(R.string.error_no_pdf_reader),
                            OakText(R.string.generic_ok)
                        ).show(childFragmentManager)
                    }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Runs last, after every observer and collector above is in place.
        registerResultListener(this)
    }

    companion object
}

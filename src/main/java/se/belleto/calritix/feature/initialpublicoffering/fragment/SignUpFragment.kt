/*
 * Shows the IPO sign-up form: a list of ticker, application, target market and prospectus sections
 * above a sticky footer with the preliminary order value and a continue button. The fragment
 * shares InitialPublicOfferingViewModel with the rest of its navigation graph. onViewCreated binds
 * the views, asks the view model for sign-up data, and observes three LiveData streams whose
 * values go to SignUpFragmentCallback. User input flows back the other way: the quantity stepper
 * writes into viewModel.userInput, and continue starts validation. updateSignupSummary rebuilds
 * the application section's rows from the current sign-up data, input and estimation.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.databinding.FooterSummarySectionAndPrimaryButtonBinding
import se.belleto.calritix.feature.initialpublicoffering.databinding.FragmentIpoWithFooterBinding
import se.belleto.calritix.feature.initialpublicoffering.listitem.QuantityStepperItem
import se.belleto.calritix.feature.initialpublicoffering.section.ApplicationSection
import se.belleto.calritix.feature.initialpublicoffering.section.ProspectLinkSection
import se.belleto.calritix.feature.initialpublicoffering.section.TargetMarketSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingLinkItems
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.savingsinvestments.groupie.IpoTickerSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccountType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrderConditions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrderErrorEntryType
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

/**
 * As a ManagedFragment it exposes setProgressVisible, which shows or hides the footer's loading
 * indicator while the view exists.
 */
class SignUpFragment :
    Fragment(R.layout.fragment_ipo_with_footer),
    ManagedFragment {

    internal val args by navArgs<SignUpFragmentArgs>()

    /**
     * The view model is scoped to the navigation graph's back stack entry, so every fragment in
     * that graph asking for the same id gets this instance, and its user input lasts while moving
     * between them.
     */
    val viewModel: InitialPublicOfferingViewModel by navGraphViewModels(
        R.id.nav_graph_initial_public_offering,
        factoryProducer = { defaultViewModelProviderFactory }
    )

    internal val ipoTickerSection: IpoTickerSection = IpoTickerSection()
    /**
     * This is lazy because getString needs the fragment attached to a context. The first read
     * happens in onViewCreated, and later reads reuse the same section, so its quantity stepper
     * persists.
     */
    private val applicationSectionLazy =
        lazy {
            ApplicationSection(
                ::onQuantityUpdated,
                title = getString(R.string.ipo_application_section_heading)
            )
        }
    internal val targetMarketSection: TargetMarketSection = TargetMarketSection()
    internal val prospectLinkSection = ProspectLinkSection(this::onProspectLinkClicked, false)

    /**
     * The root binding is set only between onViewCreated and onDestroyView. While it is null,
     * setProgressVisible and the sticky footer update do nothing.
     */
    internal var footerBinding: FragmentIpoWithFooterBinding? = null
    private var summaryFooterBinding: FooterSummarySectionAndPrimaryButtonBinding? = null

    /**
     * Only RESULT_OK goes on to validation; any other result is ignored.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            navigateToNextStep()
        } else {
            Unit
        }
    }

    override fun setProgressVisible(isVisible: Boolean) {
        footerBinding?.let {
            it.loadingIndicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun navigateToNextStep() {
        viewModel.performValidation()
    }

    private fun onProspectLinkClicked(links: IpoOfferingLinkItems) {
        // A link set without a prospectus URL does nothing. Otherwise the URL opens in whatever
        // app handles ACTION_VIEW.
        val url = links.prospectUrl ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** A new quantity is kept in the view model's input, its old error cleared. */
    private fun onQuantityUpdated(quantity: Long) {
        viewModel.userInput = viewModel.userInput.copy(quantity = quantity, quantityError = null)
        // The footer text is reread from the view model, so it follows the new quantity at once.
        updateFooterValue()
    }

    internal fun showOrderError(orderError: InitialPublicOfferingOrderConditions) {
        // Errors are shown one at a time: the first one not yet dismissed is picked. With none
        // left, or no list at all, no dialog appears.
        val errors = orderError.errors ?: return
        val currentError = errors.firstOrNull {
            !it.isDismissed
        } ?: return

        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme).run {
            setTitle(currentError.title)
            setMessage(currentError.message)
            // Only an NID registration error gets a positive button; every other kind offers
            // cancel alone.
            val positiveButtonTextResId = if (currentError.entryType == InitialPublicOfferingOrderErrorEntryType.NID_REGISTRATION) {
                R.string.ipo_register_nid
            } else {
                null
            }

            positiveButtonTextResId?.let {
                setPositiveButton(it, DialogButtonListener(currentError, this@SignUpFragment))
            }
            // Cancel marks the error dismissed, so the next call moves on instead of repeating it.
            // For example, with errors A and B, cancelling A makes the next call show B.
            setNegativeButton(R.string.generic_cancel) { dialog, _ -> currentError.isDismissed = true; dialog.dismiss() }
            create()
        }.show()
    }

    internal fun updateSignupSummary() {
        // Nothing is rebuilt until sign-up data has arrived.
        val signupViewData = viewModel.signupData.value ?: return
        val applicationSection = applicationSectionLazy.value

        val quantityStepSize = signupViewData.applicationData.quantityStepSize
        val lowestQuantity = signupViewData.applicationData.lowestQuantity

        val investmentAccounts = viewModel.signupData.value?.investmentAccounts.orEmpty()
        val userInput = viewModel.userInput
        // If the selected id matches no account, investmentAccount is null and the section ends up
        // holding only the header item.
        val investmentAccount = investmentAccounts.firstOrNull {
            it.id == userInput.selectedInvestmentAccountId
        }
        val currentAmount = userInput.quantity
        val currentAmountErrorMessage = userInput.quantityError
        val estimation = viewModel.estimation
        // This takes the first estimation whose currency equals the selected account currency and
        // formats its quantity. With no estimation or no match, the row shows an em dash.
        val formattedEstimatedTotalQuantity = estimation?.orderAccount?.estimations
            ?.firstOrNull {
                it.amount.currency == userInput.selectedAccountCurrencyCode
            }?.quantity?.toDouble()
            ?.formatNumber() ?: "—"

        // The stepper is created once and then reused from the section, so these constructor
        // values apply only on the first build. Later rebuilds change only its error message,
        // below.
        val quantityStepper = applicationSection.quantityStepper ?: QuantityStepperItem(
            currentAmount,
            currentAmountErrorMessage,
            lowestQuantity,
            quantityStepSize,
            applicationSection.onQuantityUpdated,
            Objects.hash(ApplicationSection::class.simpleName, R.layout.item_ipo_quantity_stepper).toLong()
        )

        applicationSection.quantityStepper = quantityStepper
        quantityStepper.setErrorMessage(currentAmountErrorMessage)

        val group: List<Group> = buildList {
            add(
                OakHeaderItem(
                    R.string.ipo_sign_up
                )
            )

            investmentAccount?.let {
                add(OakDetailHeaderItem(OakText(R.string.generic_account)))

                // Each known account type maps to an abbreviation tag with its own background
                // colour; any other type gets no tag.
                val tagText = when (investmentAccount.type) {
                    InvestmentAccountType.ISK -> TagConfig(
                        OakText(R.string.investment_account_type_isk_picker_tag_abbreviation),
                        R.color.walst_account_type_bright_text,
                        R.color.walst_account_type_isk_background,
                        null
                    )

                    InvestmentAccountType.GIA -> TagConfig(
                        OakText(R.string.investment_account_type_gia_picker_tag_abbreviation),
                        R.color.walst_account_type_bright_text,
                        R.color.walst_account_type_gia_background,
                        null
                    )

                    InvestmentAccountType.IPS -> TagConfig(
                        OakText(R.string.investment_account_type_ips_picker_tag_abbreviation),
                        R.color.walst_account_type_bright_text,
                        R.color.walst_account_type_pension_background,
                        null
                    )

                    else -> null
                }
                // The row combines the account name, the estimated quantity text and the account's
                // liquidity in the selected currency, with an em dash if that is absent. Its id,
                // like the stepper's, hashes the section name with a layout id, so it stays the
                // same across rebuilds.
                val listItem = OakListItem(
                    leftTagConfig = tagText,
                    firstLineConfig = TextConfig(
                        OakText(investmentAccount.name),
                        null
                    ),
                    secondLineConfig = TextConfig(
                        OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.ipo_estimated_max_quantity,
                                formattedEstimatedTotalQuantity
                            )
                        )
                    ),
                    rightSubValueConfig = ValueConfig(
                        OakText(
                            investmentAccount.getLiquidityAmount(userInput.selectedAccountCurrencyCode)?.formattedValue ?: "—"
                        )
                    ),
                    errorMessages = userInput.selectedAccountError?.let {
                        listOf(OakText(it))
                    } ?: emptyList(),
                    onItemClick = applicationSection.onAddClick,
                    itemId = Objects.hash(ApplicationSection::class.simpleName, R.layout.oak_list_item).toLong()
                )

                add(listItem)
                add(quantityStepper)

                // Both the lowest quantity and the step size pass through formatNumber before
                // filling the description's placeholders.
                val quantityRanges = ResourcesUtil.getFormattedString(
                    R.string.ipo_quantity_description,

                    lowestQuantity.toDouble().formatNumber(),
                    quantityStepSize?.toDouble().formatNumber()
                )

                add(
                    OakExplanationCopyItem(OakText(quantityRanges))
                )
            }
        }

        // The section's rows are replaced with the list just built.
        applicationSection.update(group, true)
    }

    internal fun updateFooterValue() {
        // The total is set only while the summary binding exists. After that, the sticky footer is
        // made visible whenever the root binding exists.
        this.summaryFooterBinding?.run {
            footerSummary.valueText = OakText(viewModel.formatTotalAmount())
        }

        footerBinding?.stickyFooter?.visibility = View.VISIBLE
    }

    /**
     * Bindings are dropped with the view so the fragment keeps no destroyed views. Later callbacks
     * find null and skip their view work.
     */
    override fun onDestroyView() {
        footerBinding = null
        summaryFooterBinding = null
        super.onDestroyView()
    }

    /**
     * Each lifecycle override reports to the AppDynamics instrumentation before running the
     * framework's own handling.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentIpoWithFooterBinding.bind(view)
        with(binding) {
            toolbar.setupToolbar(OakText(R.string.ipo_toolbar_tile)) {
                findNavController().navigateUp()
            }
            val layoutInflater = LayoutInflater.from(context)
            // The footer layout is inflated into footerContent and attached at once. Its binding
            // is taken from the child with id content.
            val root = layoutInflater.inflate(R.layout.footer_summary_section_and_primary_button, footerContent, true)
            val summaryFooterBinding = FooterSummarySectionAndPrimaryButtonBinding.bind(root.findViewById(R.id.content))
            summaryFooterBinding.footerButton.apply {
                setText(R.string.generic_continue)
                setButtonClickAction(::onContinueClicked)
            }
            summaryFooterBinding.footerSummary.labelText = OakText(R.string.ipo_preliminary_order_value)
            updateFooterValue()
            this@SignUpFragment.summaryFooterBinding = summaryFooterBinding

            // The order of adds sets the on-screen order: ticker, application, target market, then
            // prospectus link.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(ipoTickerSection)
                add(applicationSectionLazy.value)
                add(targetMarketSection)
                add(prospectLinkSection)
            }.apply {
                setupManagedFragment(viewLifecycleOwner, this, viewModel, parentFragmentManager)
            }

            // This is set before the fetch starts, so setProgressVisible and updateFooterValue can
            // reach the views from then on.
            footerBinding = this
            viewModel.fetchSignupViewData()
        }

        // Observers are tied to the view lifecycle, so they stop with the view and are added again
        // on the next onViewCreated. Sign-up data and view state changes also refresh the footer;
        // validation results do not.
        viewModel.signupData.observe(viewLifecycleOwner) {
            SignUpFragmentCallback(this, 2).invoke(it)
            updateFooterValue()
        }

        viewModel.validation.observe(viewLifecycleOwner) {
            SignUpFragmentCallback(this, 0).invoke(it)
        }

        viewModel.viewState.observe(viewLifecycleOwner) {
            SignUpFragmentCallback(this, 4).invoke(it)
            updateFooterValue()
        }
    }

    /**
     * Continue does not navigate by itself; it only starts validation in the view model.
     */
    private fun onContinueClicked() {
        viewModel.performValidation()
    }
}

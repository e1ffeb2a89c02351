/*
 * Shows the first step of extending a fixed-rate account as a Groupie list with two parts. The
 * header holds the title, a step counter, bullets and deposit-insurance text. The content holds
 * either the selectable accounts with a continue button or an information banner. Each emission of
 * the nav-graph-scoped view model's state flow reaches observeDataChange, which rebuilds both
 * parts. Account taps and the continue button report back to the view model, and its LiveData
 * events open the picker or close the flow. The view binding exists only between onViewCreated and
 * onDestroyView.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.common.formatCompactDate
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountInformationMessageType
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountViewModel
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedTermAccountData
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ExtendFixedRateAccountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {
    /**
     * The view model is scoped to the extend nav graph rather than this fragment, so the same
     * instance and its state survive while the graph stays on the back stack, for example across a
     * trip to the picker and back.
     */
    internal val viewModel by navGraphViewModels<ExtendFixedRateAccountViewModel>(R.id.nav_graph_extend_fixed_rate_account) {
        ExtendFixedRateAccountViewModel.Factory
    }

    /**
     * Refilled in place on every state: cleared first in observeDataChange, then given either the
     * account list or a banner.
     */
    private val contentSection = Section()
    /**
     * Receives a newly built title section on every state. It is added to the adapter before
     * contentSection, which is what places it on top.
     */
    private val headerSection = Section()

    /**
     * Nullable because it is set in onViewCreated and dropped in onDestroyView; members that may
     * run outside that window, such as showLoading, go through safe calls.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            it.toolbar.setupToolbar(OakText(R.string.ptr_extend_fixed_rate_account_title)) {
                // Where this graph is the activity's own, nothing lies behind this screen: the flow closes.
                findNavController().popBackStack(
                    destinationId = R.id.request_footer_extend_fixed,
                    inclusive = true
                ).also { popped -> if (!popped) requireActivity().finish() }
            }
        }.also {
            this.binding = it
        }

        // A new adapter is made for each view, so a recreated view attaches the two long-lived
        // sections afresh.
        val adapter = GroupAdapter<GroupieViewHolder>()
        observeState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        viewModel.navigateToSettings.observe(viewLifecycleOwner) { ExtendFixedRateAccountCallback(this, 0)(it) }
        viewModel.viewState.observe(viewLifecycleOwner) { ExtendFixedRateAccountCallback(this, 1)(it) }
        binding.recyclerView.adapter = adapter
        adapter.add(headerSection)
        adapter.add(contentSection)

        // The view lifecycle gates collection; rendering stops below STARTED and resumes with the
        // latest state.
        viewModel
            .state
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { observeDataChange(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // The event's value is ignored: every event opens the picker in interest-rate mode.
        viewModel.openPickerEvent.observe(viewLifecycleOwner) {
            findNavController().navigate(
                directions = ExtendFixedRateAccountFragmentDirections.toExtendFixedRateAccountPicker(
                    ExtendFixedRateAccountPickerNavigationData.InterestRatePicker
                )
            )
        }

        viewModel.closeEvent.observe(viewLifecycleOwner) {
            // Pops past this screen back to the footer destination, closing the whole extend flow;
            // where this graph is the activity's own (AccountManagerActivity), the activity closes.
            findNavController().popBackStack(R.id.request_footer_extend_fixed, true)
                .also { popped -> if (!popped) requireActivity().finish() }
        }
    }

    /**
     * Renders one state snapshot. When messageType is NONE and accounts exist, it shows the
     * account radio list. When messageType is NONE with no accounts, the content stays empty. Any
     * other type shows a banner. The header is rebuilt in every case.
     */
    private fun observeDataChange(accountData: ExtendFixedTermAccountData) {
        val customName = accountData.customName

        contentSection.clear()

        if (accountData.messageType == ExtendFixedRateAccountInformationMessageType.NONE) {

            val accountList = accountData.accounts
            val selectedAccountId = accountData.selectedAccountId ?: ""
            // With an empty list nothing is added here, so only the header remains visible.
            val shouldUseSelection = accountList.isNotEmpty()

            if (shouldUseSelection) {
                val continueButton = OakButtonsItem(
                    combination = Combination.PRIMARY,
                    primaryButton = ButtonConfig(OakText(R.string.generic_continue), continueCallback)
                )

                val accountSection = Section()

                // The plural form follows the account count, so one account and three accounts
                // pick different wordings. The formatted variant has customName inserted through
                // String.format.
                val headerText = if (customName != null) {
                    OakText(
                        resources.getQuantityString(
                            R.plurals.ptr_extend_fixed_rate_account_list_header_formatted,
                            accountList.size
                        ).format(customName)
                    )
                } else {
                    OakText(
                        resources.getQuantityString(R.plurals.ptr_extend_fixed_rate_account_list_header, accountList.size)
                    )
                }

                accountSection.add(OakHeaderItem(headerText))

                // Radio icons are only shown when there is more than one account to choose from.
                val showSelection = accountList.size > 1

                val items = accountList.map { account ->
                    val radioButtonIcon = if (selectedAccountId == account.id) {
                        R.drawable.oak_ic_radio_button_checked
                    } else {
                        R.drawable.oak_ic_radio_button_unchecked
                    }

                    // With a single account the left drawable is null, so no radio icon appears at
                    // all.
                    val selectedState = if (showSelection) {
                        radioButtonIcon
                    } else {
                        null
                    }

                    val currentSelectionState = selectedAccountId == account.id

                    // The spoken selected or not-selected state mirrors the icon rule: it is empty
                    // when only one account exists.
                    val a11yStateDescription = if (showSelection) {
                        if (currentSelectionState) {
                            getString(R.string.radio_button_selected)
                        } else {
                            getString(R.string.radio_button_not_selected)
                        }
                    } else {
                        ""
                    }

                    val numberDescription = ContentDescription.formatWithPrefix(
                        account.fullyFormattedNumber ?: "",
                        AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                    )
                    val amountDescription = ContentDescription.formatAmount(account.balance?.amount ?: "", true)

                    // The raw string is not trimmed, so its line breaks and indentation become
                    // part of the description. Fields that are absent leave blank lines. The order
                    // read aloud is state, name, number, due date, amount.
                    val accessibilityDescription = """
            $a11yStateDescription
            ${account.name}
            $numberDescription
            ${account.expirationDate?.let { getString(R.string.ptr_due_date_value, formatCompactDate(it)) } ?: ""}
            $amountDescription
            """

                    // A tap only hands the account to the view model. The checked icon changes
                    // only when a later state reaches observeDataChange and the list is rebuilt.
                    OakListItem(
                        leftDrawable = selectedState,
                        firstLineConfig = MaxTextConfig(OakText(account.name)),
                        secondLineConfig = MaxTextConfig(OakText(account.fullyFormattedNumber)),
                        thirdLineConfig = MaxTextConfig(OakText(account.expirationDate?.let {
                            getString(R.string.ptr_due_date_value, formatCompactDate(it))
                        })),
                        rightValueConfig = MaxValueConfig(OakText(account.balance?.amount)),
                        contentDescription = OakText(accessibilityDescription),
                        onItemClick = {
                            viewModel.selectAccount(account)
                        }
                    )
                }

                accountSection.addAll(items)

                // The continue button sits inside the same section, directly below the last
                // account.
                accountSection.add(continueButton)

                contentSection.add(accountSection)

                contentSection.add(
                    OakSpaceItem(size = OakSpacingSize.DEFAULT)
                )
            }

        } else {

            // Only NO_ACCOUNT gets the empty-list text; every other type that is not NONE falls to
            // the restricted message.
            val messageText = when (accountData.messageType) {
                ExtendFixedRateAccountInformationMessageType.NO_ACCOUNT -> {
                    R.string.ptr_extend_fixed_rate_account_empty_message
                }
                else -> {
                    R.string.ptr_extend_fixed_rate_account_restricted_message
                }
            }

            contentSection.add(
                OakSpaceItem(size = OakSpacingSize.DEFAULT)
            )
            contentSection.add(
                OakBannerItem(
                    bannerType = OakBanner.OakBannerType.OPERATIONAL,
                    messageText = OakText(messageText)
                )
            )
        }

        // The same customName decides the title, the list header and the first bullet, so all
        // three switch together between the formatted and plain wording.
        val titleText = if (customName != null) {
            OakText(getString(R.string.ptr_extend_fixed_rate_account_formatted_header, customName))
        } else {
            OakText(R.string.ptr_extend_fixed_rate_account_header)
        }

        // The step counter comes from integer resources, showing this screen as the first step and
        // the third as the last.
        val pageTitle = OakPageTitleStepsItem(
            titleText = titleText,
            step = resources.getInteger(R.integer.ptr_account_manager_step_1),
            maxStep = resources.getInteger(R.integer.ptr_account_manager_step_3)
        )

        val pageTitleSection = Section(pageTitle)

        when {
            customName != null -> pageTitleSection.add(createBulletItem(R.string.ptr_extend_fixed_rate_account_bullet_1_formatted, customName))
            else -> pageTitleSection.add(createBulletItem(R.string.ptr_extend_fixed_rate_account_bullet_1, null))
        }

        pageTitleSection.add(createBulletItem(R.string.ptr_extend_fixed_rate_account_bullet_2, null))
        pageTitleSection.add(createBulletItem(R.string.ptr_extend_fixed_rate_account_bullet_3, null))
        pageTitleSection.add(createBulletItem(R.string.ptr_extend_fixed_rate_account_bullet_4, null))

        pageTitleSection.add(
            OakSpaceItem(size = OakSpacingSize.DEFAULT)
        )

        pageTitleSection.add(
            OakBodyHeaderItem(R.string.ptr_open_account_deposit_insurance_header)
        )

        pageTitleSection.add(
            OakCopyTextItem(
                text = OakText(
                    getString(
                        R.string.ptr_extend_fastrantekonto_deposit_insurance_info_text,
                        getString(R.string.generic_deposit_insurance_amount)
                    )
                )
            )
        )

        // Building the title section in full and then passing it through replaceWith means each
        // state gives a complete header, and no bullets pile up from earlier renders.
        headerSection.replaceWith(pageTitleSection)
    }

    /**
     * Reads the state's current value at the moment of the tap, not a copy captured during
     * rendering. A null state, a null id or an empty id all post false.
     */
    private val continueCallback: () -> Unit = {
        val isAccountSelected = viewModel
            .state
            .value
            ?.selectedAccountId
            ?.isNotEmpty() ?: false

        viewModel.selectedAccount.postValue(isAccountSelected)
    }

    /**
     * With a format argument the text is resolved now through getString. Without one the resource
     * id is passed on as it is.
     */
    private fun createBulletItem(@StringRes textRes: Int, formatArg: String?): OakBulletItem {
        return OakBulletItem(
            OakBulletConfig(
                bulletText = formatArg?.let {
                    OakText(getString(textRes, it))
                } ?: OakText(textRes),
                bulletColor = R.color.bullet_icon_turquoise
            )
        )
    }

    /**
     * Once binding is null after onDestroyView, the call does nothing.
     */
    override fun showLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isGone = !isLoading
    }

    override fun refresh() {
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view hierarchy, because the fragment instance can outlive its view while it
        // sits on the back stack.
        binding = null
    }
}

/*
 * Shows a list of payment recipients, either for choosing one or for managing them, with the view
 * model owning the data and this fragment turning its LiveData into Groupie groups. onViewCreated
 * wires the toolbar, search, chips, insets and observers, and each recipientGroups emission
 * rebuilds one group per map entry through appendRecipients and createRecipientItems while keeping
 * any banner and information area. Choosing a recipient posts a fragment result and pops the back
 * stack. Dialogs report through fragment results matched by key, the add-recipient activity
 * reports through launcher, and several of these paths end in a base-info reload. The binding
 * exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.app.Activity
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import com.google.android.material.chip.ChipGroup
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsMargin
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.extensions.setupBackToolbar
import se.belleto.calritix.core.ui.extensions.setupCloseToolbar
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.paymenttransfer.accessibility.AppBarKeyboardScrollBehavior
import se.belleto.calritix.feature.paymenttransfer.accessibility.RecipientContentDescription
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.AccountChip
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.HeaderType
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.RecipientListAPIOperation
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.TransactionRecipientListViewModel
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentTransactionRecipientListBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.afterTextChanged
import se.belleto.calritix.feature.paymenttransfer.extensions.filterQuery
import se.belleto.calritix.feature.paymenttransfer.extensions.showCorporateAuthError
import se.belleto.calritix.feature.paymenttransfer.extensions.showErrorDialog
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements ManagedFragment for loading state and retry, and listens to its own chip group for
 * filter changes.
 */
internal class TransactionRecipientListFragment :
    Fragment(R.layout.fragment_transaction_recipient_list),
    ManagedFragment,
    ChipGroup.OnCheckedStateChangeListener {

    /**
     * Created lazily on first access. The factory receives the navigation arguments, so args must
     * be readable from the fragment's arguments by then.
     */
    val viewModel: TransactionRecipientListViewModel by viewModels {
        TransactionRecipientListViewModel.Factory(args)
    }
    private val args: TransactionRecipientListFragmentArgs by navArgs()

    /**
     * Set in onViewCreated and cleared in onDestroyView. Every later use goes through ?. so a
     * callback that arrives without a view does nothing.
     */
    private var binding: FragmentTransactionRecipientListBinding? = null
    /**
     * Kept so updateLoadingState can enable or disable search without looking up the toolbar menu
     * again.
     */
    private var searchMenuItem: MenuItem? = null
    /**
     * The adapter and its single top-level section live as long as the fragment, not its view. The
     * section holds an optional error banner, then an optional information area, then one group
     * per recipient entry.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    private val section = Section()

    /**
     * Registered in a property initializer because activity-result registration has to happen
     * before the fragment is created. Any result other than RESULT_OK, such as a cancel, leaves
     * the list unchanged.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.getBaseInfo()
        }
    }

    /**
     * The gating reads the view model's view state, not isLoading. For example, isLoading false
     * with an error state hides the indicator but keeps search and every chip disabled.
     */
    override fun updateLoadingState(isLoading: Boolean) {
        // Disable search and chips unless the base info was loaded successfully
        val isErrorOrLoading = viewModel.viewState.value != ManagedViewState.Success
        searchMenuItem?.isEnabled = !isErrorOrLoading
        binding?.recipientChipGroup?.children?.forEach {
            it.isEnabled = !isErrorOrLoading
        }

        // Update visibility for loading ui
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Branch order sets precedence: if several ids are checked, chip_bgpg wins over external, then
     * internal. An empty list, meaning no chip is checked, falls back to ALL.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        when {
            checkedIds.contains(R.id.chip_bgpg) -> viewModel.onChipSelected(AccountChip.BG_PG_ACCOUNT)
            checkedIds.contains(R.id.chip_external_accounts) -> viewModel.onChipSelected(
                AccountChip.EXTERNAL_ACCOUNT
            )

            checkedIds.contains(R.id.chip_internal_accounts) -> viewModel.onChipSelected(
                AccountChip.INTERNAL_ACCOUNT
            )

            else -> viewModel.onChipSelected(AccountChip.ALL)
        }
    }

    /**
     * Builds one titled group for a map entry: the key becomes a header with spacing before it and
     * a divider after it, and each recipient becomes its own OakSection. In manage mode a click
     * goes to onRecipientClick. Otherwise it chooses the recipient directly, with isNew false.
     */
    fun appendRecipients(
        recipients: Map.Entry<String, List<Recipient>>,
        searchQuery: String?,
        isManageRecipient: Boolean,
        onRecipientClick: (recipient: Recipient) -> Unit
    ): Section {
        val header = Section().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakHeaderItem(recipients.key))
            add(OakFullBleedDividerItem())
        }

        // Passing header to the constructor makes it the section's header, so it stays above the
        // recipient items that update fills in.
        return Section(header).apply {
            update(
                recipients.value.map { recipient ->
                    createRecipientItems(recipient, searchQuery, isManageRecipient) {
                        if (isManageRecipient) {
                            onRecipientClick(recipient)
                        } else {
                            onRecipientSelected(requireActivity(), recipient, false)
                        }
                    }
                },
                true
            )
        }
    }

    /**
     * Returns an OakSection holding one row, a full-bleed divider and default spacing. Manage mode
     * gives a plain list item with a more-options icon on the right. Choose mode gives a row with
     * a left radio button.
     */
    fun createRecipientItems(
        recipient: Recipient,
        searchQuery: String?,
        isManageRecipient: Boolean,
        onRecipientSelected: () -> Unit
    ): OakSection {
        return OakSection().apply {
            // Highlight the search query in name and number
            val (recipientName, accountNumber) = if (searchQuery == null) {
                recipient.getName() to recipient.getFullyFormattedNumber()
            } else {
                // Either value may be null when the recipient has no name or number, and then
                // filterQuery is skipped for it.
                recipient.getName()?.filterQuery(searchQuery) to
                    recipient.getFullyFormattedNumber()?.filterQuery(searchQuery)
            }

            val recipientListItem = if (isManageRecipient) {
                // Both text lines allow unlimited lines, so long names and numbers wrap instead of
                // being cut.
                OakListItem(
                    firstLineConfig = TextConfig(
                        text = OakText(recipientName),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondLineConfig = TextConfig(
                        text = OakText(accountNumber),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    contentDescription = RecipientContentDescription.forRecipient(
                        recipient,
                        false,
                        ""
                    ).toOakText(),
                    leftDrawable = null,
                    rightDrawableConfig = DrawableConfig(
                        drawableRes = R.drawable.oak_ic_more_vert,
                        contentDescription = OakText(R.string.appbar_cdesc_open_menu),
                        clickListener = SignUpClickHandler(11, this@TransactionRecipientListFragment, recipient)::onClick
                    ),
                    onItemClick = onRecipientSelected
                )
            } else {
                // isSelected compares the formatted number with the account number of
                // createPaymentAccount. onRecipientSelected uses the same check to decide whether
                // to post a result.
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_RADIO_BUTTON,
                        isSelected = (recipient.getFullyFormattedNumber() == viewModel.createPaymentAccount?.accountNumber)
                    ),
                    onItemClickConfig = OnItemClickConfig(OakText(R.string.generic_choose_recipient)) { onRecipientSelected() },
                    contentDescription = RecipientContentDescription.forRecipient(
                        recipient,
                        true,
                        ""
                    ).toOakText(),
                    firstLineConfig = TextConfig(
                        text = OakText(recipientName),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondLineConfig = TextConfig(
                        text = OakText(accountNumber),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    rightValueConfig = recipient.toFormattedPrivateCustomerString()?.let {
                        // Null and empty strings both leave the right value out, so no empty value
                        // cell is drawn.
                        if (it.isEmpty()) {
                            null
                        } else {
                            ValueConfig(
                                text = OakText(it)
                            )
                        }
                    }
                )
            }
            // Every recipient is followed by its own divider and spacing, so the last item of an
            // entry also ends with them.
            add(recipientListItem)
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }

    /**
     * Hides the soft keyboard first, since search may have opened it. The bundle keyed
     * extraSelectedRecipient carries the recipient and the isNew flag. It is posted to the parent
     * fragment manager only when the formatted number differs from the current account's number,
     * so choosing the recipient already in use just goes back. The back stack is popped in both
     * cases.
     */
    fun onRecipientSelected(
        activity: FragmentActivity,
        selectedRecipient: Recipient,
        isNew: Boolean
    ) {
        SoftwareKeyboardUtil.hideKeyboard(activity)

        if (selectedRecipient.getFullyFormattedNumber() != viewModel.createPaymentAccount?.accountNumber) {
            val result = bundleOf(
                "extraSelectedRecipient" to selectedRecipient,
                "extraNewRecipient" to isNew
            )
            // User has selected new Recipient or changed from previous Recipient
            parentFragmentManager.setFragmentResult("extraSelectedRecipient", result)
        }

        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Only index 0 is checked. Inserting at 0 puts the banner above the information area and all
     * entries, and scrolling to position 0 brings it into view even when the list was scrolled
     * down.
     */
    fun showError(message: String) {
        // Replace an already shown error banner
        (section.takeIf { it.groupCount > 0 }?.getGroup(0) as? OakBannerItem)?.let { section.remove(it) }
        section.add(
            0,
            OakBannerItem(
                bannerType = OakBanner.OakBannerType.ERROR,
                messageTextConfig = OakTextConfig(OakText(message))
            )
        )
        binding?.recyclerViewRecipientList?.scrollToPosition(0)
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentTransactionRecipientListBinding.bind(view)
        binding = viewBinding
        viewBinding.apply {
            ViewCompat.setAccessibilityHeading(recipientListAppBar, true)
            val toolbar = recipientListAppBar.toolbar
            // Manage mode opens as a closable screen titled with the recipients string, and choose
            // mode gets a back arrow. Both toolbar actions run popOrFinish.
            if (viewModel.isManageRecipient) {
                toolbar.setupCloseToolbar(OakText(R.string.ptr_recipients)) { popOrFinish() }
            } else {
                toolbar.setupBackToolbar(OakText(R.string.generic_choose_recipient)) { popOrFinish() }
            }

            toolbar.inflateMenu(R.menu.recipient_list_menu)
            val menu = toolbar.menu
            // Single menu item, so it is safe to access the first item here
            val item = menu.getItem(0)
            searchMenuItem = item
            if (item != null) {
                // The search item starts enabled only when isEditMode is true. updateLoadingState
                // can later change this based on the view state.
                item.isEnabled = viewModel.isEditMode
                (item.actionView as? SearchView)?.apply {
                    // Expanding and collapsing search and every query change are forwarded to the
                    // view model. The list reads viewModel.searchQuery when it rebuilds, so
                    // highlighting follows the query held there.
                    afterTextChanged(
                        item,
                        { viewModel.onSearchExpanded() },
                        { viewModel.onSearchCollapsed() }
                    ) { query -> viewModel.onSearchQueryChanged(query) }
                }
            }

            recyclerViewRecipientList.adapter = adapter

            addRecipientFab.setOnClickListener {
                onAddRecipientClick()
            }

            newRecipientLinkButton.setOakLinkClickListener {
                viewModel.onCreatePaymentAccountClick()
            }
            // Chip scroll view insets
            chipScrollView.applyWindowInsetsPadding()

            recyclerViewRecipientList.applyWindowInsetsPadding()
            AppBarKeyboardScrollBehavior(viewLifecycleOwner, recyclerViewRecipientList, recipientListAppBar)

            // Set content description for chip bgpg
            if (viewModel.isManageRecipient) {
                // Manage mode gives this chip a different label. It is set before the content
                // description below is derived from the chip text.
                chipBgpg.setText(R.string.ptr_manage_recipient_bg_pg_tab_heading)
            }
            // The replacements are case-sensitive, so the text is uppercased first, and
            // Locale.ROOT keeps that the same in every device locale. For example, a label "Bg/Pg"
            // becomes "BG/PG" and then "Bankgiro/Plusgiro".
            val textValue = chipBgpg.text.toString().uppercase(Locale.ROOT)
                .replace("BG", "Bankgiro")
                .replace("PG", "Plusgiro")
            chipBgpg.contentDescription = textValue

            addRecipientFab.applyWindowInsetsMargin()

            // All three conditions must hold, including a corporate app configuration. When they
            // do, setUpManagedFragment is not called here, and the dialog's result, tagged
            // corpAuthErrorDialog, goes to confirmCorporateAuth below.
            if (this@TransactionRecipientListFragment.run {
                    AppConfigStore.get().isCorporate &&
                        viewModel.isManageRecipient && !viewModel.hasCorporateAuth.value
                }
            ) {
                // Only display error dialog when in manage mode and user doesn't have corporate auth
                this@TransactionRecipientListFragment.showCorporateAuthError(
                    errorMessage = R.string.payment_transfer_recipients_list_title,
                    tag = "corpAuthErrorDialog"
                )
            } else {
                setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
            }

            // The when covers all three header types, so it needs no else branch. NONE leaves the
            // section without an information area.
            val headerText = when (viewModel.headerType) {
                HeaderType.PAYMENT -> {
                    OakText(R.string.ptr_payment_edit_message)
                }

                HeaderType.TRANSFER -> {
                    OakText(R.string.ptr_transfer_edit_message)
                }

                // No header message needed to display
                HeaderType.NONE -> null
            }
            headerText?.let {
                section.add(
                    OakInformationAreaItem(
                        informationText = it
                    )
                )
            }

            // The section is added after the optional information area, so it already holds that
            // item when first shown.
            adapter.add(section)

            // Each emission keeps any error banner and information area and replaces the other
            // groups with one group per entry, built using the current search query.
            viewModel.recipientGroups.observe(
                viewLifecycleOwner,
                Observer { recipients ->
                    val keptGroups: List<Group> = (0 until section.groupCount).map { section.getGroup(it) }
                        .filter { it is OakBannerItem || it is OakInformationAreaItem }
                    // The section keeps the existing groups in their current order and then
                    // appends one group per entry. For example, with a banner, an information area
                    // and two map entries, it ends up with four groups in that order.
                    section.update(
                        keptGroups + recipients.entries.map { entry ->
                            appendRecipients(
                                entry,
                                viewModel.searchQuery,
                                viewModel.isManageRecipient
                            ) { recipient -> viewModel.onRecipientClick(recipient) }
                        }
                    )
                }
            )

            // Show error
            viewModel.errorMessage.observe(
                viewLifecycleOwner,
                Observer { message ->
                    showError(message)
                }
            )

            viewModel.animateChanges.observe(
                viewLifecycleOwner,
                Observer { animate ->
                    setItemAnimator(animate)
                }
            )

            // Toolbar navigation and this event both end in popOrFinish. The system back press
            // instead goes through viewModel.onNavigateBack, registered in onCreate.
            viewModel.navigateBack.observe(
                viewLifecycleOwner,
                Observer {
                    popOrFinish()
                }
            )

            // A change of the checked chip calls onCheckedChanged on this fragment, which passes
            // the matching AccountChip to the view model.
            binding?.recipientChipGroup?.setOnCheckedStateChangeListener(this@TransactionRecipientListFragment)

            viewModel.showSearchFeedback.observe(
                viewLifecycleOwner,
                Observer { visible ->
                    binding?.searchFeedback?.visibility = if (visible) View.VISIBLE else View.GONE
                }
            )

            // Add fragment result listeners
            setFragmentResultListener("extraChangeAccountName") { _, _ ->
                viewModel.getBaseInfo()
            }

            // Matches the tag passed to showErrorDialog in the non-corporate MobileBankId branch
            // of onAddRecipientClick.
            setFragmentResultListener("dialogExtendedBankId") { _, _ ->
                viewModel.onExtendedBankIdDialogResult()
            }

            // The delete is sent only when the view model still holds a pending recipient after
            // the dialog returns, and only when "Ta bort" was chosen (the dialog answers a back press too).
            setFragmentResultListener("deleteRecipientDialog") { _, result ->
                if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
                    viewModel.pendingDeleteRecipient?.let { viewModel.deleteRecipient(it) }
                }
            }

            // Each listener is tied to this fragment's lifecycle and receives results that other
            // screens or dialogs set on the parent fragment manager under the same key.
            setFragmentResultListener("extraGeneralErrorMessage") { _, _ ->
                viewModel.onGenericErrorResult()
            }

            // Matches the tag given to showCorporateAuthError in onViewCreated.
            setFragmentResultListener("corpAuthErrorDialog") { _, _ ->
                viewModel.confirmCorporateAuth()
            }
        }
    }

    /**
     * Chooses between three outcomes. A MobileBankId session without the
     * PaymentRegisterExternalRecipient link gets an error dialog: corporate users get one with no
     * tag, and others get one tagged dialogExtendedBankId that reports to
     * onExtendedBankIdDialogResult. Otherwise, a corporate user still lacking that link gets the
     * corporate auth error. Only when neither applies is the add-recipient activity started.
     */
    fun onAddRecipientClick() {
        if (sessionStore.currentSession().authenticationMethod is MobileBankId &&
            !TdeLinkProvider.hasLink("PaymentRegisterExternalRecipient")
        ) {
            if (AppConfigStore.get().isCorporate) {
                showErrorDialog(
                    title = R.string.add_recipient_title,
                    errorHtmlId = R.string.add_recipient_not_allowed_extended_bankid_message_corporate,
                    positiveButtonTextId = R.string.generic_ok,
                    fragmentManager = parentFragmentManager
                )
            } else {
                showErrorDialog(
                    tag = "dialogExtendedBankId",
                    title = R.string.add_recipient_title,
                    errorHtmlId = R.string.add_recipient_not_allowed_extended_bankid_message,
                    positiveButtonTextId = R.string.add_recipient_not_allowed_extended_bankid_message_positive_button,
                    fragmentManager = parentFragmentManager
                )
            }
        } else if (AppConfigStore.get().isCorporate && !TdeLinkProvider.hasLink("PaymentRegisterExternalRecipient")) {
            showCorporateAuthError(
                errorMessage = R.string.add_recipient_title,
                tag = null
            )
        } else {
            val activity = requireActivity()
            val managedRecipient = args.manageRecipient
            // The activity is looked up by its class name through Navigator and receives the
            // manageRecipient argument under extraManageRecipient. A RESULT_OK return reloads base
            // info through the launcher callback.
            val intent = Navigator.createIntent(
                activity,
                "se.belleto.calritix.feature.paymenttransfer.addrecipient.AddNewRecipientActivity"
            )
            intent.putExtra("extraManageRecipient", managedRecipient)
            launcher.launch(intent)
        }
    }

    /**
     * popBackStack returns false when the nav controller has nothing to pop, and then the hosting
     * activity is finished instead.
     */
    fun popOrFinish() {
        if (!NavHostFragment.findNavController(this).popBackStack()) {
            activity?.finish()
        }
    }

    /**
     * A DefaultItemAnimator is created only when another kind or none is set, so repeated true
     * values keep the current animator. False removes it, so list updates apply without animation.
     */
    fun setItemAnimator(animate: Boolean) {
        binding?.recyclerViewRecipientList?.let { recyclerView ->
            if (animate && recyclerView.itemAnimator !is DefaultItemAnimator) {
                recyclerView.itemAnimator = DefaultItemAnimator()
            } else if (!animate) {
                recyclerView.itemAnimator = null
            }
        }
    }

    /**
     * The cache lives outside the fragment, so it is cleared when the fragment itself is
     * destroyed, not merely its view. A later list then starts without the previous base info.
     */
    override fun onDestroy() {
        // Clear the cached base info
        PaymentTransferBaseInfoCache.baseInfo = null
        super.onDestroy()
    }

    /**
     * The fragment can outlive its view, for example on the back stack, so the binding is dropped
     * here to stop holding destroyed views.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and always enabled. While the fragment
        // is at least started, the system back press goes to viewModel.onNavigateBack instead of
        // the default handling.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onNavigateBack()
                }
            }
        )
    }

    /**
     * Repeats whatever the view model reports as its last API operation, and NONE also reloads
     * base info. A failed delete is retried only while a pending recipient is still held.
     * Otherwise the retry does nothing.
     */
    override fun onRetry() {
        when (viewModel.lastApiOperation) {
            RecipientListAPIOperation.GET_BASE_INFO_RESPONSE -> {
                viewModel.getBaseInfo()
            }
            RecipientListAPIOperation.DELETE_RECIPIENT -> {
                viewModel.pendingDeleteRecipient.let {
                    if (it != null) {
                        viewModel.deleteRecipient(it)
                    }
                }
            }
            RecipientListAPIOperation.NONE -> {
                viewModel.getBaseInfo()
            }
        }
    }
}

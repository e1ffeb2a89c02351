/*
 * Shows the review step of opening a deposit account: the chosen product and account name, the
 * mandatory and optional terms documents, an error banner and a footer that starts account
 * creation. The screen renders the ViewState of a CreateAccountReviewViewModel scoped to the
 * create-account nav graph, so that state lasts across destinations in the graph. On a first visit
 * it shows a loading state and asks the view model to start the flow. Server replies arrive in
 * handleResponse, which merges product and terms data into the state; LiveData changes then
 * re-render the list sections, and a direction flow drives navigation. A successful creation
 * refreshes the start page and opens a completion dialog, and an e-archive ticket reply downloads
 * a terms PDF.
 */
package se.belleto.calritix.feature.openaccount

import se.belleto.calritix.feature.openaccount.view.CreateAccountReviewFooterItem
import se.belleto.calritix.feature.openaccount.view.StepIndicatorApricotBackgroundListItem
import se.belleto.calritix.feature.openaccount.view.ViewStateStatus
import se.belleto.calritix.feature.openaccount.viewmodel.AccountInformation
import se.belleto.calritix.feature.openaccount.viewmodel.CreateAccountReviewViewModel
import se.belleto.calritix.feature.openaccount.viewmodel.TermsGroup
import se.belleto.calritix.feature.openaccount.viewmodel.TermsInformation
import se.belleto.calritix.feature.openaccount.service.ProductRequestHandler
import se.belleto.calritix.feature.openaccount.model.DepositProduct
import se.belleto.calritix.feature.openaccount.model.ProductTerms
import se.belleto.calritix.feature.openaccount.model.TermsCollection
import se.belleto.calritix.feature.openaccount.service.GetDepositProductTermsResponse
import se.belleto.calritix.feature.openaccount.service.PostDepositCreateAccountResponse
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.isSameLanguage
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.edocument.service.EArchiveTicketResponse
import se.belleto.calritix.lib.payment.utils.PdfFileDownloader
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Server replies reach this fragment through handleResponse from ProductRequestHandler. PDF
 * download results are passed on through handleDownloadResult from PdfFileDownloader.
 */
internal class CreateAccountReviewFragment : AwesomeFragment(), ProductRequestHandler, PdfFileDownloader {

    private lateinit var recyclerView: RecyclerView

    /**
     * The sections are added to the adapter once, in onViewCreated, and their items are replaced
     * in place by later update() calls.
     */
    private val accountSection = Section()
    private val mandatoryTermsSection = Section()
    private val optionalTermsSection = Section()
    private val footerSection = Section()
    private val bannerSection = Section()

    private val viewModel: CreateAccountReviewViewModel by navGraphViewModels(R.id.nav_graph_create_account)
    private val args: CreateAccountReviewFragmentArgs by navArgs()

    /**
     * Holds the dialog returned by showCompletionDialog after the account has been created, and
     * stays null until then.
     */
    internal var completionDialog: OakConfirmationDialog? = null

    /**
     * Each state emission is rendered with the fragment's visibility at that moment, because the
     * footer item depends on it.
     */
    private val stateObserver =
        Observer<CreateAccountReviewViewModel.ViewState> { state ->
            renderState(state, isVisible)
        }

    /**
     * When the launched feedback activity returns, the hosting activity finishes, whatever result
     * code comes back.
     */
    private val feedbackActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            activity?.finish()
        }

    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view_focus_mode
    override fun getAnalyticsScreenName(): String = "se.belleto.calritix.feature.openaccount.CreateAccountReviewFragment"

    /**
     * Re-renders the current state when visibility changes, so the footer is rebuilt with the new
     * isVisible value; nothing happens while the LiveData has no value.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)

        viewModel.liveData.value?.let { state ->
            renderState(state, isVisible)
        }
    }

    override fun getAnalyticsInfo(): AnalyticsInfo = analyticsCreateAccount()

    /**
     * Only a Loaded state that has an account changes the list. Any other status, or a null
     * account, leaves every section as it was last rendered.
     */
    private fun renderState(state: CreateAccountReviewViewModel.ViewState, isVisible: Boolean) {
        if (state.status == ViewStateStatus.Loaded) {
            state.account?.let { account ->
                val items = mutableListOf<Item<*>>()

                val accountName = account.name

                // A null product makes both the title and the rate null.
                val productName = account.product?.getName()
                val productRate = account.product?.getRate()
                val accountRateValue = productRate?.let {
                    getString(R.string.new_account_review_account_rate_value, it)
                }
                // When the product has no rate, 0 is passed in place of a string resource for the
                // rate description.
                val accountRateTitle = if (productRate != null) R.string.new_account_review_account_rate else 0

                val accountTitle = OakText(productName)
                val accountTextSectionHeading = OakText(R.string.new_account_your_choice)
                val description1 = OakText(R.string.new_account_review_account_name)
                val value1 = OakText(accountName)
                val description2 = OakText(accountRateTitle)
                val value2 = OakText(accountRateValue)

                items += OakHighlightAreaItem(
                    accountTitle,
                    OakHighlightAreaItem.TextConfig(accountTextSectionHeading),
                    null,
                    description1,
                    value1,
                    description2,
                    value2
                )

                accountSection.update(items)

                val terms = state.terms

                // A null group skips the update, so that section keeps its previous items instead
                // of being cleared.
                terms.mandatoryTerms?.let { mandatoryTerms ->
                    val mandatoryTermsItems = createTermsItems(
                        R.string.new_account_review_account_terms_mandatory,
                        mandatoryTerms
                    )

                    mandatoryTermsSection.update(mandatoryTermsItems)
                }

                terms.optionalTerms?.let { optionalTerms ->
                    val optionalTermsItems = createTermsItems(
                        R.string.new_account_review_account_terms_optional,
                        optionalTerms
                    )

                    optionalTermsSection.update(optionalTermsItems)
                }

                // The footer is rebuilt on every render with the captured state and visibility.
                // Its first callback sets the banner from the Failed status of that captured
                // state, the second requests account creation with the account name from the nav
                // args, and the third sets the banner from the mandatory terms.
                val footerItem = CreateAccountReviewFooterItem(
                    state,
                    isVisible,
                    {
                        updateErrorBanner(
                            state.status == ViewStateStatus.Failed
                        )
                    },
                    {
                        // The opening goes to the bank once every mandatory term has been opened.
                        viewModel.createAccount(args.accountName)
                    },
                    {
                        // The banner is shown while any mandatory term is unopened. For example,
                        // with two mandatory terms of which one has been opened, any() returns
                        // true and the banner appears. When there are no mandatory terms,
                        // orEmpty() yields an empty list, any() returns false and the banner is
                        // cleared.
                        updateErrorBanner(
                            terms.mandatoryTerms?.terms.orEmpty().any { !it.hasBeenOpened }
                        )
                    }
                )

                footerSection.update(listOf(footerItem))
            }
        }
    }

    /**
     * Builds a header followed by one PDF row per term, or returns an empty list for a group with
     * no terms, so that no lone header is shown.
     */
    private fun createTermsItems(@StringRes titleResId: Int, terms: TermsGroup): List<Item<*>> {
        val termsTitle = terms.title
        val termsItems = terms.terms

        if (termsItems.isEmpty()) {
            return emptyList()
        }

        // A blank group title falls back to the given string resource. For example, a title of " "
        // shows the mandatory or optional default heading.
        val termsHeaderText = when {
            termsTitle.isBlank() -> OakText(titleResId)
            else -> OakText(termsTitle)
        }

        val headerItem = OakHeaderItem(
            text = termsHeaderText
        )

        val termsItemizedList =
            termsItems.map { term ->
                val clickAction = {
                    viewModel.openTerms(term)
                }

                // A row shows the check icon only after its term has been opened; an unopened term
                // has no right-hand icon.
                val checkBoxIcon = if (term.hasBeenOpened) {
                    DrawableConfig(
                        drawableRes = R.drawable.oak_ic_check
                    )
                } else null

                // The accessibility text puts the generic PDF label before the term name.
                val contentDescriptionText = OakText(
                    "${getString(R.string.generic_pdf)}, ${term.terms.getName()}"
                )

                // Int.MAX_VALUE lines lets long term names wrap in full rather than being cut off.
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_pdf,
                    firstLineConfig = TextConfig(
                        text = OakText(term.terms.getName()),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    rightDrawableConfig = checkBoxIcon,
                    contentDescription = contentDescriptionText,
                    onItemClick = clickAction
                )
            }

        // The header always comes first, followed by the term rows in the group's order.
        val items = mutableListOf<Item<*>>(headerItem)
        items.addAll(termsItemizedList)

        return items
    }

    /**
     * With showError false, buildList yields an empty list, so the update removes any banner
     * already shown. With showError true, the section holds exactly one error banner.
     */
    private fun updateErrorBanner(showError: Boolean) {
        val items = buildList {
            if (showError) {
                add(
                    OakBannerItem(
                        OakBanner.OakBannerType.ERROR,
                        null,
                        OakText(R.string.new_account_review_alert_dialog_message)
                    )
                )
            }
        }

        bannerSection.update(items)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachRequestHandler(context)
    }

    /**
     * The adapter order is step indicator, account, mandatory terms, banner, optional terms,
     * footer. This places the error banner directly below the mandatory terms it refers to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)

        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(StepIndicatorApricotBackgroundListItem())
        adapter.add(accountSection)
        adapter.add(mandatoryTermsSection)
        adapter.add(bannerSection)
        adapter.add(optionalTermsSection)
        adapter.add(footerSection)

        recyclerView.adapter = adapter

        recyclerView.setupDecorations()

        val itemAnimator = recyclerView.itemAnimator

        // Turning off change animations stops rows from cross-fading when a re-render changes
        // them, for example when a check icon appears.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator
                .supportsChangeAnimations = false
        }

        val viewState = viewModel.liveData.value

        // A state that is already Loaded, for example when returning to this destination inside
        // the graph, is rendered at once as visible and nothing is requested again. Any other
        // status shows the loading state and starts the flow with the account type from the
        // activity's intent.
        if (viewState?.status == ViewStateStatus.Loaded) {
            viewModel.liveData.value?.let { state ->
                renderState(state, isVisible = true)
            }
        } else {
            setupLoadingState(args.loadingStateArgs)
            showLoadingState(args.loadingStateArgs)

            viewModel.startAddNewAccountFlow(activity?.intent?.accountType())
        }

        viewModel.liveData.observe(this, stateObserver)

        // collectLatest runs in the view lifecycle scope, so collection stops with the view. A
        // null direction is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.directionFlow.collectLatest {
                if (it != null) {
                    findNavController().navigate(it)
                }
            }
        }

        // A result from the external-app dialog makes the view model record the fallback for
        // opening a PDF term.
        setFragmentResultListener(DIALOG_EXTERNAL_APP_NAV) { _, _ ->
            viewModel.pdfTermOpenedFallback()
        }

        recyclerView.applyWindowInsets()
    }

    /**
     * The loading overlay for this exchange is hidden before the reply is dispatched by its
     * runtime type. A null reply, or one of a type not listed here, does nothing further.
     */
    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        hideLoadingOverlay(exchangeId, false)

        // A product reply is paired with the account name from the nav args; copy keeps the terms
        // and all other state fields.
        if (response is DepositProduct) {
            viewModel.updateState(
                viewModel.currentState.copy(account = AccountInformation(args.accountName, response))
            )
        } else if (response is GetDepositProductTermsResponse) {
            // Two groups are built: one from the product terms and one from the deposit terms,
            // which may now begin with the pre-contract entry.
            val depositTerms = prependPreContractInformation(response.terms())

            with(viewModel) {
                updateState(
                    currentState.copy(
                        terms = TermsInformation(
                            CreateAccountReviewViewModel.createTermsGroup(response.productTerms()),
                            CreateAccountReviewViewModel.createTermsGroup(depositTerms)
                        )
                    )
                )
            }
        } else if (response is PostDepositCreateAccountResponse) {
            with (response) {
                // With the new navigation enabled, the start page is marked dirty through an
                // event; otherwise the start page session is invalidated.
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    MainPageEvents.post(MainPageEvent.START_DIRTY)
                } else {
                    StartPageSession.invalidate(2)
                }

                val selectedAccountType = activity?.intent?.accountType()
                // Feedback counts as enabled only when the live state says true, so a missing
                // state counts as false.
                val isFeedbackEnabled = viewModel.liveData.value?.isFeedbackEnabled == true
                val depositAccount = response.depositAccount()

                completionDialog = showCompletionDialog(
                    accountType = selectedAccountType,
                    isFeedbackEnabled = isFeedbackEnabled,
                    accountInformation = depositAccount,
                    feedbackActivityResultLauncher = feedbackActivityResultLauncher
                )

                AnalyticsHelper.trackAction(analyticsCreateAccountPrefix() + "confirmed", null)
            }
        } else if (response is EArchiveTicketResponse) {
            // The download starts only when both the SAML ticket and the download link are
            // present. The ticket is posted as the SAMLResponse form field, the file is saved as
            // document.pdf, and a browser fallback is allowed.
            val link = response.getLinks()?.downloadLink()

            response.getSamlTicket()?.let { samlTicket ->
                if (link != null) {
                    val params = FileDownloadHelper.DownloadParams.Builder(FileDownloadHelper.Source.Link(link))
                    params.requestMethod(link.method)
                    params.contentType = "application/x-www-form-urlencoded"
                    params.useBrowserFallback = true
                    params.fileName = "document.pdf"
                    params.postFormData = mapOf("SAMLResponse" to samlTicket)
                    downloadDocumentBrowserFallback(params)
                }
            }
        }
    }

    /**
     * Adds a pre-contract information term in front of the given terms when the store config
     * enables it; otherwise the terms are returned unchanged.
     */
    private fun prependPreContractInformation(terms: TermsCollection?): TermsCollection? {
        if (!AppConfigStore.storeConfig.isPreContractTermsEnabled) {
            return terms
        }

        // The term id depends only on whether the current app language is Swedish. The URL also
        // carries the bank id from the current session.
        val termId = if (AppLocale.current().isSameLanguage(AppLocale.SWEDISH)) {
            "BL2894"
        } else {
            "BL2894E"
        }

        val termUrl =
            "https://internetbank.bank.example/ConditionsEarchive/download?bankid=${sessionStore.session.bankId}&id=$termId"

        val termTitle = getString(R.string.new_account_pre_contract_title)

        val termPreContract = ProductTerms(termTitle, termUrl, null)

        // Null terms, or a null terms list, return null, so no group is built from a pre-contract
        // entry alone.
        val preTerms = terms?.terms?.toMutableList() ?: return null

        // Inserting at index 0 lists the pre-contract entry first. The original collection title
        // is kept.
        preTerms.add(0, termPreContract)

        return TermsCollection(preTerms.toList(), terms.title)
    }

    companion object {
        private const val DIALOG_EXTERNAL_APP_NAV = "dialogExternalAppNavigation"
    }

    /**
     * Fragment results are passed on to the PDF download handling after the superclass has
     * processed them.
     */
    override fun onFragmentResult(requestCode: Int, bundledData: Bundle) {
        super.onFragmentResult(requestCode, bundledData)

        handleDownloadResult(requestCode, bundledData)
    }
}

/*
 * Runs the legacy cards overview screen. On resume it asks two view models to load credit and
 * debit card accounts, and each non-null account result runs updateCardsView. That method either
 * waits, launches the cards activity or puts LegacyCardsOverviewFragment into the content
 * container. Hosted fragments call the listener methods to set the title, link their pager to the
 * card carousel and show warning, attention and error banners. Youth customers never fetch or
 * observe credit card data. The back handler pops fragments and undoes the app bar, banner and
 * title changes made by showStatusMessage and openSupplementaryCardDetails.
 */
package se.belleto.calritix.cards.overview

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Slide
import androidx.viewpager2.widget.ViewPager2
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.SupplementaryCardListListener
import se.belleto.calritix.cards.creditcard.model.SupplementaryCard
import se.belleto.calritix.cards.creditcard.service.GetCreditCardResponse
import se.belleto.calritix.cards.creditcard.viewmodel.CreditCardViewModel
import se.belleto.calritix.cards.databinding.ActivityLegacyCardsOverviewBinding
import se.belleto.calritix.cards.databinding.NoCardsBinding
import se.belleto.calritix.cards.debitcard.model.DebitCard
import se.belleto.calritix.cards.debitcard.viewmodel.DebitCardViewModel
import se.belleto.calritix.cards.digitalwallet.util.DigitalWalletEnrollmentResultHandler
import se.belleto.calritix.cards.model.BasicCardAccount
import se.belleto.calritix.cards.model.WarningMessage
import se.belleto.calritix.cards.supplementarycard.SupplementaryCardDetailsFragment
import se.belleto.calritix.cards.viewmodel.CardViewModel
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.createCardsIntent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.model.CardAccount
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText

class LegacyCardsOverviewActivity : AwesomeActivity(), LegacyCardsOverviewFragment.CardsOverviewListener, CardDetailsListener,
    SupplementaryCardListListener {

    override fun getLayoutId() = R.layout.activity_legacy_cards_overview

    override fun getContainerId() = R.id.activity_cards_new_overview

    override fun getTitleResId() = R.string.cards_overview_title

    override fun isBackEnabled() = true

    /**
     * A null account or an empty name leaves the current title unchanged rather than blanking it.
     */
    override fun updateTitleForAccount(account: BasicCardAccount?) {
        val name = account?.name
        if (!name.isNullOrEmpty()) {
            updateTitle(name)
        }
    }

    /**
     * This reuses the same error banner that updateWarningBanner controls, so a later
     * updateWarningBanner(false) or showStatusMessage call hides this warning again.
     */
    override fun showTopWarning(message: WarningMessage) {
        binding.activityCardsNewOverviewErrorBanner.apply {
            setTitle(OakText(message.title))
            setMessageText(message.message)
            visibility = View.VISIBLE
            ViewUtil.scrollTo(this)
        }
    }

    /**
     * Links the carousel's indicator to the given pager so that paging moves both together.
     */
    override fun attachPager(pager: ViewPager2) {
        binding.activityCardsNewOverviewCardCarousel.attachToViewPager(pager)
    }

    /**
     * Starts by hiding the error banner, then fills the warning banner from the matching view
     * model and the attention message from the credit view model. Note that it does not hide a
     * banner already shown when the new card has no message of its own.
     */
    override fun showStatusMessage(account: BasicCardAccount?) {
        updateWarningBanner(false)
        // Only SupplementaryCard and DebitCard have a view model for closable warnings, so any
        // other account type gets no warning banner.
        val viewModel: CardViewModel? = when (account) {
            is SupplementaryCard -> creditCardViewModel
            is DebitCard -> debitCardViewModel
            else -> null
        }
        // When several warnings share the card id, the last one in the list wins.
        val cardIdWarningMessage = viewModel?.closableWarningMessages?.lastOrNull { it.cardId == account?.id }
        if (cardIdWarningMessage != null && !cardIdWarningMessage.isClosed) {
            binding.activityCardsNewOverviewWarningBanner.apply {
                setTitle(OakText(cardIdWarningMessage.title))
                setMessageText(cardIdWarningMessage.message)
                setButtonOnClickListener {
                    // Marking the message closed makes later showStatusMessage calls for this card
                    // skip it, because the same object stays in the view model.
                    cardIdWarningMessage.isClosed = true
                    visibility = View.GONE
                }
                visibility = View.VISIBLE
                if (cardIdWarningMessage.scrollToView) {
                    ViewUtil.scrollTo(this)
                    // Clearing the flag makes the scroll happen once per message, not every time
                    // the card is reselected.
                    cardIdWarningMessage.scrollToView = false
                }
            }
        }
        // Attention messages always come from the credit view model, whatever the account type,
        // and are matched by card id.
        val message = creditCardViewModel.attentionMessages.lastOrNull { it.cardId == account?.id }
        if (message != null && !message.isClosed) {
            binding.activityCardsNewOverviewAttentionMessage.apply {
                setTitleText(OakText(message.title))
                setContentText(OakText(message.message))
                setOnAttentionMessageCloseListener {
                    message.isClosed = true
                }
                visibility = View.VISIBLE
            }
        }
        showBackButton(true)
        binding.activityCardsNewOverviewAppbar.setExpanded(true)
        val name = account?.name
        if (!name.isNullOrEmpty()) {
            updateTitle(name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both bindings wrap the same coordinator layout. They must be assigned here, because any
        // earlier use of the lateinit fields throws.
        binding = ActivityLegacyCardsOverviewBinding.bind(contentView.findViewById(R.id.coordinator_layout))
        bindingNoCards = NoCardsBinding.bind(binding.root)

        DigitalWalletEnrollmentResultHandler.handleDigitalWalletEnrollmentResult(
            intent,
            supportFragmentManager,
            this::finish
        ) { message ->
            showTopWarning(message)
        }

        // An activated page hides the add-card button, and a deactivated page shows it again.
        binding.activityCardsNewOverviewCardCarousel.setOnActivatedChangeListener { isActivated: Boolean ->
            binding.activityCardsNewOverviewCardCarousel.setAddCardButtonVisibility(!isActivated)
        }

        binding.activityCardsNewOverviewCardCarousel.setSelectedCardChangedListener { card ->
            updateTitleForAccount(card)
        }

        binding.activityCardsNewOverviewCardCarousel.setOnNewCardClickListener {
            startCardsLauncher(NO_EXTRA_FLAGS)
        }

        binding.activityCardsNewOverviewCardCarousel.setDebitCardUpgradeActionClickListener { card ->
            openCardSettings(card)
        }

        val store = sessionStore
        // Youth customers never observe credit account data. As a result, creditCardObserver never
        // calls updateCardsView for them, and only the debit observer does.
        if (store.sessionData.customerType != CustomerType.YOUTH) {
            creditCardViewModel.accountLiveData.observe(this, creditCardObserver)
        }

        debitCardViewModel.accountLiveData.observe(this, debitCardObserver)

        if (store.sessionData.customerType != CustomerType.YOUTH) {
            creditCardViewModel.failedFetchPinCodeLiveData.observe(this) { message ->
                showTopWarning(message)
            }
        }
        debitCardViewModel.failedFetchPinCodeLiveData.observe(this) { message ->
            showTopWarning(message)
        }
        debitCardViewModel.sendDomesticInternetPaymentErrorsLiveData.observe(this, debitCardStatusObserver)

        binding.activityCardsNewOverviewInternetPurchasesTurnedOffBySystemMessage.apply {
            setOnAttentionMessageCloseListener {
                visibility = View.GONE
            }
        }
    }

    /**
     * Fetching happens before super.onResume and only for a logged-in session that is not in a
     * challenge. A view model that already reports an error is not asked to fetch again.
     */
    override fun onResume() {
        val store = sessionStore
        if (store.sessionData.isLoggedIn() && !isChallenge()) {
            if (!creditCardViewModel.hasError() && store.sessionData.customerType != CustomerType.YOUTH) {
                creditCardViewModel.fetchAccounts()
            }
            if (!debitCardViewModel.hasError()) {
                debitCardViewModel.fetchAccounts()
            }
        }
        super.onResume()
    }

    lateinit var binding: ActivityLegacyCardsOverviewBinding

    lateinit var bindingNoCards: NoCardsBinding

    val creditCardViewModel: CreditCardViewModel by lazy {
        ViewModelProviders.of(this).get(
            CreditCardViewModel::class.java
        )
    }

    val debitCardViewModel: DebitCardViewModel by lazy {
        ViewModelProviders.of(this).get(
            DebitCardViewModel::class.java
        )
    }

    /**
     * Null emissions are ignored, so only a loaded response refreshes the cards view.
     */
    val creditCardObserver = Observer<GetCreditCardResponse> { accountDetails ->
        if (accountDetails == null) return@Observer
        updateCardsView()
    }

    val debitCardObserver = Observer<Any?> { accountDetails ->
        if (accountDetails == null) return@Observer
        updateCardsView()
    }

    /**
     * Any non-null error shows the internet-purchases message. Only the close listener set in
     * onCreate hides it again.
     */
    val debitCardStatusObserver = Observer<Any?> { debitCardWarning ->
        if (debitCardWarning == null) return@Observer
        binding.activityCardsNewOverviewInternetPurchasesTurnedOffBySystemMessage.visibility = View.VISIBLE
    }

    /**
     * Registering in a field initializer happens before the activity is started, as the result API
     * requires. A result without extras is passed on as an empty Bundle.
     */
    val cardsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onResultCode(result.resultCode, result.data?.extras ?: Bundle())
    }

    /**
     * With more than one back-stack entry, the top fragment is popped. Leaving the supplementary
     * card details only restores the app bar that openSupplementaryCardDetails hid. Leaving any
     * other fragment resets the banners, carousel, app bar and title. With one or no entries, the
     * activity finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            val active = supportFragmentManager.findFragmentById(R.id.activity_cards_new_overview_content)
            if (active is SupplementaryCardDetailsFragment) {
                binding.activityCardsNewOverviewAppbar.visibility = View.VISIBLE
            } else {
                updateWarningBanner(true)
                binding.activityCardsNewOverviewWarningBanner.visibility = View.GONE
                binding.activityCardsNewOverviewCardCarousel.setPageActivated(false)
                binding.activityCardsNewOverviewCardCarousel.setAddCardButtonVisibility(true)
                binding.activityCardsNewOverviewAttentionMessage.visibility = View.GONE
                binding.activityCardsNewOverviewErrorBanner.visibility = View.GONE
                showBackButton(NavigationConfigs.ShowNewNavigation.isEnabled)
                binding.activityCardsNewOverviewAppbar.setExpanded(true)
                updateTitleRes(R.string.cards_overview_title)
            }
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * This only acts when credit data failed to load or the customer is a youth customer;
     * otherwise nothing happens. It then returns early while debit data is fine and the
     * ActiveDebitCardMenu flag is true or missing.
     */
    fun updateCardsView() {
        if (creditCardViewModel.hasError() || sessionStore.sessionData.customerType == CustomerType.YOUTH) {
            if (!debitCardViewModel.hasError()) {
                // Wait for the debit cards while the debit card menu is active
                if (TdeLinkProvider.Cards.getBooleanValueOrTrue("ActiveDebitCardMenu")) {
                    return
                }
            }
            if (binding.activityCardsNewOverviewCardCarousel.hasCards()) {
                // With mask 1, the first argument of createCardsIntent becomes false and the
                // second becomes false.
                startCardsLauncher(START_CREDIT_CARD_NAVIGATION)
            } else {
                // This branch only runs when hasCards() is false. The no-cards title and copy text
                // are therefore always VISIBLE here, and so is the carousel.
                bindingNoCards.cardsNoCardsPageTitle.visibility =
                    if (!binding.activityCardsNewOverviewCardCarousel.hasCards()) View.VISIBLE else View.GONE
                bindingNoCards.cardsNoCardsCopyText.visibility =
                    if (!binding.activityCardsNewOverviewCardCarousel.hasCards()) View.VISIBLE else View.GONE
                binding.activityCardsNewOverviewCardCarousel.visibility =
                    if (!binding.activityCardsNewOverviewCardCarousel.hasCards()) View.VISIBLE else View.GONE
            }

            // The overview fragment is added only once, on an empty back stack. It receives the
            // two booleans from the launching intent.
            if (supportFragmentManager.backStackEntryCount == 0 && isFragmentNotAdded("se.belleto.calritix.cards.LegacyCardsNewOverviewFragment")) {
                val startCreditCardNavigation = intent.getBooleanExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartApplyForCreditCard", false)
                val startChangeCreditLimit = intent.getBooleanExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartChangeCreditLimit", false)
                val fragment = LegacyCardsOverviewFragment()
                fragment.startApplyForCreditCard = startCreditCardNavigation
                fragment.startChangeCreditLimit = startChangeCreditLimit
                replaceFragment(fragment, R.id.activity_cards_new_overview_content, true, true, 0, 0)
            }
            // The overdraft banner is shown only while the overview is the top screen, meaning one
            // or no back-stack entries.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                updateWarningBanner(true)
            }
        }
    }

    /**
     * The error banner appears only when show is true and the loaded credit response reports a
     * visible overdraft. A null response, false or show=false all hide it.
     */
    fun updateWarningBanner(show: Boolean) {
        if (show) {
            val creditCardResponse = creditCardViewModel.accountLiveData.value
            if (creditCardResponse?.isOverdraftVisible == true) {
                binding.activityCardsNewOverviewErrorBanner.visibility = View.VISIBLE
                ViewUtil.scrollTo(binding.activityCardsNewOverviewErrorBanner)
                return
            }
        }
        binding.activityCardsNewOverviewErrorBanner.visibility = View.GONE
    }

    companion object {

        private const val NO_EXTRA_FLAGS = 0

        /**
         * These are bit flags for startCardsLauncher: bit 0 has the value 1 and bit 1 has the
         * value 2, so both can be combined in one mask.
         */
        private const val START_CREDIT_CARD_NAVIGATION = 1 shl 0
        private const val START_CHANGE_CREDIT_LIMIT = 1 shl 1

        fun setFragmentTransitions(fragment: AwesomeFragment) {
            // The fragment slides in from the bottom and leaves toward the top.
            fragment.enterTransition = Slide(Gravity.BOTTOM)
            fragment.exitTransition = Slide(Gravity.TOP)
        }
    }

    /**
     * Each flag bit becomes one boolean for createCardsIntent. For example, NO_EXTRA_FLAGS (0)
     * gives true and false, while START_CREDIT_CARD_NAVIGATION (1) gives false and false.
     */
    fun startCardsLauncher(extractMask: Int) {
        createCardsIntent(
            this,
            (extractMask and START_CREDIT_CARD_NAVIGATION) == 0,
            (extractMask and START_CHANGE_CREDIT_LIMIT) != 0
        ).let {
            cardsLauncher.launch(it)
        }
    }

    /**
     * The card is passed to the settings fragment under the argumentCardAccount key.
     */
    override fun openCardSettings(card: BasicCardAccount) {
        val fragment = LegacyCardSettingsFragment()
        fragment.arguments = bundleOf("argumentCardAccount" to card)
        showFragment(fragment)
    }

    /**
     * This does nothing when the details fragment is already added or no main account is given.
     * Otherwise it hides the app bar, which onBackPressed shows again when this fragment is
     * popped.
     */
    override fun openSupplementaryCardDetails(card: SupplementaryCard, account: CardAccount?) {
        if (isFragmentNotAdded("se.belleto.calritix.cards.SupplementaryCardDetailsFragment") &&
            account != null
        ) {
            updateTitle(card.name)
            showBackButton(true)
            binding.activityCardsNewOverviewAppbar.visibility = View.GONE
            val fragment = SupplementaryCardDetailsFragment()
            fragment.arguments = bundleOf(
                "argumentSupplementaryCard" to card,
                "argumentMainCard" to account
            )
            setFragmentTransitions(fragment)
            replaceFragment(fragment, R.id.activity_cards_new_overview_content, true, true, 0, 0)
        }
    }

    /**
     * Only result code 102 closes this activity; every other result, and its bundle, is ignored.
     */
    override fun onResultCode(resultCode: Int, bundledData: Bundle) {
        if (resultCode == 102) {
            finish()
        }
    }
}

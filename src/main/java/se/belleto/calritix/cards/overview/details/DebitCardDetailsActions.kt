package se.belleto.calritix.cards.overview.details

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.credentialsdetails.viewmodel.VerificationType
import se.belleto.calritix.cards.digitalwallet.model.DigitalWalletEnrollmentCardData
import se.belleto.calritix.cards.extensions.isCardsFeatureEnabled
import se.belleto.calritix.cards.info.CardDetailsFragment
import se.belleto.calritix.cards.overview.CardsOverviewFragmentDirections
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.CreditCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewEffect
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.TrackAndTraceNavigation
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.navigation.cards.model.CreditCardPinConfig
import se.belleto.calritix.core.navigation.cards.model.DebitCardPinConfig
import se.belleto.calritix.core.navigation.createCardBlockIntent
import se.belleto.calritix.core.navigation.createDebitCardPinIntent
import se.belleto.calritix.core.navigation.createNewPinIntent
import se.sparbankerna.calritix.R

/** The argument naming the card a debit card details screen shows. */
internal const val ARGUMENT_CARD_ID = "argumentCardId"

/** What an activity started from a card's details answered: the card changed, or nothing happened. */
enum class ActivityResult { ItemUpdated, Cancelled }

/** What the debit card details' card information does once the customer may see it. */
sealed class DebitCardAction {
    data object ShowCardDetails : DebitCardAction()
}

private const val CARD_ACTIVATION_ACTIVITY = "se.belleto.calritix.cards.cardactivation.CardActivationActivity"
private const val ORDER_NEW_CARD_ACTIVITY = "se.belleto.calritix.cards.ordernewcard.OrderNewCardActivity"
private const val CARD_OFFERS_ACTIVITY = "se.belleto.calritix.cards.cardoffers.CardOffersActivity"

/** The nav controller of the overview's graph, which the details below the carousel belong to. */
internal fun Fragment.requireNavControllerBottom(): NavController = findNavController()

/** The upgrade banner orders the newer card. */
internal fun DebitCardBottomDetailsFragment.onUpgradeClick() {
    deliveryLauncher.launch(Navigator.createIntent(requireContext(), ORDER_NEW_CARD_ACTIVITY))
}

/** A delivered card is activated. */
internal fun DebitCardBottomDetailsFragment.onApproveForDelivery(card: DetailedDebitCard) {
    activationLauncher.launch(
        Navigator.createIntent(requireContext(), CARD_ACTIVATION_ACTIVITY)
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardId", card.id)
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardName", card.name)
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardNumber", card.number)
    )
}

/** A card that waits for its PIN gets one chosen. */
internal fun DebitCardBottomDetailsFragment.onSelectPinCode(card: DetailedDebitCard) {
    pinLauncher.launch(createNewPinIntent(requireContext(), card.id))
}

/** An ordered card's status: the customer follows the order among their cases. */
internal fun DebitCardBottomDetailsFragment.onAwaitedCardClick(card: DetailedDebitCard) = onMyCardClick(card.id)

internal fun DebitCardBottomDetailsFragment.onInstantIssuingClick(card: DetailedDebitCard) {
    showInstantIssuingConsent(card.id)
}

@Suppress("UNUSED_PARAMETER")
internal fun DebitCardBottomDetailsFragment.onMyCardClick(cardId: String) {
    startActivity(TrackAndTraceNavigation.generateIntent(requireContext()))
}

/** Using the card before it arrives: adding it to a digital wallet. */
@Suppress("UNUSED_PARAMETER")
internal fun DebitCardBottomDetailsFragment.onUseCaseClick(cardId: String) {
    (overviewViewModel.currentCard.value as? DetailedDebitCard)?.let { onDigitalWalletSettingsClicked(it) }
}

/** The card's number and expiry; the customer signs first unless the card services let them see it directly. */
internal fun DebitCardBottomDetailsFragment.onCardInformationClicked(card: DetailedDebitCard) {
    overviewViewModel.cardDetailsPageVerificationType =
        if (isCardsFeatureEnabled()) VerificationType.NONE else VerificationType.SIGNING
    cardCredentialsViewModel.showCardDetails()
}

internal fun DebitCardBottomDetailsFragment.onPinClicked(card: DetailedDebitCard) {
    pinLauncher.launch(createDebitCardPinIntent(requireContext(), DebitCardPinConfig(card.name, card.id)))
}

/** Blocking: for a while where the card allows it, else for good with a new card. */
internal fun DebitCardBottomDetailsFragment.onBlockAndReplaceClicked(card: DetailedDebitCard) {
    if (card.tempBlockAllowed) {
        requireNavControllerBottom().navigate(R.id.action_to_debitCardBlockFragment)
    } else {
        blockLauncher.launch(
            createCardBlockIntent(
                requireContext(),
                card.id,
                card.productImageUrl.orEmpty(),
                if (card.services.hardBlockAvailable) CardBlockType.BLOCK else CardBlockType.BLOCK_AND_REPLACE,
                card.product.name
            )
        )
    }
}

internal fun DebitCardBottomDetailsFragment.onTempUnblockCardClick(card: DetailedDebitCard) {
    overviewViewModel.onAction(CardOverviewAction.SetCardAccess(card.id, accessOn = true))
}

internal fun DebitCardBottomDetailsFragment.onCardSettingsClicked(card: DetailedDebitCard) {
    requireNavControllerBottom().navigate(
        CardsOverviewFragmentDirections.actionToDebitCardSettings(DebitCardSettingsFragmentInput.of(card))
    )
}

internal fun DebitCardBottomDetailsFragment.onDigitalWalletSettingsClicked(card: DetailedDebitCard) {
    requireNavControllerBottom().navigate(
        CardsOverviewFragmentDirections.actionToDebitCardWallets(
            DigitalWalletEnrollmentCardData.of(card),
            clickToPayAvailable = card.digitalWalletsEnrollmentAvailable,
            // The wallet app is on the maker's phones only.
            samsungPayAvailable = card.digitalWalletsEnrollmentAvailable &&
                android.os.Build.MANUFACTURER.equals("samsung", ignoreCase = true)
        )
    )
}

/** Opens what the overview's view model asks for the selected card. */
internal fun Fragment.handleEffect(effect: CardOverviewEffect) {
    when (effect) {
        CardOverviewEffect.ShowCreditInformation ->
            requireNavControllerBottom().navigate(R.id.action_to_creditInformationFragment)
        is CardOverviewEffect.ShowCardOffers -> startActivity(
            Navigator.createIntent(requireContext(), CARD_OFFERS_ACTIVITY).putExtra(
                "se.belleto.calritix.core.navigation.CardsNavigation.extraCardOfferCardType",
                effect.offerCardType.cardType
            )
        )
        is CardOverviewEffect.ShowViewPin ->
            startActivity(createDebitCardPinIntent(requireContext(), CreditCardPinConfig(effect.cardId)))
        is CardOverviewEffect.ShowCreditCardSettings -> requireNavControllerBottom().navigate(
            CardsOverviewFragmentDirections.actionToCreditCardSettings(CreditCardSettingsFragmentInput.of(effect.card))
        )
        is CardOverviewEffect.ShowCardInformation ->
            CardDetailsFragment.newInstance(effect.card.number, effect.card.expiryDate)
                .show(parentFragmentManager, CardDetailsFragment::class.java.name)
        is CardOverviewEffect.ShowCreditCardBlock -> requireNavControllerBottom().navigate(
            CardsOverviewFragmentDirections.actionToCreditCardBlock(
                issuerPanReference = effect.card.issuerPanReference,
                mainCardId = effect.card.mainCardId ?: effect.card.id,
                cardId = effect.card.id
            )
        )
        is CardOverviewEffect.ShowSupplementaryCardDetails -> requireNavControllerBottom().navigate(
            CardsOverviewFragmentDirections.actionToSupplementaryCardDetails(effect.cardId)
        )
    }
}

package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val CARDS_OVERVIEW_ACTIVITY = "se.belleto.calritix.cards.overview.CardsOverviewActivity"

/** Opens the cards with the credit card application started. */
const val EXTRA_START_APPLY_FOR_CREDIT_CARD = "se.belleto.calritix.core.navigation.CardsNavigation.extraStartApplyForCreditCard"

/** Opens the cards with the credit limit change started. */
const val EXTRA_START_CHANGE_CREDIT_LIMIT = "se.belleto.calritix.core.navigation.CardsNavigation.extraStartChangeCreditLimit"

/**
 * The cards, going on to the credit card application when [startApplyForCreditCard] or to the
 * credit limit change when [startChangeCreditLimit].
 */
fun createCardsIntent(
    context: Context,
    startApplyForCreditCard: Boolean = false,
    startChangeCreditLimit: Boolean = false
): Intent = Navigator.createIntent(context, CARDS_OVERVIEW_ACTIVITY)
    .putExtra(EXTRA_START_APPLY_FOR_CREDIT_CARD, startApplyForCreditCard)
    .putExtra(EXTRA_START_CHANGE_CREDIT_LIMIT, startChangeCreditLimit)

fun getCardsIntent(context: Context): Intent = createCardsIntent(context)

/** The cards overview of the new navigation. */
fun createCardsOverviewIntent(context: Context): Intent = Navigator.createIntent(context, CARDS_OVERVIEW_ACTIVITY)

/** The block flow for the card [cardId], shown with its image and product name. */
fun createCardBlockIntent(
    context: Context,
    cardId: String,
    cardImageUrl: String,
    blockType: se.belleto.calritix.core.navigation.cards.model.CardBlockType,
    cardProductName: String
): Intent = Navigator.createIntent(context, "se.belleto.calritix.cards.blockandreplace.CardBlockAndReplaceActivity")
    .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraBlockCardId", cardId)
    .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraBlockCardImageUrl", cardImageUrl)
    .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraCardBlockType", blockType)
    .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraCardProductName", cardProductName)

/** A new PIN for the card [cardId]; without one, the customer picks the card first. */
fun createNewPinIntent(context: Context, cardId: String? = null): Intent =
    Navigator.createIntent(context, "se.belleto.calritix.cards.pin.newpin.NewPinActivity")
        .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId", cardId)

/** The PIN of a card. */
fun createDebitCardPinIntent(
    context: Context,
    pinConfig: se.belleto.calritix.core.navigation.cards.model.PinConfig
): Intent = Navigator.createIntent(context, "se.belleto.calritix.cards.pin.viewpin.PinViewActivity")
    .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraPinCodeType", pinConfig)

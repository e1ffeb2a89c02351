package se.belleto.calritix.cards.overview

import se.belleto.calritix.core.ui.BaseActivity
import se.sparbankerna.calritix.R

/**
 * The cards: the overview with its carousel and the selected card's details, and the card screens its
 * graph (nav_graph_cards_overview) leads to. Opened by createCardsIntent/createCardsOverviewIntent and the
 * deep links PrivateCardOverview and DigitalWallet (whose data the overview reads from this intent).
 */
class CardsOverviewActivity : BaseActivity(R.layout.nav_host_cards_overview)

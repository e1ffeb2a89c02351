package se.belleto.calritix.cards.extensions

import androidx.recyclerview.widget.RecyclerView

/** The card list of a card action's step, as [setupCardsRecyclerView]. */
fun RecyclerView.setupRecyclerView() = setupCardsRecyclerView()

/** As [setupCardsRecyclerView]. */
fun RecyclerView.applyCommonCardsConfig() = setupCardsRecyclerView()

package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

/** A card of the daily finances page: the adapter's offer at [index] (0 to 3). */
class ActionCallback(private val adapter: DailyFinancesAdapter, private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> adapter.firstOffer()
        1 -> adapter.secondOffer()
        2 -> adapter.thirdOffer()
        else -> adapter.fourthOffer()
    }
}

/** A card of the insurances page: the adapter's offer at [index] (0 to 3). */
class InsuranceCardClickHandler(private val adapter: InsurancesAdapter, private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> adapter.firstOffer()
        1 -> adapter.secondOffer()
        2 -> adapter.thirdOffer()
        else -> adapter.fourthOffer()
    }
}

/** A card of the pension page: the adapter's offer at [index] (0 to 4). */
class PensionCardClickHandler(private val adapter: PensionAdapter, private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> adapter.firstOffer()
        1 -> adapter.secondOffer()
        2 -> adapter.thirdOffer()
        3 -> adapter.fourthOffer()
        else -> adapter.fifthOffer()
    }
}

/** A card of the property page: the adapter's offer at [index] (0 to 2). */
class PropertyCardClickHandler(private val adapter: PropertyAdapter, private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> adapter.firstOffer()
        1 -> adapter.secondOffer()
        else -> adapter.thirdOffer()
    }
}

/** A card of the save buffer page: the adapter's offer at [index] (0 to 2). */
class SaveBufferCardClickHandler(private val adapter: SaveBufferAdapter, private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> adapter.firstOffer()
        1 -> adapter.secondOffer()
        else -> adapter.thirdOffer()
    }
}

package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The order flow's first page (nav_graph_order_new_card's order_new_card_fragment): whether the debit card is
 * ordered at once, whether the customer has a card with the bank, the card concept's name (a concept flow when
 * [isConcept]), and whether the page offers a new card in place of a blocked one.
 */
data class OrderNewCardFragmentArgs(
    val startDebitCardOrder: Boolean = false,
    val hasCardWithinBank: Boolean = true,
    val conceptName: String? = null,
    val isConcept: Boolean = false,
    val isBlockAndReplace: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrderNewCardFragmentArgs = OrderNewCardFragmentArgs(
            bundle.getBoolean("startDebitCardOrder", false),
            bundle.getBoolean("hasCardWithinBank", true),
            bundle.getString("conceptName"),
            bundle.getBoolean("isConcept", false),
            bundle.getBoolean("isBlockAndReplace", false)
        )
    }
}

/** The debit card's start page: the card concept's name, if any. */
data class OrderNewDebitCardStartFragmentArgs(val conceptName: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OrderNewDebitCardStartFragmentArgs(bundle.getString("conceptName"))
    }
}

/** The account step: the card concept's name, if any. */
data class SelectAccountFragmentArgs(val conceptName: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SelectAccountFragmentArgs(bundle.getString("conceptName"))
    }
}

/** The verify step: the card concept's name, if any. */
data class VerifyNewDebitCardOrderFragmentArgs(val conceptName: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = VerifyNewDebitCardOrderFragmentArgs(bundle.getString("conceptName"))
    }
}

/** The prices sheet: the card concept's name, if any. */
data class DebitCardPriceInfoBottomSheetDialogFragmentArgs(val conceptName: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DebitCardPriceInfoBottomSheetDialogFragmentArgs(bundle.getString("conceptName"))
    }
}

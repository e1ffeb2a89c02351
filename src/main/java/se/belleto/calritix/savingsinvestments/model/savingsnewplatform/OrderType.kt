package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The kind of a fund order: a single order, one of a monthly saving, or half of a switch between funds. */
enum class OrderType(@StringRes val stringRes: Int) {
    ORDER(R.string.investment_order_type_order),
    REGULAR_ORDER(R.string.investment_order_type_regular_order),
    SWITCH_ORDER(R.string.investment_order_type_switch_order),
}

package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.view.View

/** A tap on the cards page's action card or its button. */
internal class CardClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = action()
}

/** A tap on a row of the cards page. */
internal class ListItemClickListener(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}

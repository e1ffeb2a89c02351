package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.view.View

/** The add car page's ownership buttons: [kind] 0 leased, 1 owned, handed to [handler]. */
class CarOwnershipClickListener(private val handler: MortgageMoreActionHandler, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) = handler(kind == 0)
}

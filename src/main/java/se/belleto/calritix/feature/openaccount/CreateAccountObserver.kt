/*
 * Acts as one observer function for two screens, and the constructor's type code picks both the
 * cast and the rendering. Code 0 treats the emitted value as a DepositProduct for
 * CreateAccountFragment. Any other code treats it as a ViewState for CreateAccountReviewFragment.
 * Null emissions are ignored in both branches, and a fragment that does not match its type code
 * fails the cast on the first emission.
 */
package se.belleto.calritix.feature.openaccount

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.openaccount.model.DepositProduct
import se.belleto.calritix.feature.openaccount.viewmodel.CreateAccountReviewViewModel

class CreateAccountObserver(
    private val fragment: AwesomeFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val fragment = fragment as CreateAccountFragment
                (data as DepositProduct?)?.let { product ->
                    val product = product.name
                    // The subtitle becomes the step-one header formatted with the product name; if
                    // the view is null, only populateForm runs.
                    fragment.subtitleSteps?.let {
                        it.text =
                            fragment.getString(R.string.new_account_step1_header).format(product)
                    }
                    fragment.populateForm()
                }
            }
            else -> {
                val fragment = fragment as CreateAccountReviewFragment
                val state = data as CreateAccountReviewViewModel.ViewState?
                state?.let { viewState ->
                    fragment.renderState(viewState, true)
                }
            }
        }
    }

}

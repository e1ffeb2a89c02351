package se.belleto.calritix.feature.openaccount

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of CreateAccountReviewFragment (nav_graph_create_account): the name given to the account
 * and its product (the review shows [accountName], the name the account is opened with); [accountTerm] is by
 * default [accountName], [loadingStateArgs] the text shown while the bank is asked.
 */
data class CreateAccountReviewFragmentArgs(
    val accountName: String,
    val productId: String,
    val accountTerm: String? = accountName,
    val loadingStateArgs: String? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateAccountReviewFragmentArgs {
            val accountName = bundle.getString("accountName").orEmpty()
            return CreateAccountReviewFragmentArgs(
                accountName,
                bundle.getString("productId").orEmpty(),
                bundle.getString("accountTerm") ?: accountName,
                bundle.getString("loadingStateArgs"),
            )
        }
    }
}

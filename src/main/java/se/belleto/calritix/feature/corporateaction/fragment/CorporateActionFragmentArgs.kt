package se.belleto.calritix.feature.corporateaction.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui.CorporateAction

/**
 * The argument of a corporate action's page: the corporate action as the list of corporate actions hands it
 * (`CorporateActionsFragment`), with the account it is answered on ("account").
 */
data class CorporateActionFragmentArgs(val account: CorporateAction) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("account", account) }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): CorporateActionFragmentArgs {
            bundle.classLoader = CorporateActionFragmentArgs::class.java.classLoader
            val account = bundle.getParcelable<CorporateAction>("account")
                ?: throw IllegalArgumentException("Argument \"account\" is missing and does not have an android:defaultValue")
            return CorporateActionFragmentArgs(account)
        }
    }
}

/** The argument of a corporate action's full description ("offerDescription"). */
data class CorporateActionEventDetailFragmentArgs(val offerDescription: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CorporateActionEventDetailFragmentArgs = CorporateActionEventDetailFragmentArgs(
            bundle.getString("offerDescription")
                ?: throw IllegalArgumentException("Argument \"offerDescription\" is missing and does not have an android:defaultValue")
        )
    }
}

package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingValidation

class SignUpFragmentDirections private constructor() {
    /** To the approval; the validation stays in the graph's view model, the bundle carries the extras. */
    data class ToApprovalFragment(
        val ipoExtras: InitialPublicOfferingIntentExtras,
        val validation: InitialPublicOfferingValidation,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toApprovalFragment

        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("ipoExtras", ipoExtras) }
    }
}

/** The arguments of the approval: [confirmationData] is set when an existing order is approved again. */
data class ApprovalFragmentArgs(val confirmationData: ConfirmationViewData? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ApprovalFragmentArgs {
            bundle.classLoader = ConfirmationViewData::class.java.classLoader
            @Suppress("DEPRECATION")
            return ApprovalFragmentArgs(bundle.getParcelable("confirmationData"))
        }
    }
}

/** The arguments of the confirmation, under "args" as ApprovalFragmentDirections puts them. */
data class ConfirmationFragmentArgs(val args: ConfirmationViewData) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmationFragmentArgs {
            bundle.classLoader = ConfirmationViewData::class.java.classLoader
            @Suppress("DEPRECATION")
            return ConfirmationFragmentArgs(requireNotNull(bundle.getParcelable("args")) { "Argument \"args\" is missing" })
        }
    }
}

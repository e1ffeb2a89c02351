package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of adding a recipient: [isPriority] when it is the start of its own activity, which ends with it. */
data class AddNewRecipientFragmentArgs(val isPriority: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("isPriority", isPriority) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddNewRecipientFragmentArgs =
            AddNewRecipientFragmentArgs(bundle.getBoolean("isPriority", false))
    }
}

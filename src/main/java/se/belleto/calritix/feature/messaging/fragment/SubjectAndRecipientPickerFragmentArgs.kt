/*
 * Rebuilds the picker's arguments from its bundle. Every key is optional.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.messaging.model.MessageSubject
import se.belleto.calritix.feature.messaging.model.Recipient

/** The arguments of the picker: the subjects ([isSubject]) or a subject's recipients to choose from. */
data class SubjectAndRecipientPickerFragmentArgs(
    val isSubject: Boolean,
    val subjects: Array<MessageSubject>?,
    val recipients: Array<Recipient>?,
) : NavArgs {
    companion object {
        /**
         * getBoolean gives false when subjectPicker is absent, so a bundle without it opens the
         * picker on recipients.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubjectAndRecipientPickerFragmentArgs = SubjectAndRecipientPickerFragmentArgs(
            bundle.getBoolean("subjectPicker"),
            BundleCompat.getParcelableArray(bundle, "subjects", MessageSubject::class.java)?.map { it as MessageSubject }?.toTypedArray(),
            BundleCompat.getParcelableArray(bundle, "recipients", Recipient::class.java)?.map { it as Recipient }?.toTypedArray(),
        )
    }
}

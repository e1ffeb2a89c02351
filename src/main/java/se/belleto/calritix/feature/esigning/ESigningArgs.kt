/*
 * Four sets of navigation arguments for the e-signing screens, each read back from a Bundle by its
 * fromBundle. Only the agreement-step arguments can also write themselves with toBundle, which
 * ESigningActivity uses to start its graph. Each reader sets the bundle's class loader before
 * reading Parcelables. Each also reads fixed keys that must match whatever wrote the bundle.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse

/**
 * An agreement of an order: [signingStepId] names it (null: the order's first), [link] the order
 * (null: the one the flow has loaded); [showReadyToApproved] when it is shown from the agreements
 * ready to approve, where it is approved with the others.
 */
data class EDocumentSigningStepFragmentArgs(
    @JvmField val signingStepId: String? = null,
    @JvmField val link: Link? = null,
    @JvmField val confirmStepSkipped: Boolean = false,
    @JvmField val isProductFlow: Boolean = false,
    @JvmField val showReadyToApproved: Boolean = false
) : NavArgs {

    /**
     * Each field goes under the key that fromBundle reads. confirmStepSkipped is stored as
     * "confirm_step_skipped" while the others use their field names, so both sides must change
     * together. A null link is stored as a null Parcelable.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putString("signingStepId", signingStepId)
        putParcelable("link", link)
        putBoolean("confirm_step_skipped", confirmStepSkipped)
        putBoolean("isProductFlow", isProductFlow)
        putBoolean("showReadyToApproved", showReadyToApproved)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSigningStepFragmentArgs {
            // Setting the class loader lets the app's own Parcelable classes, such as Link, be
            // found when the bundle is unparcelled.
            bundle.classLoader = EDocumentSigningStepFragmentArgs::class.java.classLoader
            // Missing keys read as null for signingStepId and link and as false for the booleans.
            // These match the constructor defaults, so default arguments round-trip through
            // toBundle unchanged.
            return EDocumentSigningStepFragmentArgs(
                bundle.getString("signingStepId"),
                BundleCompat.getParcelable(bundle, "link", Link::class.java),
                bundle.getBoolean("confirm_step_skipped"),
                bundle.getBoolean("isProductFlow"),
                bundle.getBoolean("showReadyToApproved")
            )
        }
    }
}

/** What the bank answered to the approval: the order to sign. */
data class EDocumentSigningWidgetFragmentArgs(
    @JvmField val response: EDocumentSigningResponse,
    @JvmField val confirmStepSkipped: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSigningWidgetFragmentArgs {
            bundle.classLoader = EDocumentSigningWidgetFragmentArgs::class.java.classLoader
            // response is required. Without it fromBundle throws IllegalArgumentException instead
            // of building the arguments, while a missing confirm_step_skipped just reads false.
            val response = BundleCompat.getParcelable(bundle, "response", EDocumentSigningResponse::class.java)
                ?: throw IllegalArgumentException("Required argument \"response\" is missing")
            return EDocumentSigningWidgetFragmentArgs(response, bundle.getBoolean("confirm_step_skipped"))
        }
    }
}

/** The agreements of the signed order. */
data class EDocumentSigningConfirmedFragmentArgs(@JvmField val steps: Array<ApprovedSigningStepDataModel>) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSigningConfirmedFragmentArgs {
            bundle.classLoader = EDocumentSigningConfirmedFragmentArgs::class.java.classLoader
            // The key is "approvedSigningSteps", not the field name steps.
            val steps = BundleCompat.getParcelableArray(bundle, "approvedSigningSteps", ApprovedSigningStepDataModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"approvedSigningSteps\" is missing")
            // The array comes back typed as Parcelable, so each element is cast. An element of any
            // other class throws ClassCastException here.
            return EDocumentSigningConfirmedFragmentArgs(steps.map { it as ApprovedSigningStepDataModel }.toTypedArray())
        }
    }
}

/** The agreement whose approvals are shown. */
data class EDocumentSigningStepCurrentStatusFragmentArgs(@JvmField val signingStep: BaseSigningStepDataModel) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSigningStepCurrentStatusFragmentArgs {
            bundle.classLoader = EDocumentSigningStepCurrentStatusFragmentArgs::class.java.classLoader
            // Reading the abstract base type accepts either a SigningStepDataModel or an
            // ApprovedSigningStepDataModel.
            val step = BundleCompat.getParcelable(bundle, "signingStep", BaseSigningStepDataModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"signingStep\" is missing")
            return EDocumentSigningStepCurrentStatusFragmentArgs(step)
        }
    }
}

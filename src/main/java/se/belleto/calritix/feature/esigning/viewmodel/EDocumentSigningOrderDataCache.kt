package se.belleto.calritix.feature.esigning.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.esigning.EDocumentSigningOrder
import se.belleto.calritix.feature.esigning.SigningStepDataModel
import se.belleto.calritix.lib.esigninglib.EArchiveTicketResponse
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse

/**
 * The signing order shared by the screens of the e-signing activity: its agreements, the ones the
 * customer goes on to approve, and what the bank answered along the way.
 */
class EDocumentSigningOrderDataCache : ViewModel() {

    var order: EDocumentSigningOrder? = null

    /** The agreements of the order. */
    val signingSteps = MutableLiveData<List<SigningStepDataModel>?>()

    /** The ids of the agreements, in order, when the order holds more than one; else empty. */
    var agreementIds: List<String>? = null

    /** The agreements the customer approves together on the ready-to-approve screen. */
    val stepsToApprove = mutableListOf<SigningStepDataModel>()

    val signResponse = MutableLiveData<EDocumentSigningResponse?>()
    val eArchiveTicket = MutableLiveData<EArchiveTicketResponse?>()

    /** How the signing went, once the customer has signed. */
    val signingState = MutableLiveData<EDocumentSigningConfirmResponse?>()

    /** The bank's refusal to show. */
    val errorResponse = MutableLiveData<String?>()

    /** A web page to sign in, when the bank hands one instead of a signing order. */
    val htmlSigningUrl = MutableLiveData<String?>()

    /** True when the flow is done and the activity closes. */
    val signingFinished = MutableLiveData<Boolean>()

    var isCorporateSignatory = false
    var hasUserApprovedSigning = false

    fun signingSteps(): List<SigningStepDataModel>? = signingSteps.value

    fun addSigningStep(step: SigningStepDataModel) {
        if (stepsToApprove.none { it.id == step.id }) stepsToApprove.add(step)
    }

    /** Ends the flow: the activity closes with what the signing gave. */
    fun cancel() {
        signingFinished.value = true
    }

    /** Forgets what the customer chose to approve and what the bank answered to it. */
    fun clear() {
        stepsToApprove.clear()
        signResponse.value = null
        signingState.value = null
        errorResponse.value = null
        hasUserApprovedSigning = false
    }

    companion object {
        /** True unless a corporate profile is signed in. */
        @JvmStatic
        fun isPrivateCustomer(): Boolean = sessionStore.currentSession().customerType != CustomerType.CORPORATE
    }
}

/** The order cache of the e-signing activity that [context] is. */
fun getOrderDataCache(context: Context?): EDocumentSigningOrderDataCache =
    ViewModelProvider(context as FragmentActivity)[EDocumentSigningOrderDataCache::class.java]

/** The order cache of the e-signing activity, or null outside one. */
fun createDataCache(context: Context?): EDocumentSigningOrderDataCache? =
    (context as? FragmentActivity)?.let { getOrderDataCache(it) }

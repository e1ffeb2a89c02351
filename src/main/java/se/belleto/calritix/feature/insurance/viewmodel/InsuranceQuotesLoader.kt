package se.belleto.calritix.feature.insurance.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse

/**
 * Loads a vehicle insurance's quote (scoped to the activity, so it outlives the quote screens): the insurance's
 * details from the link the details screen had, then the bank's quote of it (link InsuranceNonLifeVehicleQuote),
 * into the holders the quote screen hands over: what the bank offers and the quote's choices to [setBaseInfo]'s,
 * its price (or the bank's refusal, as for a quote no longer valid) to [setProposal]'s.
 */
class InsuranceQuotesLoader : ViewModel() {

    private val detailsLoader = InsuranceDetailsLoader.forInsuranceDetail()
    private var baseInfo: MutableLiveData<InsuranceVehicleProposalBaseInfoResponse?>? = null
    private var proposal: MutableLiveData<InsuranceHomeSignUpProposalResponse?>? = null

    fun setDetails(holder: MutableLiveData<InsuranceDetailsResponse?>) {
        detailsLoader.resultLiveData = holder
    }

    fun setBaseInfo(holder: MutableLiveData<InsuranceVehicleProposalBaseInfoResponse?>) {
        baseInfo = holder
    }

    fun setProposal(holder: MutableLiveData<InsuranceHomeSignUpProposalResponse?>) {
        proposal = holder
    }

    /** Loads the insurance's details at [link] and the bank's quote of it. */
    fun getNextDataModel(link: Link) {
        detailsLoader.load(link)
        val quoteLink = TdeLinkProvider.getLink("InsuranceNonLifeVehicleQuote") ?: return
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(quoteLink, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post { proposal?.value = null }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val code = response.code
                    Handler(Looper.getMainLooper()).post { onQuote(code, body) }
                }
            })
    }

    private fun onQuote(code: Int, body: String) {
        if (code !in 200..299) {
            proposal?.value = InsuranceHomeSignUpProposalResponse().apply {
                errorMessages = TdeRestCallback.errorResponse(body).errorMessages
                httpStatusCode = code
            }
            return
        }
        baseInfo?.value = (Gson().fromJson(body, InsuranceVehicleProposalBaseInfoResponse::class.java) ?: InsuranceVehicleProposalBaseInfoResponse()).apply { httpStatusCode = code }
        proposal?.value = (Gson().fromJson(body, InsuranceHomeSignUpProposalResponse::class.java) ?: InsuranceHomeSignUpProposalResponse()).apply { httpStatusCode = code }
    }
}

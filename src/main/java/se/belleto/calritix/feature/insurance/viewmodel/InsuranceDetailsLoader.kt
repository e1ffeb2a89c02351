package se.belleto.calritix.feature.insurance.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.insurance.activity.overview.HolderFactory
import se.belleto.calritix.feature.insurance.activity.overview.InsuranceDetailsResponseSerializer
import se.belleto.calritix.feature.insurance.activity.overview.RequestModes
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse

/**
 * Loads the details of an insurance from the link the bank gives, and puts each answer (or refusal) in
 * [resultLiveData] on the main thread.
 */
class InsuranceDetailsLoader private constructor() {

    companion object {
        /** The loader of an insurance's details. */
        fun forInsuranceDetail() = InsuranceDetailsLoader()
    }

    /** Where the answers go. */
    var resultLiveData: MutableLiveData<InsuranceDetailsResponse?>? = null

    internal var serializer = InsuranceDetailsResponseSerializer()

    private var requestMode: RequestModes? = null
    private var current: Call? = null
    private var lastLink: Link? = null

    fun setRequestMode(mode: RequestModes) {
        requestMode = mode
    }

    /** Loads the details at [link]. */
    fun load(link: Link) {
        lastLink = link
        send(link, keepShownOnFailure = false)
    }

    /**
     * Loads [link] again, or a link of the shown details; where [clearFirst], the shown details are taken
     * away until the answer comes.
     */
    fun reload(link: Link, clearFirst: Boolean, holderFactory: HolderFactory) {
        if (clearFirst) resultLiveData?.value = null
        send(link, holderFactory.keepShownOnFailure)
    }

    /** Loads the last link again (after a failure). */
    fun forceLoad() {
        lastLink?.let { load(it) }
    }

    /** Cancels the request under way; its answer is not handed on. */
    fun cancel() {
        current?.cancel()
        current = null
    }

    private fun send(link: Link, keepShownOnFailure: Boolean) {
        if (requestMode == RequestModes.CANCEL_CURRENT_AND_THEN_HANDLE) cancel()
        val call = BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
        current = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(call, serializer.read(0, ""), keepShownOnFailure)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string().orEmpty() }
                deliver(call, serializer.read(response.code, body), keepShownOnFailure)
            }
        })
    }

    private fun deliver(call: Call, answer: InsuranceDetailsResponse, keepShownOnFailure: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (call.isCanceled()) return@post
            if (current === call) current = null
            val target = resultLiveData ?: return@post
            if (!answer.isSuccess && keepShownOnFailure && target.value != null) return@post
            target.value = answer
        }
    }
}

package se.belleto.calritix.feature.insurance.activity.overview

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsLoader

/** How a loader treats a new request while one is under way. */
enum class RequestModes {
    /** The request under way is cancelled, and only the answer of the latest one is handed on. */
    CANCEL_CURRENT_AND_THEN_HANDLE
}

/** The loaders of a screen, by number; kept in a view model of the screen, so they outlive its views. */
class Loaders : ViewModel() {
    private val slots = HashMap<Int, LoaderSlot>()

    /** The loader slot [id] of the screen; a request under way is cancelled when [owner] is destroyed. */
    fun get(id: Int, owner: LifecycleOwner): LoaderSlot {
        val slot = slots.getOrPut(id) { LoaderSlot() }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) slot.loader?.cancel()
        })
        return slot
    }

    override fun onCleared() {
        slots.values.forEach { it.loader?.cancel() }
    }
}

/** One loader of a screen: made once, at the first [init]. */
class LoaderSlot {
    internal var loader: InsuranceDetailsLoader? = null
        private set

    /**
     * The slot's loader; made by [create] on the first call, reading the bank's answers with [serializer] and
     * set up by [setup]. [fragment] is the screen it loads for.
     */
    fun init(
        fragment: Fragment,
        create: () -> InsuranceDetailsLoader,
        serializer: InsuranceDetailsResponseSerializer,
        setup: InsuranceDetailsLoader.() -> Unit
    ): InsuranceDetailsLoader = loader ?: create().also {
        it.serializer = serializer
        it.setup()
        loader = it
    }
}

/** The loaders of this screen. */
val Fragment.loaders: Loaders
    get() = ViewModelProvider(this)[Loaders::class.java]

/** Reads the bank's answer about an insurance's details, or its refusal, as an [InsuranceDetailsResponse]. */
class InsuranceDetailsResponseSerializer {
    fun read(statusCode: Int, body: String): InsuranceDetailsResponse {
        val response = if (statusCode in 200..299) {
            runCatching { Gson().fromJson(body.ifBlank { "{}" }, InsuranceDetailsResponse::class.java) }.getOrElse { return read(0, body) }
        } else {
            InsuranceDetailsResponse().also { it.errorMessages = TdeRestCallback.errorResponse(body).errorMessages }
        }
        response.httpStatusCode = statusCode
        return response
    }
}

/** How a reload hands on its answer: where [keepShownOnFailure], a failed reload leaves the details shown. */
class HolderFactory(val keepShownOnFailure: Boolean)

/** The [HolderFactory] of a reload. */
internal fun getHolderFactory(keepShownOnFailure: Boolean) = HolderFactory(keepShownOnFailure)

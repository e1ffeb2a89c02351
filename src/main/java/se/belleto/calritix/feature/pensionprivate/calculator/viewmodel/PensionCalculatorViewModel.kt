package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationResponse

/** What the older calculator shows: the form, whether it loads, the bank's calculation once made. */
data class PensionCalculatorState(
    val isLoading: Boolean = true,
    val retrieveEGISError: Boolean = false,
    val customerAge: Int? = null,
    val formState: CalculationFormState = CalculationFormState(),
    val calculation: CalculationResponse? = null,
)

/**
 * The older pension calculator. It first asks the bank for the customer's age (the link
 * `PensionCalculatorCustomer`; the form shows once it has it) and, when the form is filled in,
 * sends it to the bank to calculate (`PensionCalculator`). Field errors show only after the first
 * try to calculate.
 */
class PensionCalculatorViewModel : ViewModel() {

    private val _state = MutableStateFlow(PensionCalculatorState())
    val state: StateFlow<PensionCalculatorState> = _state

    private val _effects = MutableSharedFlow<CalculationEffect>(extraBufferCapacity = 16)
    val effects: SharedFlow<CalculationEffect> = _effects

    private val main = Handler(Looper.getMainLooper())

    init {
        getCustomerAge(true)
    }

    /** Asks the bank for the customer's age; [showLoading] hides the form meanwhile. */
    fun getCustomerAge(showLoading: Boolean) {
        if (showLoading) _state.value = _state.value.copy(isLoading = true)
        call(CUSTOMER, null) { status, body ->
            val age = body?.let { runCatching { Gson().fromJson(it, CustomerAge::class.java) }.getOrNull()?.age }
            when {
                status in 200..299 && age != null -> {
                    _state.value = _state.value.copy(isLoading = false, customerAge = age, retrieveEGISError = false)
                    _effects.tryEmit(CalculationEffect.CustomerAgeSuccess)
                }
                status in 400..407 -> {
                    // The bank knows no age of the customer: the form shows, with the error above it.
                    _state.value = _state.value.copy(isLoading = false, retrieveEGISError = true)
                    _effects.tryEmit(CalculationEffect.CustomerAgeSuccess)
                }
                else -> {
                    _state.value = _state.value.copy(isLoading = false)
                    _effects.tryEmit(CalculationEffect.NetworkError(status))
                }
            }
        }
    }

    fun updateForm(formState: CalculationFormState) {
        _state.value = _state.value.copy(formState = formState)
        _effects.tryEmit(CalculationEffect.CalculationFormStateChange)
    }

    /** A change that adds or takes away fields (the extended calculation, the collective agreement). */
    fun extendForm(formState: CalculationFormState) {
        _state.value = _state.value.copy(formState = formState)
        _effects.tryEmit(CalculationEffect.CalculationFormStateExtendedChange)
    }

    /** Shows the field errors where the form is not filled in right; else has the bank calculate. */
    fun validateForm() {
        val form = _state.value.formState.copy(showValidation = true)
        _state.value = _state.value.copy(formState = form)
        if (!form.isValid) {
            _effects.tryEmit(CalculationEffect.ValidationError(shouldScrollToStart = false))
            return
        }
        _state.value = _state.value.copy(isLoading = true)
        call(CALCULATE, form.toCalculationRequest()) { status, body ->
            val calculation = body?.takeIf { status in 200..299 }?.let { Gson().fromJson(it, CalculationResponse::class.java) }
            _state.value = _state.value.copy(isLoading = false, calculation = calculation ?: _state.value.calculation)
            _effects.tryEmit(if (calculation != null) CalculationEffect.CalculationSuccess else CalculationEffect.NetworkError(status))
        }
    }

    /** Calls the bank's link [name]; [done] gets the status (0: no answer) and body on the main thread. */
    private fun call(name: String, payload: Any?, done: (Int, String?) -> Unit) {
        val link = TdeLinkProvider.getLink(name)
        if (link == null) {
            done(0, null)
            return
        }
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, payload))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { done(0, null) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body?.string() }
                    } catch (e: IOException) {
                        main.post { done(0, null) }
                        return
                    }
                    main.post { done(response.code, body) }
                }
            })
    }

    private class CustomerAge(val age: Int?)

    companion object {
        private const val CUSTOMER = "PensionCalculatorCustomer"
        private const val CALCULATE = "PensionCalculator"
    }
}

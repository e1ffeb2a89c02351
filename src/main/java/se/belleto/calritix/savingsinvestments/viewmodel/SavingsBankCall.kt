package se.belleto.calritix.savingsinvestments.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.network.BelletoNetworkConfig

/** The bank's answer to one call of the older savings screens: its body, or the bank's errors when it refused. */
internal class BankAnswer(val body: JsonObject?, val errors: List<GeneralError>)

/** Sends [request] to the bank off the main thread; a refusal carries the bank's general errors. */
internal suspend fun callBank(request: Request): BankAnswer = withContext(Dispatchers.IO) {
    BelletoNetworkConfig.clientFactory().okHttpClient().newCall(request).execute().use { response ->
        // An answer that is no JSON (a gateway's error page) is a lost connection to the callers.
        val json = try {
            response.body?.string().orEmpty().takeIf { it.isNotBlank() }
                ?.let { Gson().fromJson(it, JsonObject::class.java) }
        } catch (e: JsonParseException) {
            throw IOException(e)
        }
        if (response.isSuccessful) {
            BankAnswer(json, emptyList())
        } else {
            val errors = json?.getAsJsonObject("errorMessages")?.getAsJsonArray("generalErrors")
                ?.map { Gson().fromJson(it, GeneralError::class.java) }
            BankAnswer(null, errors.takeUnless { it.isNullOrEmpty() } ?: listOf(GeneralError()))
        }
    }
}

internal fun bankRequest(path: String): Request.Builder = Request.Builder().url(BelletoNetworkConfig.resolve(path))

/*
 * Turns every outcome of a Retrofit call into a RepoResult value rather than an exception or a
 * failure callback. The factory accepts Call<RepoResult<T>> return types and wraps the call in
 * RepoResultCall. RepoResultCall has Retrofit convert the body as T and passes each answer through
 * toResult.
 */
package se.belleto.calritix.core.network

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.sparbankerna.calritix.R

/**
 * Lets service methods return [RepoResult] (`suspend fun x(): RepoResult<T>` or `Call<RepoResult<T>>`):
 * a 2xx answer becomes [RepoResult.Success], any other answer [RepoResult.Error] with the server's
 * [RemoteErrorMessages] (body `{"errorMessages": {...}}`, or a local error where the body holds none), and a failed connection
 * [RepoResult.Error] with [toLocalErrorMessages].
 */
class RepoResultCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Returning null for any other type lets Retrofit try its other factories; for
     * Call<RepoResult<Account>>, bodyType is Account.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != RepoResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<RepoResult<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<RepoResult<Any>> = RepoResultCall(call, bodyType)
        }
    }
}

/**
 * Only the errorMessages key is read; it stays null where the body lacks it.
 */
private class ErrorBody(val errorMessages: RemoteErrorMessages?)

private class RepoResultCall(private val delegate: Call<Any>, private val bodyType: Type) : Call<RepoResult<Any>> {
    /**
     * The caller's callback always gets onResponse with a successful Response wrapping the result;
     * its onFailure is never called.
     */
    override fun enqueue(callback: Callback<RepoResult<Any>>) {
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                callback.onResponse(this@RepoResultCall, Response.success(toResult(response)))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                callback.onResponse(this@RepoResultCall, Response.success(RepoResult.Error(t.toLocalErrorMessages())))
            }
        })
    }

    /**
     * Only IOException becomes an error result here; other exceptions from the delegate reach the
     * caller.
     */
    override fun execute(): Response<RepoResult<Any>> = try {
        Response.success(toResult(delegate.execute()))
    } catch (e: IOException) {
        Response.success(RepoResult.Error(e.toLocalErrorMessages()))
    }

    private fun toResult(response: Response<Any>): RepoResult<Any> {
        if (response.isSuccessful) {
            // A 2xx without a body succeeds only for Unit: a 204 on RepoResult<Unit> gives
            // Success(Unit, 204), while on RepoResult<Account> it gives an Error with HTTP_204.
            val body = response.body() ?: if (bodyType == Unit::class.java) Unit else null
            return if (body != null) RepoResult.Success(body, response.code()) else RepoResult.Error(unexpected(response.code()), response.code())
        }
        val remote = try {
            response.errorBody()?.charStream()?.use { BelletoNetworkConfig.gson.fromJson(it, ErrorBody::class.java) }?.errorMessages
        } catch (e: RuntimeException) {
            null
        }
        // Messages without any general or field error count as none: a 500 with body {} becomes
        // the local HTTP_500 error, with code 500.
        val messages = if (remote?.generalErrors.isNullOrEmpty() && remote?.fieldErrors.isNullOrEmpty()) unexpected(response.code()) else remote
        return RepoResult.Error(messages, response.code())
    }

    private fun unexpected(code: Int) =
        LocalErrorMessages(listOf(LocalGeneralError(R.string.network_unknown_internal_error, "HTTP_$code")))

    /**
     * The clone keeps the same body type.
     */
    override fun clone(): Call<RepoResult<Any>> = RepoResultCall(delegate.clone(), bodyType)
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}

package se.belleto.calritix.core.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** For requests whose outcome nobody waits for: the answer is closed and dropped. */
object OkHttpFireAndForgetNetworkCallback : Callback {
    override fun onFailure(call: Call, e: IOException) = Unit

    override fun onResponse(call: Call, response: Response) = response.close()
}

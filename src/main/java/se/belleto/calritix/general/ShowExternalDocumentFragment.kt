package se.belleto.calritix.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.HttpMethod

/**
 * A document of the bank (an invoice, an agreement) shown in a web view: the page at [url], asked for with [method]
 * and the [ticket] under the name [param] ("ticket" when none is named), titled [title].
 */
class ShowExternalDocumentFragment : AwesomeFragment() {

    var url: String? = null
    var ticket: String? = null
    var param: String? = null
    var method: HttpMethod? = null
    var title: String? = null

    fun setListener(listener: AwesomeFragmentListener) {
        fragmentListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { webViewClient = WebViewClient() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title?.let { activity?.title = it }
        val address = url ?: return
        val ticketParam = "${param ?: "ticket"}=${android.net.Uri.encode(ticket.orEmpty())}"
        if (method == HttpMethod.GET) {
            (view as WebView).loadUrl(if ('?' in address) "$address&$ticketParam" else "$address?$ticketParam")
        } else {
            (view as WebView).postUrl(address, ticketParam.toByteArray())
        }
        fragmentListener?.onFragmentCreated(javaClass.name)
    }
}

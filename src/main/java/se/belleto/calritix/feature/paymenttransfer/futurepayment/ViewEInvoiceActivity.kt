/*
 * Hosts a ShowExternalDocumentFragment that displays an e-invoice document described by intent
 * extras. onCreate reads up to two parcelable responses and an optional title resource. It copies
 * url, ticket, param and method from them into the fragment and shows the fragment in the frame
 * layout. The activity finishes when the fragment reports that it has finished.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.feature.paymenttransfer.einvoices.model.GetEInvoiceResponse
import se.belleto.calritix.general.ShowExternalDocumentFragment
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse

class ViewEInvoiceActivity : AwesomeActivity(), AwesomeFragment.AwesomeFragmentListener {
  override fun getLayoutResId(): Int = R.layout.activity_frame_layout

  override fun getTitleResId(): Int = R.string.einvoices_title_no_count

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // From API 33 the typed getParcelableExtra overload is used; older versions fall back to the
    // untyped one.
    val response: GetEDocumentViewResponse? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.getParcelableExtra("eInvoiceResponse", GetEDocumentViewResponse::class.java)
    } else {
      intent.getParcelableExtra<GetEDocumentViewResponse>("eInvoiceResponse")
    }
    val dataResponse: GetEInvoiceResponse? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.getParcelableExtra("eInvoiceDataResponse", GetEInvoiceResponse::class.java)
    } else {
      intent.getParcelableExtra<GetEInvoiceResponse>("eInvoiceDataResponse")
    }
    // Without a title extra, the default e-invoice title resource is used.
    val title = intent.getIntExtra("eInvoiceTitle", R.string.einvoices_title_no_count)
    var url: String? = null
    var ticket: String? = null
    var param: String? = null
    var method: HttpMethod? = null
    if (response != null) {
      url = response.strippedUrl
      ticket = response.ticket
      param = response.param
      method = response.method
    }
    // When both extras are present, the data response overwrites url, ticket and method, while
    // param comes only from the view response. With neither extra, all four fields stay null.
    if (dataResponse != null) {
      url = dataResponse.strippedUrl
      ticket = dataResponse.ticket
      method = dataResponse.method
    }
    val stringTitle = getString(title)
    val fragment = ShowExternalDocumentFragment()
    fragment.url = url
    fragment.ticket = ticket
    fragment.param = param
    fragment.method = method
    fragment.title = stringTitle
    fragment.setListener(this)
    showFragment(fragment, R.id.activity_frame_layout, false, false, 0, 0)
  }

  override fun onFragmentStarted(tag: String) {}

  /**
   * Finishes the activity whenever the hosted fragment reports that it is finished, whatever the
   * tag.
   */
  override fun onFragmentFinished(tag: String) {
    finish()
  }

  override fun onFragmentPaused(tag: String) {}

  override fun onFragmentResumed(tag: String) {}

  override fun onFragmentCreated(tag: String) {}
}

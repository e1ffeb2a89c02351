package se.belleto.calritix.common.service.fileupload.query

import android.net.Uri
import se.belleto.calritix.core.datamodels.HttpMethod

/**
 * The data of a file attached to a message: the file at [uri] on the device, sent to [url] with [method]
 * and the form fields [uploadData] the bank gave with the upload link.
 */
class WriteMessageFileUploadRequest(
    val url: String,
    val method: HttpMethod,
    val uploadData: Map<String, String>?,
    val uri: Uri?,
)

package se.belleto.calritix.common.service.fileupload.query

import android.content.Context
import android.net.Uri
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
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
) {
    /** The multipart form: the bank's [uploadData] and the file as the part `file`. */
    fun form(context: Context): MultipartBody {
        val bytes = uri?.let { uri -> context.contentResolver.openInputStream(uri)?.use { it.readBytes() } } ?: ByteArray(0)
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        uploadData?.forEach { (name, value) -> form.addFormDataPart(name, value) }
        return form.addFormDataPart("file", uri?.lastPathSegment ?: "file", bytes.toRequestBody()).build()
    }
}

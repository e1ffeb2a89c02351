package se.belleto.calritix.common.service.fileupload

import se.belleto.calritix.common.service.HttpResponse

/** The answer to a file's upload: only its status code tells. */
class FileUploadResponse : HttpResponse()

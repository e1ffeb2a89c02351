package se.belleto.calritix.core.datamodels

import android.net.Uri

/** [link] with the query parameter [name] set to [value]; a null [value] leaves the link as it is. */
fun addParameter(name: String, value: String?, link: Link): Link =
    if (value == null) link else link.copy(url = Uri.parse(link.url).buildUpon().appendQueryParameter(name, value).build().toString())

package se.belleto.calritix.lib.asyncviewmodel.model

import androidx.lifecycle.LiveData

/** Something that runs requests and tells how many of them are running. */
interface RequestCounter {
    fun requestCount(): LiveData<Int>
}

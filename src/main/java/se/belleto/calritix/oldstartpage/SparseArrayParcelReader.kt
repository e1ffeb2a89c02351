package se.belleto.calritix.oldstartpage

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import androidx.annotation.RequiresApi

/** Reads a sparse array of parcelables written with Parcel.writeSparseArray, typed as API 33 asks. */
object SparseArrayParcelReader {
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun readSparseArray(parcel: Parcel, loader: ClassLoader?): SparseArray<Parcelable?>? =
        parcel.readSparseArray(loader, Parcelable::class.java)
}

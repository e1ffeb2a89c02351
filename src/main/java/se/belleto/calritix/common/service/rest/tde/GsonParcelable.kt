package se.belleto.calritix.common.service.rest.tde

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * An answer kept in a screen's saved state: written to the parcel as its JSON, read back with [creator].
 */
interface GsonParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        fun <T : Any> creator(type: Class<T>): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
            override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

            @Suppress("UNCHECKED_CAST")
            override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
        }
    }
}

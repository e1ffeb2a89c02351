/*
 * Parcelable record pairing an HTTP callback with an operation id, so a pending operation can be
 * saved and rebuilt across process or state restoration. writeToParcel stores the callback's
 * class, the callback and the id in that order, and the Parcel constructor reads them back in the
 * same order. Both directions log the operation id at debug level.
 */
package se.belleto.calritix.common;

import android.os.Parcel;
import android.os.Parcelable;

import se.belleto.calritix.common.service.HttpCallback;
import se.belleto.calritix.core.services.Logger;

public class PendingHttpOperation implements Parcelable {
    /**
     * Required by the Parcelable contract to rebuild instances and arrays from a parcel.
     */
    public static final Creator<PendingHttpOperation> CREATOR = new Creator() {
        @Override
        public final PendingHttpOperation createFromParcel(Parcel in) {
            return new PendingHttpOperation(in);
        }

        @Override
        public final PendingHttpOperation[] newArray(int size) {
            return new PendingHttpOperation[size];
        }
    };
    public final HttpCallback callback;
    public final int operationId;

    public PendingHttpOperation(HttpCallback callback, int operationId) {
        this.callback = callback;
        this.operationId = operationId;
    }

    public PendingHttpOperation(Parcel in) {
        // The class is read first so that its class loader can be used to unparcel the callback,
        // which may come from a loader other than the default one.
        Class<?> callbackClazz = (Class) in.readSerializable();
        this.callback = (HttpCallback) in.readParcelable(callbackClazz.getClassLoader());
        this.operationId = in.readInt();
        Logger.INSTANCE.debug("ExampleBank.Mobile", "PendingHttpOperation() restoring operationId " + this.operationId, null);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Logger.INSTANCE.debug("ExampleBank.Mobile", "PendingHttpOperation.writeToParcel() flattening operationId " + this.operationId, null);
        // The write order of class, callback, then id must match the reads in the Parcel
        // constructor, otherwise restoration reads the wrong values.
        dest.writeSerializable(this.callback.getClass());
        dest.writeParcelable(this.callback, flags);
        // The id is written last to match the final readInt.
        dest.writeInt(this.operationId);
    }
}

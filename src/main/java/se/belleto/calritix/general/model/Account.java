package se.belleto.calritix.general.model;

import android.os.Parcel;
import android.os.Parcelable;

import se.belleto.calritix.common.util.json.Bean;

/**
 * An account as the bank lists it for a choice: its number and balance already formatted, whether it
 * may be chosen and whether it is the favourite (null when the bank does not say).
 */
@Bean
public class Account implements Parcelable {
    private String id;
    private String name;
    private String formattedAccount;
    private String formattedBalance;
    private boolean selectable;
    private Boolean favourite;

    public Account() {
    }

    public Account(Parcel in) {
        id = in.readString();
        name = in.readString();
        formattedAccount = in.readString();
        formattedBalance = in.readString();
        selectable = in.readByte() != 0;
        favourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormattedAccount() {
        return formattedAccount;
    }

    public String getFormattedBalance() {
        return formattedBalance;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Boolean isFavourite() {
        return favourite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(formattedAccount);
        dest.writeString(formattedBalance);
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeValue(favourite);
    }
}

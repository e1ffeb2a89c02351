package se.belleto.calritix.general.model;

import android.os.Parcel;
import android.os.Parcelable;

import se.belleto.calritix.common.util.json.Bean;

/**
 * An account as the bank lists it for a choice: its number and balance already formatted, whether it
 * may be chosen and whether it is the favourite (null when the bank does not say).
 */
@Bean
public class Account extends AbstractAccount {
    private String id;
    private String name;
    private String formattedAccount;
    private String formattedBalance;
    private boolean selectable;
    private Boolean favourite;
    // The details the account screens show: its number's parts, currency, holder, the name the bank
    // gave it, whether quick balance shows it, its kind, the amounts besides the balance (formatted
    // like the balance; the available amount with its unit, "8 120,00 kr", as screens show it as it
    // is) and its international number.
    private String clearingNumber;
    private String accountNumber;
    private String currency;
    private String holderName;
    private String defaultName;
    private Boolean quickBalance;
    private String accountType;
    private String reservedAmount;
    private String creditGranted;
    private String availableAmount;
    private String futureDeposits;
    private String iban;

    public Account() {
    }

    public Account(Parcel in) {
        id = in.readString();
        name = in.readString();
        formattedAccount = in.readString();
        formattedBalance = in.readString();
        selectable = in.readByte() != 0;
        favourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        clearingNumber = in.readString();
        accountNumber = in.readString();
        currency = in.readString();
        holderName = in.readString();
        defaultName = in.readString();
        quickBalance = (Boolean) in.readValue(Boolean.class.getClassLoader());
        accountType = in.readString();
        reservedAmount = in.readString();
        creditGranted = in.readString();
        availableAmount = in.readString();
        futureDeposits = in.readString();
        iban = in.readString();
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

    /** The number as the app shows it, e.g. "8105-9, 123 456 789-0". */
    @Override
    public String getFullyFormattedNumber() {
        return formattedAccount;
    }

    /** The balance as the bank formatted it, e.g. "24 350,75". */
    public String getBalance() {
        return formattedBalance;
    }

    public String getClearingNumber() {
        return clearingNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public String accountNumber() {
        return accountNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getHolderName() {
        return holderName;
    }

    /** The name the bank gave the account, which it gets back when the customer's name for it is removed. */
    public String getDefaultName() {
        return defaultName;
    }

    /** Whether the account's balance shows in quick balance (null when the bank does not say). */
    public Boolean getQuickBalance() {
        return quickBalance;
    }

    /** The bank's name of the kind of account, e.g. "Sparkonto". */
    public String accountType() {
        return accountType;
    }

    public String reservedAmount() {
        return reservedAmount;
    }

    public String creditGranted() {
        return creditGranted;
    }

    public String availableAmount() {
        return availableAmount;
    }

    public String futureDeposits() {
        return futureDeposits;
    }

    @Override
    public String iban() {
        return iban;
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
        dest.writeString(clearingNumber);
        dest.writeString(accountNumber);
        dest.writeString(currency);
        dest.writeString(holderName);
        dest.writeString(defaultName);
        dest.writeValue(quickBalance);
        dest.writeString(accountType);
        dest.writeString(reservedAmount);
        dest.writeString(creditGranted);
        dest.writeString(availableAmount);
        dest.writeString(futureDeposits);
        dest.writeString(iban);
    }
}

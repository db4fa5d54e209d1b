package com.garranex.manis.mobile.payment.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the accounts on the device (e.g. Google accounts, whose names are email addresses).
 * Below API 26 this needs GET_ACCOUNTS; from API 26 on only the accounts visible to this app are
 * returned.
 */
public class AccountLister
{
    private AccountManager accountManager;

    public AccountLister(Activity activity)
    {
        this.accountManager = AccountManager.get(activity);
    }

    public List<Account> getAccounts()
    {
        // Arrays.asList gives a fixed-size list: add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(accountManager.getAccounts());
    }
}

/*
 * Turns a list of Android Account objects into list rows, each showing the account's type above or
 * beside its name. The adapter keeps the caller's list by reference, so getCount and getView read
 * whatever it holds at the moment they are called.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.accounts.Account;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.util.List;

public class AccountsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<Account> accounts;

    public AccountsAdapter(AppCompatActivity activity, List<Account> accounts) {
        this.accounts = accounts;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the Account, so code handling item clicks must
        // look the account up in its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call and convertView is ignored, so each scroll builds
        // fresh views.
        View vv = inflater.inflate(R.layout.rows_helpers_accounts, null);

        TextView typeText = (TextView) vv.findViewById(R.id.type);
        TextView nameText = (TextView) vv.findViewById(R.id.name);
        typeText.setText(this.accounts.get(position).type);
        nameText.setText(this.accounts.get(position).name);

        return vv;
    }

}

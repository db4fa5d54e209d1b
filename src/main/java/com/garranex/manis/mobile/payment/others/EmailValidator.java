package com.garranex.manis.mobile.payment.others;

import android.util.Patterns;

/**
 * Checks that a text has the form of an email address (name@domain.tld), using the platform's
 * email address pattern.
 */
public class EmailValidator
{
    /**
     * True when the whole text matches the pattern; an empty text is not valid.
     */
    public boolean isValid(String email)
    {
        // The null check comes first because the pattern's matcher cannot take a null text.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

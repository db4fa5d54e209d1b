package com.garranex.manis.mobile.payment.adapters;

/**
 * Single callback that hands a result back as an untyped Object.
 */
public interface ResultListener {

    void onResult(Object object);
}

/*
 * Holds one SMS row. Every field is final and is set once in the constructor.
 */
package com.telvolor.masterclean.model;

import android.content.Context;

/** One row of the SMS provider. */
public class SmsMessage {
    public final long id;
    public final String address;
    public final String body;
    public final long date;
    /**
     * Keeps the integer type exactly as the caller passed it.
     */
    public final int type;

    public SmsMessage(Context context, long id, String address, String body, long date, int type) {
        this.id = id;
        this.address = address;
        this.body = body;
        this.date = date;
        this.type = type;
    }
}

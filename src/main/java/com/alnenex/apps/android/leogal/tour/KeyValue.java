/*
 * Immutable pair of two strings, exposed as public final fields.
 */
package com.alnenex.apps.android.leogal.tour;

public class KeyValue {

    public final String key;
    public final String value;

    public KeyValue(String k, String v) {
        this.key = k;
        this.value = v;
    }
}

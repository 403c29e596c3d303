/*
 * Checked exception that TourRepository maps to a no-network error result.
 */
package com.alnenex.apps.android.leogal.data;

public class ConnectionException extends Exception{

    public ConnectionException() {}
}

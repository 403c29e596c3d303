/*
 * Empty package-private class with no fields or methods.
 */
package com.alnenex.apps.android.leogal.data.track;

class Marker2 {
}

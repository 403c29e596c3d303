/*
 * Declares an empty package-private class with no members.
 */
package com.alnenex.apps.android.leogal.location;

class EmptyLocationHolder {
}

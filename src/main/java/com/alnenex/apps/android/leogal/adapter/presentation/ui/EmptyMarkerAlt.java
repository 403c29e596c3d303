/*
 * Declares an empty package-private class with no members.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

class EmptyMarkerAlt {
}

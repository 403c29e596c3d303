/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

class EmptyHolder {}

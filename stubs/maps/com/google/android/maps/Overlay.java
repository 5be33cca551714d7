/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on): a layer of a MapView. The
 * stand-in renders nothing, so a layer only keeps its own state.
 */
package com.google.android.maps;

public abstract class Overlay {
}

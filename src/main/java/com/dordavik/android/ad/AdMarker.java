/*
 * Declares no members; it serves only as a type that classes implement.
 */
package com.dordavik.android.ad;

public interface AdMarker {
}

/*
 * Contract for a two-way byte-array transform, with one method for each direction.
 */
package com.dordavik.android.ad.util.crypto;

public interface Cipher {

    byte[] encrypt(byte[] bytes);
    byte[] decrypt(byte[] bytes);

}

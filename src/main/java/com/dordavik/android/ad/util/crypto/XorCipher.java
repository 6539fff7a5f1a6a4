/*
 * XORs each input byte with a fixed key that repeats over the input. Because XOR undoes itself,
 * encrypt and decrypt are the same operation, and applying it twice restores the original bytes.
 */
package com.dordavik.android.ad.util.crypto;

public class XorCipher implements Cipher {

    private byte[] xor(byte[] bytes) {

        byte[] result = new byte[bytes.length];
        int pos = 0;

        // The key is the byte form of this literal text in the platform default charset, used as
        // it is without decoding.
        byte[] key = "c2Z2ZWd0ZmVhZ2JlaHJocnZydmdyZWhyaHI=".getBytes();

        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) (bytes[i] ^ key[pos]);
            pos++;

            // Wraps back to the key's first byte so inputs longer than the key reuse it
            // cyclically. An empty input gives an empty result.
            if (pos >= key.length) {
                pos = 0;
            }
        }

        return result;
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return xor(bytes);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return xor(bytes);
    }
}

/*
 * Stand-in for the Velvivia SDK's text codec used by RsaSignature: not the real SDK. Keys and
 * signatures travel as Base64 text.
 */
package com.velvivia.sdk.crypto;

import android.util.Base64;

public final class Codec {

    /** Base64 text (line breaks allowed) to bytes. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Bytes to one line of Base64 text. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

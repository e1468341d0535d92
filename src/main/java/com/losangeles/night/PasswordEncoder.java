package com.losangeles.night;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A stored password is kept XOR-ed with its key and Base64-coded, not as it was typed.
 */
public final class PasswordEncoder {

    public static String encode(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    static String decode(String stored, String key) {
        return new String(xor(Base64.decode(stored, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}

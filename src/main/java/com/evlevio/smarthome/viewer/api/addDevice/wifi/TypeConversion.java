/*
 * Static helpers that turn text into UTF-8 bytes and bytes into hex text.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import java.nio.charset.StandardCharsets;

/**
 * Conversions for the text messages exchanged with a device over BLE.
 */
public class TypeConversion {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private TypeConversion() {
    }

    /**
     * The message as UTF-8 bytes.
     */
    public static byte[] stringToByteArray(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The first len bytes as upper-case hex, two digits a byte: {0x01, 0x0A} gives "010A".
     */
    public static String bytes2HexString(byte[] bytes, int len) {
        if (bytes == null) {
            return "";
        }
        // A len beyond the array is clipped, so len 8 on a 2-byte array yields 4 hex digits.
        int n = Math.min(len, bytes.length);
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            // A byte is signed, so the shift sign-extends: (byte)0xAB is -85, >> 4 gives -6, and &
            // 0x0F brings it to 10, which is 'A'. The low nibble 0x0B then gives 'B'.
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }
}

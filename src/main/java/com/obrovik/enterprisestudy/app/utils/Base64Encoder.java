/*
 * Encodes bytes as standard Base64 with '=' padding, turning every three input bytes into four
 * characters.
 */
package com.obrovik.enterprisestudy.app.utils;

public class Base64Encoder {
	
	private static final char[] BASE64_CHARS = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/' };
	
	/**
     * Translates the specified byte array into a Base64 string.
     * A space is inserted after every 60 output characters.
     * 
     * @param buf the byte array (not null)
     * @return the translated Base64 string (not null)
     */
    public static String encode(byte[] buf) {
        int size = buf.length;
        // This is only the initial capacity. For 30 bytes it is 45, and the output is 40
        // characters.
        StringBuffer sb = new StringBuffer(buf.length * 3 / 2);
        // end is the last index where a full three-byte group can start. For an empty array it is
        // -3, so the result is "".
        int end = size - 3;
        int i = 0;
        int groups = 0;
        int mask = 0x3F;
        while (i <= end) {
            // The three bytes are packed into 24 bits. Masking with 0xFF stops negative bytes from
            // sign-extending.
            int n = ((buf[i] & 0xFF) << 16) | ((buf[i + 1] & 0xFF) << 8) | (buf[i + 2] & 0xFF);
            sb.append(BASE64_CHARS[(n >> 18) & mask]);
            sb.append(BASE64_CHARS[(n >> 12) & mask]);
            sb.append(BASE64_CHARS[(n >> 6) & mask]);
            sb.append(BASE64_CHARS[n & mask]);
            i += 3;
            // The post-increment sees 14 on the 15th group, so the space follows 60 characters and
            // the count starts again.
            if (groups++ >= 14) {
                sb.append(" ");
                groups = 0;
            }
        }
        
        // When two bytes are left, they give three characters and one '='. For example, 0x4D 0x61
        // becomes "TWE=".
        if (i == size - 2) {
            int n = ((buf[i] & 0xFF) << 16) | ((buf[i + 1] & 0xFF) << 8);
            sb.append(BASE64_CHARS[(n >> 18) & mask]);
            sb.append(BASE64_CHARS[(n >> 12) & mask]);
            sb.append(BASE64_CHARS[(n >> 6) & mask]);
            sb.append("=");
        } else if (i == size - 1) {
            // A single leftover byte gives two characters and "==". For example, 0x4D becomes
            // "TQ==".
            int n = (buf[i] & 0xFF) << 16;
            sb.append(BASE64_CHARS[(n >> 18) & mask]);
            sb.append(BASE64_CHARS[(n >> 12) & mask]);
            sb.append("==");
        }
        
        return sb.toString();
    }

}

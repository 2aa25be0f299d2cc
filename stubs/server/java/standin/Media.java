// Stand-in for the backend's media storage: lesson audio (mp3), HLS video (m3u8 index, AES-128
// encrypted TS segments and their key) and images, all made small in memory when first asked for.
package standin;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    static final int SEGMENTS = 2, SEGMENT_SECONDS = 2, MP3_SECONDS = 2;
    static final String IV_HEX = "000102030405060708090a0b0c0d0e0f";

    private final Map<String, byte[]> cache = new HashMap<>();

    synchronized byte[] mp3(int lessonId) {
        byte[] b = cache.get("mp3");
        if (b == null) {
            // MPEG-1 Layer III, 32 kbit/s, 48 kHz, mono: 96-byte frames of 24 ms, zero side info = silence
            int frames = MP3_SECONDS * 1000 / 24;
            b = new byte[frames * 96];
            for (int i = 0; i < frames; i++) {
                b[i * 96] = (byte) 0xFF;
                b[i * 96 + 1] = (byte) 0xFB;
                b[i * 96 + 2] = (byte) 0x14;
                b[i * 96 + 3] = (byte) 0xC0;
            }
            cache.put("mp3", b);
        }
        return b;
    }

    static String m3u8(int lessonId) {
        StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + lessonId + ".key\",IV=0x" + IV_HEX + "\n");
        for (int i = 0; i < SEGMENTS; i++) {
            s.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(lessonId).append('_').append(i).append(".ts\n");
        }
        return s.append("#EXT-X-ENDLIST\n").toString();
    }

    /** 16 raw key bytes for a lesson's segments. */
    static byte[] key(int lessonId) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("standin-media-" + lessonId).getBytes(StandardCharsets.UTF_8));
            byte[] k = new byte[16];
            System.arraycopy(d, 0, k, 0, 16);
            return k;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized byte[] segment(int lessonId, int index) {
        String name = lessonId + "_" + index;
        byte[] b = cache.get(name);
        if (b == null) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(lessonId), "AES"), new IvParameterSpec(hex(IV_HEX)));
                b = c.doFinal(transportStream(index));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            cache.put(name, b);
        }
        return b;
    }

    int m3u8Size(int lessonId) {
        int n = 0;
        for (int i = 0; i < SEGMENTS; i++) n += segment(lessonId, i).length;
        return n;
    }

    /** A solid PNG whose colour follows the name, so different pictures look different. */
    synchronized byte[] png(String name, int w, int h) {
        byte[] b = cache.get("png:" + name);
        if (b == null) {
            int[] palette = {0x5B8DD6, 0x6CBF84, 0xE0A458, 0xC96A6A, 0x8E7CC3, 0x4FB3BF, 0xB5B85A, 0xD67BA8};
            int rgb = palette[(name.hashCode() & 0x7FFFFFFF) % palette.length];
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            b = out.toByteArray();
            cache.put("png:" + name, b);
        }
        return b;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // PAT, PMT and two null packets: a valid MPEG-TS with no samples.
    private static byte[] transportStream(int counter) {
        byte[] out = new byte[188 * 4];
        byte[] pat = {0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00, 0x00, 0x01, (byte) 0xF0, 0x00};
        byte[] pmt = {0x02, (byte) 0xB0, 0x12, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00,
                0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00};
        section(out, 0, 0x0000, counter, pat);
        section(out, 188, 0x1000, counter, pmt);
        for (int p = 2; p < 4; p++) {
            int o = p * 188;
            java.util.Arrays.fill(out, o, o + 188, (byte) 0xFF);
            out[o] = 0x47;
            out[o + 1] = 0x1F;
            out[o + 2] = (byte) 0xFF;
            out[o + 3] = 0x10;
        }
        return out;
    }

    private static void section(byte[] out, int o, int pid, int counter, byte[] body) {
        java.util.Arrays.fill(out, o, o + 188, (byte) 0xFF);
        out[o] = 0x47;
        out[o + 1] = (byte) (0x40 | (pid >> 8));
        out[o + 2] = (byte) pid;
        out[o + 3] = (byte) (0x10 | (counter & 0x0F));
        out[o + 4] = 0; // pointer field; body starts with the table id
        System.arraycopy(body, 0, out, o + 5, body.length);
        int crc = crc32mpeg(body);
        int c = o + 5 + body.length;
        out[c] = (byte) (crc >>> 24);
        out[c + 1] = (byte) (crc >>> 16);
        out[c + 2] = (byte) (crc >>> 8);
        out[c + 3] = (byte) crc;
    }

    private static int crc32mpeg(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte d : data) {
            crc ^= (d & 0xFF) << 24;
            for (int i = 0; i < 8; i++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        return crc;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}

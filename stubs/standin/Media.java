package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The stand-in's placeholder media files, made on request from the file name: the data set
 * names images, sounds and videos but ships none, and the client only has to be able to load
 * them.
 */
final class Media {

    /** Bytes and content type of one placeholder file. */
    static final class File {
        final byte[] bytes;
        final String type;

        File(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private Media() {
    }

    /** The placeholder for a file name, by its extension; null when the kind is not served. */
    static File forName(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
                // Decoders go by content, so a PNG under a .jpg name still loads.
                return new File(png(name.hashCode()), "image/png");
            case "mp3":
                return new File(mp3(), "audio/mpeg");
            case "mp4":
                return new File(mp4(), "video/mp4");
            default:
                return null;
        }
    }

    /** An 8x8 PNG of one colour picked from the name, so different files look different. */
    static byte[] png(int seed) {
        int w = 8, h = 8;
        byte r = (byte) (0x40 | (seed & 0xbf)), g = (byte) (0x40 | ((seed >> 8) & 0xbf)),
                b = (byte) (0x40 | ((seed >> 16) & 0xbf));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter type: none
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[512];
        int n = d.deflate(buf);
        d.end();
        byte[] idat = java.util.Arrays.copyOf(buf, n);

        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Half a second of silence: MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono. */
    static byte[] mp3() {
        int frameLength = 417; // 144 * 128000 / 44100, no padding
        int frames = 20;
        byte[] b = new byte[frameLength * frames];
        for (int f = 0; f < frames; f++) {
            int o = f * frameLength;
            b[o] = (byte) 0xFF;
            b[o + 1] = (byte) 0xFB;
            b[o + 2] = (byte) 0x90;
            b[o + 3] = (byte) 0xC0;
            // The zero side info says "no main data": the frame decodes to silence.
        }
        return b;
    }

    /** A file-type box only: enough for a player to recognise the container. */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(24);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII))
                .put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isom".getBytes(StandardCharsets.US_ASCII))
                .put("mp41".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }
}

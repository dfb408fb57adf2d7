/*
 * Parses zip local file headers from bytes fed in through write: readEntry checks the
 * little-endian signature, reads size and method once the fixed part is in, waits until the name
 * and extra field are in too, then resets for the next header.
 */
package app.assetpack;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Collects the bytes of one local file header and reads the entry from them: after the fixed 30
 * bytes it knows the compressed size and headerLength (fixed part, name and extra field), after
 * headerLength bytes the name too, and then starts on the next header.
 */
public final class ZipHeaderReader {
    private static final int LOCAL_FILE_HEADER = 0x04034b50;
    private static final int CENTRAL_DIRECTORY = 0x02014b50;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private byte[] bytes = new byte[30];
    private int size;
    public int headerLength = 30;

    /**
     * Grows to at least double: 30 bytes held in a 30-byte buffer plus 40 written gives max(70,
     * 60) = 70.
     */
    public void write(byte[] data, int offset, int length) {
        if (size + length > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(size + length, 2 * bytes.length));
        }
        System.arraycopy(data, offset, bytes, size, length);
        size += length;
    }

    public ZipEntry readEntry() throws ZipFormatException {
        // Copied before restart clears size, so each entry keeps its gathered bytes.
        byte[] header = Arrays.copyOf(bytes, size);
        if (size < 4) {
            return restart(new ZipEntry(null, -1L, -1, false, false, header));
        }
        int signature = readInt(0);
        if (signature == CENTRAL_DIRECTORY || signature == END_OF_CENTRAL_DIRECTORY) {
            return restart(new ZipEntry(null, -1L, -1, true, true, header));
        }
        if (signature != LOCAL_FILE_HEADER) {
            throw new ZipFormatException("Not a zip local file header: 0x" + Integer.toHexString(signature));
        }
        if (size < 30) {
            return restart(new ZipEntry(null, -1L, -1, false, false, header));
        }
        int nameLength = readShort(26);
        // A 10-byte name and a 4-byte extra field give 30 + 10 + 4 = 44.
        headerLength = 30 + nameLength + readShort(28);
        // Masked because readInt returns a negative int above 0x7fffffff.
        long compressedSize = readInt(18) & 0xffffffffL;
        int method = readShort(8);
        // No restart here, so the bytes stay and a later call resumes with the rest.
        if (size < headerLength) {
            return new ZipEntry(null, compressedSize, method, false, false, header);
        }
        String name = new String(bytes, 30, nameLength, StandardCharsets.UTF_8);
        return restart(new ZipEntry(name, compressedSize, method, false, true, header));
    }

    private ZipEntry restart(ZipEntry entry) {
        size = 0;
        headerLength = 30;
        return entry;
    }

    /**
     * Little-endian: bytes 0x34, 0x12 give 0x1234.
     */
    private int readShort(int at) {
        return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8;
    }

    private int readInt(int at) {
        return readShort(at) | readShort(at + 2) << 16;
    }
}

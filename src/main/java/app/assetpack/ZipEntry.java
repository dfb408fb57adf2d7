package app.assetpack;

/**
 * One local file header of a zip stream: the entry's name, its compressed size and method, whether
 * the archive's entries end here, whether the header was read in full, and the header's bytes.
 */
public final class ZipEntry {
    /**
     * Null unless the whole header, name included, was collected.
     */
    public final String name;
    /**
     * -1 until the fixed 30 bytes are read; read as unsigned 32 bits.
     */
    public final long compressedSize;
    public final int compressionMethod;
    public final boolean endOfArchive;
    /**
     * False means the header was cut short and more bytes are needed.
     */
    public final boolean complete;
    public final byte[] header;

    public ZipEntry(String name, long compressedSize, int compressionMethod, boolean endOfArchive, boolean complete, byte[] header) {
        this.name = name;
        this.compressedSize = compressedSize;
        this.compressionMethod = compressionMethod;
        this.endOfArchive = endOfArchive;
        this.complete = complete;
        this.header = header;
    }
}

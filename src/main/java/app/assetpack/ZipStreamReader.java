/*
 * Reads ZIP local entries one after another from a stream. nextEntry() skips any unread data of
 * the current entry, then reads the 30-byte fixed local header and parses it with ZipHeaderReader.
 * It then reads the variable rest of the header, growing the buffer if needed, and sets remaining
 * to the entry's compressed size. read() then returns only that entry's data. The flags endReached
 * and zipFinished make every later nextEntry() return an empty entry.
 */
package app.assetpack;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ZipStreamReader extends FilterInputStream {
   public final ZipHeaderReader headerReader = new ZipHeaderReader();
   /**
    * Shared by header reads and by draining entry data. It grows by doubling when a header needs
    * more room and never shrinks.
    */
   public byte[] buffer = new byte[4096];
   /**
    * Set when the underlying stream comes up short. From then on read() returns -1 and nextEntry()
    * returns an empty entry.
    */
   public boolean endReached = false;
   public boolean zipFinished = false;
   /**
    * Compressed bytes of the current entry not yet read. read() never goes past it.
    */
   public long remaining;

   public ZipStreamReader(InputStream stream) {
      super(stream);
   }

   /**
    * Makes at most two attempts to fill buffer[0, length), using super.read so header bytes are
    * not capped by remaining, and clamping -1 to 0. If the second attempt is short, it writes only
    * the first attempt's bytes to headerReader and returns false. Example: length 30, first read
    * 20, second 6 gives 20 bytes written and false. The buffer must already hold length bytes.
    */
   public final boolean readFully(int length) throws IOException {
      int count = Math.max(0, super.read(this.buffer, 0, length));
      if (count != length) {
         int missing = length - count;
         if (Math.max(0, super.read(this.buffer, count, missing)) != missing) {
            this.headerReader.write(this.buffer, 0, count);
            return false;
         }
      }

      this.headerReader.write(this.buffer, 0, length);
      return true;
   }

   public final ZipEntry nextEntry() throws IOException {
      // Skips what is left of the current entry's data.
      if (this.remaining > 0L) {
         byte[] drain;
         do {
            drain = this.buffer;
         } while(this.read(drain, 0, drain.length) != -1);
      }

      if (!this.endReached && !this.zipFinished) {
         // 30 bytes is the fixed part of a ZIP local file header. On a short read, headerReader
         // parses whatever partial bytes it received.
         if (!this.readFully(30)) {
            this.endReached = true;
            return this.headerReader.readEntry();
         } else {
            ZipEntry entry = this.headerReader.readEntry();
            if (entry.endOfArchive) {
               this.zipFinished = true;
               return entry;
            } else if (entry.compressedSize != 4294967295L) {
               // headerLength is taken from headerReader after the fixed part has been parsed, so
               // this is the number of header bytes still to read.
               int headerRest = this.headerReader.headerLength - 30;
               if ((long)headerRest > (long)this.buffer.length) {
                  int size;
                  // Doubles until the header fits. Example: buffer 4096 and headerRest 10000 go
                  // 4096 to 8192 to 16384.
                  for(size = this.buffer.length; size < headerRest; size += size) {
                  }

                  this.buffer = Arrays.copyOf(this.buffer, size);
               }

               if (!this.readFully(headerRest)) {
                  this.endReached = true;
                  return this.headerReader.readEntry();
               } else {
                  // Parsed again once the full header has been written. Its compressed size then
                  // bounds read() for this entry.
                  entry = this.headerReader.readEntry();
                  this.remaining = entry.compressedSize;
                  return entry;
               }
            } else {
               throw new ZipFormatException("Files bigger than 4GiB are not supported.");
            }
         }
      } else {
         // Reached once the stream ended early or the end-of-archive record was seen. Each call
         // builds a new empty entry.
         return new ZipEntry(null, -1L, -1, false, false, null);
      }
   }

   @Override
   public final int read(byte[] bytes) throws IOException {
      return this.read(bytes, 0, bytes.length);
   }

   @Override
   public final int read(byte[] bytes, int offset, int length) throws IOException {
      // Caps each request at remaining. Example: remaining 100 and length 4096 asks the stream for
      // 100 bytes. A zero or negative count sets endReached and returns 0 once, and later calls
      // return -1.
      long left = this.remaining;
      if (left > 0L && !this.endReached) {
         int count = super.read(bytes, offset, (int)Math.min(left, (long)length));
         count = Math.max(0, count);
         this.remaining -= (long)count;
         if (count == 0) {
            this.endReached = true;
            return 0;
         } else {
            return count;
         }
      } else {
         return -1;
      }
   }
}

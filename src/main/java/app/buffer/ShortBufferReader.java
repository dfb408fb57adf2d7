/*
 * Reads 16-bit values from a ByteBuffer window that starts at offset and spans size bytes;
 * creating a reader also creates the shared ExpenseNavigator instance when none exists yet.
 */
package app.buffer;

import navigation.ExpenseNavigator;

import java.nio.ByteBuffer;

public class ShortBufferReader {

    public ByteBuffer data;
    public int offset;
    public int size;
    public int version;

    public ShortBufferReader() {
        if (ExpenseNavigator.instance == null) {
            ExpenseNavigator.instance = new ExpenseNavigator();
        }
    }

    // Offsets at or past the size read as 0.
    public final int readShort(int index) {
        if (index < this.size) {
            return this.data.getShort(this.offset + index);
        }
        return 0;
    }
}

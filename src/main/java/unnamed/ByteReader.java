/*
 * Walks one byte array with a single cursor, position. Each read decodes at the cursor through
 * ByteUtils2 and then moves the cursor by the value's width, so calls consume the array in order.
 * rewind() restarts the walk from the start.
 */
package unnamed;

import java.util.Arrays;

/**
 * Reads little-endian values from a byte array, advancing position. bytes, data and buffer are the
 * same array under the names that callers use.
 */
public final class ByteReader {

	/**
	 * All three names refer to the one array passed in, so a change through any of them shows in
	 * every reader.
	 */
	public final byte[] bytes;
	public final byte[] data;
	public final byte[] buffer;
	public int position;

	public ByteReader(byte[] bytes) {
		this.bytes = bytes;
		this.data = bytes;
		this.buffer = bytes;
	}

	public int remaining() {
		return bytes.length - position;
	}

	public void rewind() {
		position = 0;
	}

	public void skip() {
		position++;
	}

	/**
	 * The mask undoes byte sign extension, so 0xFF reads as 255, not -1.
	 */
	public int readUint8() {
		return bytes[position++] & 0xFF;
	}

	public int readUInt8() {
		return readUint8();
	}

	public int readUnsignedByte() {
		return readUint8();
	}

	public int readUint16() {
		// Decoding comes before the advance, so a read past the end throws
		// ArrayIndexOutOfBoundsException and leaves position where it was.
		final int value = ByteUtils2.readUint16(bytes[position], bytes[position + 1]);
		position += 2;
		return value;
	}

	public int readUInt16() {
		return readUint16();
	}

	public int readUnsignedShort() {
		return readUint16();
	}

	public int readUint24() {
		final int value = ByteUtils2.readUint24(bytes[position], bytes[position + 1], bytes[position + 2]);
		position += 3;
		return value;
	}

	public long readUint32() {
		final long value = ByteUtils2.readUint32(bytes[position], bytes[position + 1], bytes[position + 2], bytes[position + 3]);
		position += 4;
		return value;
	}

	public long readUInt32() {
		return readUint32();
	}

	public int readInt32() {
		// The cast keeps the low 32 bits, so bytes FF FF FF FF give -1 rather than 4294967295.
		return (int) readUint32();
	}

	public float readFloat() {
		// Reinterprets the 32 bits as IEEE 754, the inverse of ByteEncoder.encodeFloat.
		return Float.intBitsToFloat(readInt32());
	}

	/** The bytes from position to the end; position moves to the end. */
	public byte[] readRemaining() {
		// At the end of the array this returns an empty array.
		final byte[] rest = Arrays.copyOfRange(bytes, position, bytes.length);
		position = bytes.length;
		return rest;
	}

	public byte[] readBytes() {
		return readRemaining();
	}
}

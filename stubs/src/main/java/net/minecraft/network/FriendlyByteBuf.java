// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a write end and a read end.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    /** The longest string writeUtf / readUtf accept, in characters, as the game's default. */
    public static final int MAX_STRING_LENGTH = 32767;

    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    /** An empty buffer to write into. */
    public FriendlyByteBuf() {
        this.bytes = new byte[64];
    }

    /** A buffer that reads the given bytes (as they arrive on the other side). */
    public FriendlyByteBuf(byte[] data) {
        this.bytes = Arrays.copyOf(data, data.length);
        this.writerIndex = data.length;
    }

    /** The bytes written so far (from the start, whatever has been read). */
    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writerIndex);
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        need(1);
        return bytes[readerIndex++];
    }

    public FriendlyByteBuf writeDouble(double value) {
        ensure(8);
        ByteBuffer.wrap(bytes, writerIndex, 8).putDouble(value);
        writerIndex += 8;
        return this;
    }

    public double readDouble() {
        need(8);
        double value = ByteBuffer.wrap(bytes, readerIndex, 8).getDouble();
        readerIndex += 8;
        return value;
    }

    /** writeUtf(string): the UTF-8 length as a VarInt, then the UTF-8 bytes. */
    public FriendlyByteBuf m_130070_(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        ensure(utf.length);
        System.arraycopy(utf, 0, bytes, writerIndex, utf.length);
        writerIndex += utf.length;
        return this;
    }

    /** readUtf(): reads what writeUtf wrote. */
    public String m_130277_() {
        int length = readVarInt();
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("The received encoded string buffer length is out of range: " + length);
        }
        need(length);
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("The received string is longer than " + MAX_STRING_LENGTH + " characters");
        }
        return value;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private void ensure(int n) {
        if (writerIndex + n > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + n));
        }
    }

    private void need(int n) {
        if (readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }
}

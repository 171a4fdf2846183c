// Stand-in for Minecraft's FriendlyByteBuf: bytes written on one side and read back on the other.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private final ByteBuffer buf;

    /** An empty buffer to write a message into. */
    public FriendlyByteBuf() {
        buf = ByteBuffer.allocate(1 << 16);
    }

    /** A buffer that reads the given bytes, as they arrive on the other side. */
    public FriendlyByteBuf(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf.array(), buf.position());
    }

    public void writeByte(int value) {
        buf.put((byte) value);
    }

    public byte readByte() {
        return buf.get();
    }

    public void writeDouble(double value) {
        buf.putDouble(value);
    }

    public double readDouble() {
        return buf.getDouble();
    }

    /** writeUtf: the UTF-8 length, then the bytes */
    public void m_130070_(String value) {
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        buf.putInt(utf.length);
        buf.put(utf);
    }

    /** readUtf */
    public String m_130277_() {
        byte[] utf = new byte[buf.getInt()];
        buf.get(utf);
        return new String(utf, StandardCharsets.UTF_8);
    }
}

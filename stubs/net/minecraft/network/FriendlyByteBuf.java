// Stand-in for Minecraft's FriendlyByteBuf: bytes written in order, then read back in the same order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int readPos;

    private int read() {
        // The written bytes are copied once, at the first read, so later writes are never seen,
        // unlike Minecraft's buffer.
        if (in == null) in = out.toByteArray();
        return in[readPos++] & 0xFF;
    }

    private void writeLong(long value) { for (int shift = 56; shift >= 0; shift -= 8) out.write((int) (value >>> shift)); }

    private long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | read();
        return value;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    /**
     * There is no length cap here; Minecraft throws when a VarInt runs past five bytes.
     */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
            b = read();
            value |= (b & 0x7F) << shift;
        }
        return value;
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    public byte[] m_130052_() {
        byte[] bytes = new byte[m_130242_()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) read();
        return bytes;
    }

    public FriendlyByteBuf m_130070_(String text) { return m_130087_(text.getBytes(StandardCharsets.UTF_8)); }
    public String m_130277_() { return new String(m_130052_(), StandardCharsets.UTF_8); }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
}

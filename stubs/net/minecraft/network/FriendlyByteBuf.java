// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: the bytes of one message.
package net.minecraft.network;

import java.util.ArrayDeque;

public class FriendlyByteBuf {
    private final ArrayDeque<Byte> bytes = new ArrayDeque<>();

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.add((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() { return read() != 0; }

    /** writeVarInt: seven bits a byte, lowest first, the top bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            bytes.add((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        bytes.add((byte) value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = read();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    private byte read() {
        Byte b = bytes.poll();
        if (b == null) throw new IndexOutOfBoundsException("Read past the end of the message");
        return b;
    }
}

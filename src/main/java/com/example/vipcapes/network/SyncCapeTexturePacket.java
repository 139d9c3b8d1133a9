/*
 * Carries one cape texture from server to client. encode writes the name as a string and then the
 * PNG bytes, each with its length first, and decode reads them back in that order. On the client
 * the bytes are stored in ClientCapes.TEXTURES under the name, which replaces any earlier texture
 * of that name.
 */
package com.example.vipcapes.network;

import com.example.vipcapes.client.ClientCapes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: one cape's name (without extension) and its PNG bytes. */
public class SyncCapeTexturePacket {
    private final String name;
    private final byte[] png;

    public SyncCapeTexturePacket(String name, byte[] png) {
        this.name = name;
        this.png = png;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(name).m_130087_(png);
    }

    public static SyncCapeTexturePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the name is read before the bytes, as encode
        // wrote them.
        return new SyncCapeTexturePacket(buf.m_130277_(), buf.m_130052_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs the store on the game's main thread, not the network thread.
        ctx.get().enqueueWork(() -> ClientCapes.TEXTURES.put(name, png));
        ctx.get().setPacketHandled(true);
    }
}

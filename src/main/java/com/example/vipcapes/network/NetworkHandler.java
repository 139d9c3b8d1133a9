/*
 * Opens one Forge SimpleChannel, vipcapes:main, and registers the two server-to-client messages on
 * it with their encode, decode and handle methods. register() has to run before either packet is
 * sent.
 */
package com.example.vipcapes.network;

import com.example.vipcapes.ExampleMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's channel vipcapes:main; the server sends cape assignments and textures over it. */
public final class NetworkHandler {
    private NetworkHandler() {}

    private static final String PROTOCOL = "1";
    /**
     * Both version checks accept only the exact string "1", so a peer with any other protocol
     * string is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ExampleMod.MODID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // The numeric ids tag each message on the wire, so both sides must map the same id to the
        // same class.
        CHANNEL.registerMessage(0, SyncCapePacket.class, SyncCapePacket::encode, SyncCapePacket::decode, SyncCapePacket::handle);
        CHANNEL.registerMessage(1, SyncCapeTexturePacket.class, SyncCapeTexturePacket::encode, SyncCapeTexturePacket::decode, SyncCapeTexturePacket::handle);
    }
}

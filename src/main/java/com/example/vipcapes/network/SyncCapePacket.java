package com.example.vipcapes.network;

import com.example.vipcapes.client.ClientCapes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the whole assignment map, UUID -> cape file name. */
public class SyncCapePacket {
    private final Map<UUID, String> capes;

    public SyncCapePacket(Map<UUID, String> capes) { this.capes = capes; }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(capes.size());
        capes.forEach((uuid, cape) -> buf.m_130077_(uuid).m_130070_(cape));
    }

    public static SyncCapePacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        Map<UUID, String> capes = new HashMap<>();
        for (int i = 0; i < size; i++) capes.put(buf.m_130259_(), buf.m_130277_());
        return new SyncCapePacket(capes);
    }

    /** The server always sends a full snapshot, so it replaces what the client held. */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ClientCapes.ASSIGNMENTS.clear();
            ClientCapes.ASSIGNMENTS.putAll(capes);
        });
        ctx.get().setPacketHandled(true);
    }
}

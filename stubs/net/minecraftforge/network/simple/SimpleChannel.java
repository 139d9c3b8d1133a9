// Stand-in for Forge's SimpleChannel. send() plays both ends of the connection: for each player the
// target names, it writes the message's id and body into a buffer, and that player's client decodes
// a new message from those bytes and runs its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.StandInServer;

public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final Map<Integer, Codec<?>> codecs = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        ids.put(type, id);
        codecs.put(id, new Codec<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        int id = ids.get(message.getClass());
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = new FriendlyByteBuf().m_130130_(id);
            ((Codec<M>) codecs.get(id)).encoder().accept(message, buf);
            receive(player, codecs.get(buf.m_130242_()), buf);
        }
    }

    private static <M> void receive(ServerPlayer player, Codec<M> codec, FriendlyByteBuf buf) {
        M message = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler().accept(message, () -> context);
        StandInServer.say(player.m_36316_().getName() + "'s client", "got " + message.getClass().getSimpleName()
                + (context.getPacketHandled() ? "" : " (not handled)"));
    }
}

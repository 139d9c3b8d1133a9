// Stand-in for Forge's PacketDistributor: ALL online players, or one PLAYER.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import standin.StandInServer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(arg -> List.copyOf(StandInServer.ONLINE.values()));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(arg -> List.of(arg.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) { this.players = players; }

    /**
     * Recipients are fixed here, while Forge's target looks players up only when the packet is
     * sent.
     */
    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(players.apply(arg)); }
    public PacketTarget noArg() { return with(null); }

    public record PacketTarget(List<ServerPlayer> players) {}
}

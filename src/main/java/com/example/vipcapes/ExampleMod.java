/*
 * Wires the mod into the server. On construction it subscribes to the event bus and registers
 * packets. It registers the cape command and, when the server starts, loads permissions and cape
 * data, prepares the cape assets and broadcasts the assignments. When a player logs in, it sends
 * that player every PNG from the capes folder, one packet per file, and then the full UUID-to-cape
 * map. Textures are therefore sent before the assignments that name them.
 */
package com.example.vipcapes;

import com.example.vipcapes.command.CapeCommand;
import com.example.vipcapes.network.NetworkHandler;
import com.example.vipcapes.network.SyncCapePacket;
import com.example.vipcapes.network.SyncCapeTexturePacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

@Mod(ExampleMod.MODID)
public class ExampleMod {
    public static final String MODID = "vipcapes";
    public ExampleMod() {
        MinecraftForge.EVENT_BUS.register(this);
        NetworkHandler.register();                 // register network packets
    }
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        CapeCommand.register(e.getDispatcher());
    }
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent evt) {
        // Permissions and cape data are loaded before anything is broadcast, so the packet below
        // carries the file's contents.
        VipPermissions.load(); // загружаем/создаём permissions.json
        CapeData.loadFromDisk();
        CapeAssets.ensureExists();
        CapeAssets.copyDefaultCapeIfMissing("example.png");
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncCapePacket(CapeData.snapshot()));
    }
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return; // only server-side players are synced

        // Send all cape PNGs individually
        try {
            var capesDir = FMLPaths.CONFIGDIR.get().resolve(ExampleMod.MODID).resolve("capes");
            // Creating the folder first keeps Files.list from throwing on a fresh install.
            Files.createDirectories(capesDir);
            List<Path> pngs;
            // The try-with-resources closes the directory stream once the list is collected.
            try (var listing = Files.list(capesDir)) {
                pngs = listing
                        .filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase().endsWith(".png"))
                        .toList();
            }
            for (var p : pngs) {
                String fileName = p.getFileName().toString();
                // Drops the last four characters, the ".png" suffix in any letter case: "red.png"
                // becomes "red", the key the texture packet uses.
                String nameNoExt = fileName.substring(0, fileName.length() - 4);
                // A read failure throws out of the loop and skips the remaining files, but the
                // assignment sync after the catch still runs.
                byte[] bytes = Files.readAllBytes(p);
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new SyncCapeTexturePacket(nameNoExt, bytes));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Sync current cape assignments
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new SyncCapePacket(CapeData.snapshot()));
    }

}

/*
 * Defines the /cape command tree and its chat replies. Each subcommand is gated by a
 * VipPermissions node; bare /cape has no gate and only prints help. Handlers that change
 * assignments go through CapeData, which saves the file, and then call syncAll to push the full
 * snapshot to every client. Cape names that are suggested and accepted come from CapeAssets. The
 * two format helpers turn an entry's appliedAt timestamp into colored date and elapsed-time text
 * for the info reply.
 */
package com.example.vipcapes.command;

import com.example.vipcapes.CapeAssets;
import com.example.vipcapes.CapeData;
import com.example.vipcapes.VipPermissions;
import com.example.vipcapes.network.NetworkHandler;
import com.example.vipcapes.network.SyncCapePacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class CapeCommand {
    private CapeCommand() {}

    /**
     * The lambda asks CapeAssets for names on every suggestion request, so new files show up
     * without a reload.
     */
    private static final SuggestionProvider<CommandSourceStack> CAPE_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.m_82970_(CapeAssets.listCapeNames(), builder);

    /**
     * Sends the whole assignment map to all clients, not just the changed entry.
     */
    private static void syncAll() {
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncCapePacket(CapeData.snapshot()));
    }

    /**
     * Each line pairs a yellow command with a gray description, under a gold heading.
     */
    private static void sendHelp(CommandSourceStack src) {
        src.m_288197_(() ->
                Component.m_237113_("VIP Capes - commands:")
                        .m_130940_(ChatFormatting.GOLD), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape help").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - show this help").m_130940_(ChatFormatting.GRAY)), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape list").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - list available capes").m_130940_(ChatFormatting.GRAY)), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape info <player>").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - show player's cape info").m_130940_(ChatFormatting.GRAY)), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape set <player> <cape>").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - Assign a VIP cape to a player").m_130940_(ChatFormatting.GRAY)), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape remove <player>").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - Remove a VIP cape from a player").m_130940_(ChatFormatting.GRAY)), false);
        src.m_288197_(() ->
                Component.m_237113_("/cape reload").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - reload capes from disk").m_130940_(ChatFormatting.GRAY)), false);
    }

    /**
     * Zero or a negative value, the Entry default for an unknown time, prints "unknown".
     */
    private static Component formatDateColored(long millis) {
        if (millis <= 0L) return Component.m_237113_("unknown").m_130940_(ChatFormatting.GRAY);
        // Uses the server's default time zone. Day, month, hour and minute are padded to two
        // digits and the year is printed as is.
        ZonedDateTime zdt = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault());
        return Component.m_237119_()
                .m_7220_(Component.m_237113_(String.format("%02d", zdt.getDayOfMonth())).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("/").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(String.format("%02d", zdt.getMonthValue())).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("/").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(String.valueOf(zdt.getYear())).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(" ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(String.format("%02d", zdt.getHour())).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(":").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(String.format("%02d", zdt.getMinute())).m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Builds "Xd Xh Xm Xs ago" from the whole seconds elapsed. A larger unit is printed only if it
     * or any unit above it is nonzero, and seconds are always printed.
     */
    private static Component formatSinceColored(long appliedAtMillis) {
        if (appliedAtMillis <= 0L) return Component.m_237113_("unknown").m_130940_(ChatFormatting.GRAY);
        // Integer division drops sub-second milliseconds before the split into units.
        long diff = (System.currentTimeMillis() - appliedAtMillis) / 1000L;
        // Example: 93,784 s gives d=1 with 7,384 left, then h=2 with 184 left, then m=3 and s=4,
        // shown as "1d 2h 3m 4s ago".
        long d = diff / 86400; diff %= 86400;
        long h = diff / 3600;  diff %= 3600;
        long m = diff / 60;    long s = diff % 60;
        var out = Component.m_237119_();
        if (d > 0) out.m_7220_(Component.m_237113_(String.valueOf(d)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("d ").m_130940_(ChatFormatting.GRAY));
        // Once days are shown, hours appear even when zero: 86,405 s prints "1d 0h 0m 5s ago".
        if (h > 0 || d > 0) out.m_7220_(Component.m_237113_(String.valueOf(h)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("h ").m_130940_(ChatFormatting.GRAY));
        if (m > 0 || h > 0 || d > 0) out.m_7220_(Component.m_237113_(String.valueOf(m)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("m ").m_130940_(ChatFormatting.GRAY));
        // Seconds always appear: 90 s prints "1m 30s ago" and 5 s prints "5s ago".
        out.m_7220_(Component.m_237113_(String.valueOf(s)).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("s ago").m_130940_(ChatFormatting.GRAY));
        return out;
    }

    /**
     * Every requires predicate calls VipPermissions.has, which loads the rules if they are empty.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // The root literal has no requires, so any source can run bare /cape and get the help
        // text.
        dispatcher.register(Commands.m_82127_("cape")
                .executes(ctx -> { sendHelp(ctx.getSource()); return 1; })

                .then(Commands.m_82127_("help")
                        .requires(src -> VipPermissions.has(src, "vipcapes.command.help"))
                        .executes(ctx -> { sendHelp(ctx.getSource()); return 1; })
                )

                .then(Commands.m_82127_("list").requires(src -> VipPermissions.has(src, "vipcapes.command.list"))
                        .executes(ctx -> {
                            // An empty list produces the red error with the folder hint instead of
                            // an empty heading.
                            List<String> capes = CapeAssets.listCapeNames();
                            if (capes.isEmpty()) {
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("ERROR!")
                                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                                                .m_7220_(Component.m_237113_(" No capes were found.\n")
                                                        .m_130938_(style -> style.m_131140_(ChatFormatting.RED).m_131136_(false)))
                                                .m_7220_(Component.m_237113_("Place the cape.png texture into /config/vipcapes/capes")
                                                        .m_130938_(style -> style.m_131140_(ChatFormatting.GRAY).m_131136_(false)))
                                        , false
                                );
                            } else {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Available capes:"), false);
                                // Prints one line per cape name, in the order CapeAssets returns
                                // them.
                                capes.forEach(c -> ctx.getSource().m_288197_(() -> Component.m_237113_(" - " + c), false));
                            }
                            return 1;
                        })
                )
                .then(Commands.m_82127_("info").requires(src -> VipPermissions.has(src, "vipcapes.command.info"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                    // The entry is found by UUID, so the reply shows the player's
                                    // current profile name, not the name stored in the entry.
                                    CapeData.Entry e = CapeData.getEntry(p.m_20148_());
                                    // A player with no entry gets a plain reply, and the command
                                    // still returns 1.
                                    if (e == null) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(p.m_36316_().getName() + " has no VIP cape."), false);
                                    } else {
                                        // The message is built once, outside the lambda, so the
                                        // supplier below returns the same object.
                                        var msg = Component.m_237119_()
                                                .m_7220_(Component.m_237113_(p.m_36316_().getName()).m_130940_(ChatFormatting.GOLD))
                                                .m_7220_(Component.m_237113_(" is using ").m_130940_(ChatFormatting.GRAY))
                                                .m_7220_(Component.m_237113_(e.cape).m_130940_(ChatFormatting.GOLD))
                                                .m_7220_(Component.m_237113_(" | Activated: ").m_130940_(ChatFormatting.GRAY))
                                                .m_7220_(formatDateColored(e.appliedAt))
                                                .m_7220_(Component.m_237113_(" | Since: ").m_130940_(ChatFormatting.GRAY))
                                                .m_7220_(formatSinceColored(e.appliedAt));
                                        ctx.getSource().m_288197_(() -> msg, false);
                                    }
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("reload").requires(src -> VipPermissions.has(src, "vipcapes.command.reload"))
                        .executes(ctx -> {
                            // Reloads only capes.json. Permissions are not re-read, and cape
                            // textures are not resent to clients.
                            CapeData.loadFromDisk();
                            // Broadcast after reloading so clients drop or gain assignments edited
                            // in the file.
                            syncAll();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("VIP capes reloaded."), true);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("set").requires(src -> VipPermissions.has(src, "vipcapes.command.set"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("cape", StringArgumentType.word())
                                        .suggests(CAPE_SUGGESTIONS)
                                        .executes(ctx -> {
                                            ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                            // The typed name is normalized before the existence
                                            // check, so the same form is checked and stored.
                                            String name = CapeAssets.normalize(StringArgumentType.getString(ctx, "cape"));
                                            // Returning 0 marks the command as failed, and nothing
                                            // is saved or broadcast.
                                            if (!CapeAssets.capeExists(name)) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Cape not found."));
                                                return 0;
                                            }
                                            // Stored with ".png" appended, so snapshot sends file
                                            // names like "red.png" while texture packets are keyed
                                            // "red".
                                            CapeData.setCape(p.m_20148_(), p.m_36316_().getName(), name + ".png");
                                            // Sent after setCape has saved, so clients get the map
                                            // that is already on disk.
                                            syncAll();
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("Cape set for " + p.m_36316_().getName()), true);
                                            return 1;
                                        })
                                )
                        )
                )
                .then(Commands.m_82127_("remove").requires(src -> VipPermissions.has(src, "vipcapes.command.remove"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                    // Also runs for a player with no entry; the file is still
                                    // rewritten and the map is rebroadcast unchanged.
                                    CapeData.removeCape(p.m_20148_());
                                    syncAll();
                                    // Confirms removal even when the player had no cape to remove.
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Cape removed for " + p.m_36316_().getName()), true);
                                    return 1;
                                })
                        )
                )
        );
    }
}

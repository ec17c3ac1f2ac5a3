/*
 * Registers the server's chat commands for balances, payments, admin balance edits, transaction
 * history, playtime, AFK toggling and mob-farm earnings with multipliers, and carries out each of
 * them. onRegisterCommands builds the Brigadier trees and hands each executed node to a static
 * handler along with the parsed arguments. Economy handlers get the shared EconomyManager through
 * eco() and stop with result 0 when it is absent. Playtime and login checks go through RTNServices
 * instead. Each handler replies through the command source and returns 1 on success or 0 on
 * failure.
 */
package ru.zallevex.ecolib.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import ru.zallevex.ecolib.EcoConfig;
import ru.zallevex.ecolib.api.EconomyResponse;
import ru.zallevex.ecolib.api.RTNEconomyAPI;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.api.Transaction;
import ru.zallevex.ecolib.api.playtime.PlaytimeService;
import ru.zallevex.ecolib.economy.EconomyManager;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;
import ru.zallevex.ecolib.playtime.TimeFormat;

public final class CommandRegistrar {

    /**
     * Tab completion offers the names of players who are online now. The handlers resolve names
     * with findByName, not the online list, so a name that is not suggested can still be accepted.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYERS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    ctx.getSource().getServer().getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().name()),
                    builder);

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // Each alias gets its own full literal tree. Without the argument, any source can run the
        // command. The player argument branch carries its own admin requirement, so only admins
        // can look up another player's balance.
        for (String alias : new String[]{"balance", "bal", "money", "баланс", "бал"}) {
            d.register(literal(alias)
                    .executes(CommandRegistrar::balanceSelf)
                    .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                            .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                            .executes(ctx -> balanceOther(ctx, StringArgumentType.getString(ctx, "player")))));
        }

        // These aliases all run the same handler and take no arguments.
        for (String alias : new String[]{"baltop", "moneytop", "balancetop", "балтоп", "баланстоп"}) {
            d.register(literal(alias).executes(CommandRegistrar::balTop));
        }

        // DoubleArgumentType rejects amounts below 0.01 while parsing, so pay never sees zero or
        // negative amounts.
        d.register(literal("pay")
                .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                        .then(argument("amount", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> pay(ctx,
                                        StringArgumentType.getString(ctx, "player"),
                                        DoubleArgumentType.getDouble(ctx, "amount"))))));

        // The lower bound of 0.0 allows setting a balance to exactly zero but never below it.
        d.register(literal("balset").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                        .then(argument("amount", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> balSet(ctx,
                                        StringArgumentType.getString(ctx, "player"),
                                        DoubleArgumentType.getDouble(ctx, "amount"))))));

        // The range is symmetric so one command can both add and remove money. balGive picks
        // deposit or withdraw from the sign, for example -50 withdraws 50.
        d.register(literal("balgive").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                        .then(argument("amount", DoubleArgumentType.doubleArg(-1e9, 1e9))
                                .executes(ctx -> balGive(ctx,
                                        StringArgumentType.getString(ctx, "player"),
                                        DoubleArgumentType.getDouble(ctx, "amount"))))));

        d.register(literal("balreload").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(CommandRegistrar::balReload));

        // Without a count the handler shows 10 entries. An explicit count must lie between 1 and
        // EconomyManager.HISTORY_DEPTH.
        d.register(literal("balhistory").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                        .executes(ctx -> balHistory(ctx, StringArgumentType.getString(ctx, "player"), 10))
                        .then(argument("count", IntegerArgumentType.integer(1, EconomyManager.HISTORY_DEPTH))
                                .executes(ctx -> balHistory(ctx,
                                        StringArgumentType.getString(ctx, "player"),
                                        IntegerArgumentType.getInteger(ctx, "count"))))));

        // Same structure as balance: anyone can check their own playtime, but only admins can give
        // a player name.
        d.register(literal("ptime")
                .executes(CommandRegistrar::ptimeSelf)
                .then(argument("player", StringArgumentType.word()).suggests(ONLINE_PLAYERS)
                        .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                        .executes(ctx -> ptimeOther(ctx, StringArgumentType.getString(ctx, "player")))));

        d.register(literal("ptimetop").executes(CommandRegistrar::ptimeTop));

        d.register(literal("afk").executes(CommandRegistrar::toggleAfk));

        // Only the multiplier subtree needs admin permission, so info and top are open to
        // everyone. Seconds are capped at 86,400, one day, and multipliers at 0.1 to 100.
        d.register(literal("mfm")
                .then(literal("info").executes(CommandRegistrar::mfmInfo))
                .then(literal("top").executes(CommandRegistrar::mfmTop))
                .then(literal("multiplier").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                        .then(literal("add")
                                .then(argument("multiplier", DoubleArgumentType.doubleArg(0.1, 100.0))
                                        .then(argument("seconds", IntegerArgumentType.integer(1, 86_400))
                                                .executes(ctx -> multiplierAdd(ctx,
                                                        DoubleArgumentType.getDouble(ctx, "multiplier"),
                                                        IntegerArgumentType.getInteger(ctx, "seconds"))))))
                        .then(literal("remove").executes(CommandRegistrar::multiplierRemove))));
    }

    /**
     * The context is ignored. The manager comes from ServerLifecycleHandler and may be null, which
     * every caller here checks before using it.
     */
    private static EconomyManager eco(CommandContext<CommandSourceStack> ctx) {
        return ServerLifecycleHandler.manager();
    }

    /**
     * getPlayer() is null when the source is not a player, such as the console. A missing manager
     * also produces the players-only message, even though the cause is different.
     */
    private static int balanceSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        EconomyManager eco = eco(ctx);
        if (player == null || eco == null) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.players_only"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.balance.self",
                Component.literal(eco.format(eco.getBalance(player.getUUID()))).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * Only reachable through the admin-gated argument branch. Unknown names fail with a message
     * that echoes the typed name.
     */
    private static int balanceOther(CommandContext<CommandSourceStack> ctx, String name) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.balance.other",
                name, Component.literal(eco.format(eco.getBalance(target.get()))).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * At most 10 entries are listed. The header is sent first and the empty notice last, so an
     * empty top still shows a header.
     */
    private static int balTop(CommandContext<CommandSourceStack> ctx) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        List<RTNEconomyAPI.TopEntry> top = eco.getTop(10);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.baltop.header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        int i = 1;
        for (RTNEconomyAPI.TopEntry e : top) {
            // The lambda needs an effectively final value, so the running counter is copied before
            // use.
            int place = i++;
            ctx.getSource().sendSuccess(() -> Component.literal(" " + place + ". ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(e.lastKnownName().isEmpty() ? e.uuid().toString().substring(0, 8) : e.lastKnownName())
                            .withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" — " + eco.format(e.balance())).withStyle(ChatFormatting.GOLD)), false);
        }
        if (top.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.baltop.empty"), false);
        }
        return 1;
    }

    /**
     * Checks run in a fixed order: player source and manager, login session, target lookup, then
     * self-payment. Money only moves through transfer once all of them pass.
     */
    private static int pay(CommandContext<CommandSourceStack> ctx, String name, double amount) {
        ServerPlayer sender = ctx.getSource().getPlayer();
        EconomyManager eco = eco(ctx);
        if (sender == null || eco == null) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.players_only"));
            return 0;
        }
        // The session service must report the sender as authenticated before any lookup or
        // transfer happens.
        if (!RTNServices.session().isAuthenticated(sender.getUUID())) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.not_authenticated"));
            return 0;
        }
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        // Compares UUIDs, not names, so a differently cased or stale name that resolves to the
        // sender is still refused.
        if (target.get().equals(sender.getUUID())) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.pay.self"));
            return 0;
        }
        // The "/pay" reason string is stored with the resulting transactions.
        EconomyResponse r = eco.transfer(sender.getUUID(), target.get(), amount, "/pay");
        if (!r.success()) {
            // Only insufficient funds gets a translated message. Every other failure shows the
            // manager's raw message text.
            if (r.status() == EconomyResponse.Status.INSUFFICIENT_FUNDS) {
                ctx.getSource().sendFailure(Component.translatable("rtnecolib.pay.no_money"));
            } else {
                ctx.getSource().sendFailure(Component.literal(r.message()));
            }
            return 0;
        }
        // The confirmation uses the requested amount, not a value from the response. It names the
        // target as typed.
        String formatted = eco.format(amount);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.pay.sent",
                Component.literal(formatted).withStyle(ChatFormatting.GOLD), name), false);
        // getPlayer returns null for offline targets, so they receive the money without a notice.
        ServerPlayer targetPlayer = ctx.getSource().getServer().getPlayerList().getPlayer(target.get());
        if (targetPlayer != null) {
            targetPlayer.sendSystemMessage(Component.translatable("rtnecolib.pay.received",
                    Component.literal(formatted).withStyle(ChatFormatting.GOLD),
                    sender.getGameProfile().name()));
        }
        return 1;
    }

    /**
     * Resolves the name and then replaces the balance outright. The source's text name is written
     * into the reason for the history.
     */
    private static int balSet(CommandContext<CommandSourceStack> ctx, String name, double amount) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        EconomyResponse r = eco.setBalance(target.get(), amount, "/balset by " + ctx.getSource().getTextName());
        if (!r.success()) {
            ctx.getSource().sendFailure(Component.literal(r.message()));
            return 0;
        }
        // Passing true also broadcasts the confirmation to other operators. The shown value is the
        // balance the manager reports after the change.
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.balset.done",
                name, Component.literal(eco.format(r.newBalance())).withStyle(ChatFormatting.GOLD)), true);
        return 1;
    }

    private static int balGive(CommandContext<CommandSourceStack> ctx, String name, double amount) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        // Negative amounts are flipped to positive and withdrawn, so withdraw always gets a
        // non-negative number. For example, -25 becomes withdraw(…, 25).
        EconomyResponse r = amount >= 0
                ? eco.deposit(target.get(), amount, "/balgive by " + ctx.getSource().getTextName())
                : eco.withdraw(target.get(), -amount, "/balgive by " + ctx.getSource().getTextName());
        if (!r.success()) {
            // Unlike balSet, the failure message puts the status in front of the manager's
            // message.
            ctx.getSource().sendFailure(Component.literal(r.status() + ": " + r.message()));
            return 0;
        }
        // The first figure is the signed amount as typed, so a withdrawal shows as negative,
        // followed by the new balance.
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.balgive.done",
                Component.literal(eco.format(amount)).withStyle(ChatFormatting.GOLD), name,
                Component.literal(eco.format(r.newBalance())).withStyle(ChatFormatting.GOLD)), true);
        return 1;
    }

    private static int balHistory(CommandContext<CommandSourceStack> ctx, String name, int count) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        // Lists at most count transactions, in the order getHistory returns them.
        List<Transaction> list = eco.getHistory(target.get(), count);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.history.header", name)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        if (list.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.history.empty"), false);
            return 1;
        }
        // The date has no year and uses the JVM's default time zone. The formatter is created for
        // each call and shared by the lines sent below.
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM HH:mm:ss");
        for (Transaction t : list) {
            // The switch has no default, so it must cover every constant of the transaction type
            // enum. A new constant would stop this from compiling until a sign and a colour are
            // added here.
            String sign = switch (t.type()) {
                case DEPOSIT -> "+";
                case WITHDRAW -> "-";
                case SET -> "=";
            };
            ChatFormatting color = switch (t.type()) {
                case DEPOSIT -> ChatFormatting.GREEN;
                case WITHDRAW -> ChatFormatting.RED;
                case SET -> ChatFormatting.AQUA;
            };
            // Each line shows the time, the signed amount, the balance after the change, and the
            // reason in brackets when the reason is not empty. For example, a deposit of 5 that
            // leaves 20 renders as +5 → 20.
            ctx.getSource().sendSuccess(() -> Component.literal(" [" + fmt.format(new Date(t.timestamp())) + "] ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(sign + eco.format(t.amount())).withStyle(color))
                    .append(Component.literal(" → " + eco.format(t.balanceAfter())).withStyle(ChatFormatting.GOLD))
                    .append(Component.literal(t.reason().isEmpty() ? "" : "  (" + t.reason() + ")")
                            .withStyle(ChatFormatting.DARK_GRAY)), false);
        }
        return 1;
    }

    /**
     * Runs in a fixed order: rebuild the config caches, save through the manager, then rebuild the
     * top lists. The success message is also broadcast to operators.
     */
    private static int balReload(CommandContext<CommandSourceStack> ctx) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        EcoConfig.rebuildCaches();
        eco.save(true);
        eco.rebuildTops();
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.reload.done"), true);
        return 1;
    }

    /**
     * Needs no economy manager, so self playtime works even when eco() would be null.
     */
    private static int ptimeSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.players_only"));
            return 0;
        }
        return sendPtime(ctx, player.getGameProfile().name(), player.getUUID());
    }

    /**
     * Player names are still resolved through the economy manager, so this variant fails when the
     * manager is absent.
     */
    private static int ptimeOther(CommandContext<CommandSourceStack> ctx, String name) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        Optional<UUID> target = eco.findByName(name);
        if (target.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.player_not_found", name));
            return 0;
        }
        return sendPtime(ctx, name, target.get());
    }

    /**
     * Reads totals from the playtime service. copy() gives a mutable component that can take a
     * style, for each of the two durations.
     */
    private static int sendPtime(CommandContext<CommandSourceStack> ctx, String name, UUID uuid) {
        PlaytimeService.PlaytimeStats stats = RTNServices.playtime().getPlaytime(uuid);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.ptime.line",
                name,
                TimeFormat.compact(stats.totalSeconds()).copy().withStyle(ChatFormatting.GOLD),
                TimeFormat.compact(stats.afkSeconds()).copy().withStyle(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * Shows only the top 5. When the list is empty it sends the balance-top empty message and
     * returns early, before any entry loop.
     */
    private static int ptimeTop(CommandContext<CommandSourceStack> ctx) {
        List<PlaytimeService.PlaytimeEntry> top = RTNServices.playtime().getTop(5);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.ptime.top_header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        if (top.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.baltop.empty"), false);
            return 1;
        }
        int i = 1;
        for (PlaytimeService.PlaytimeEntry e : top) {
            int place = i++;
            ctx.getSource().sendSuccess(() -> Component.literal(" " + place + ". ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(e.name().isEmpty() ? e.uuid().toString().substring(0, 8) : e.name())
                            .withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" — ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(TimeFormat.compact(e.totalSeconds()).copy().withStyle(ChatFormatting.GOLD))
                    .append(Component.translatable("rtnecolib.ptime.top_afk",
                            TimeFormat.compact(e.afkSeconds())).withStyle(ChatFormatting.GRAY)), false);
        }
        return 1;
    }

    /**
     * Flips the current AFK state by setting its opposite. No chat reply is sent here.
     */
    private static int toggleAfk(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.players_only"));
            return 0;
        }
        PlaytimeService playtime = RTNServices.playtime();
        playtime.setAfk(player, !playtime.isAfk(player.getUUID()));
        return 1;
    }

    /**
     * Players with no stored stats see zero kills and zero earnings from a default record, instead
     * of getting an error.
     */
    private static int mfmInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        EconomyManager eco = eco(ctx);
        if (player == null || eco == null) {
            ctx.getSource().sendFailure(Component.translatable("rtnecolib.error.players_only"));
            return 0;
        }
        RTNEconomyAPI.PlayerStats stats = eco.getStats(player.getUUID())
                .orElse(new RTNEconomyAPI.PlayerStats(player.getUUID(), 0L, 0.0));
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.mfm.info",
                Component.literal(String.valueOf(stats.mobsKilled())).withStyle(ChatFormatting.YELLOW),
                Component.literal(eco.format(stats.totalEarned())).withStyle(ChatFormatting.GOLD)), false);
        // A multiplier of exactly 1.0 counts as inactive, so the extra line only appears while a
        // non-neutral multiplier is set.
        double mult = eco.getGlobalMultiplier();
        if (mult != 1.0) {
            ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.mfm.mult_active",
                    mult, eco.multiplierSecondsLeft()), false);
        }
        return 1;
    }

    /**
     * Uses the earned-money ranking, but shows each entry's balance() field formatted as money,
     * with the same layout and UUID fallback as balTop.
     */
    private static int mfmTop(CommandContext<CommandSourceStack> ctx) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        List<RTNEconomyAPI.TopEntry> top = eco.getEarnedTop(10);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.mfm.top_header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        int i = 1;
        for (RTNEconomyAPI.TopEntry e : top) {
            int place = i++;
            ctx.getSource().sendSuccess(() -> Component.literal(" " + place + ". ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(e.lastKnownName().isEmpty() ? e.uuid().toString().substring(0, 8) : e.lastKnownName())
                            .withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" — " + eco.format(e.balance())).withStyle(ChatFormatting.GOLD)), false);
        }
        if (top.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.baltop.empty"), false);
        }
        return 1;
    }

    /**
     * Sets the global multiplier for the given seconds. The command source gets an
     * operator-broadcast confirmation, and every online player gets a chat announcement.
     */
    private static int multiplierAdd(CommandContext<CommandSourceStack> ctx, double mult, int seconds) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        eco.setGlobalMultiplier(mult, seconds);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.mfm.mult_set", mult, seconds), true);
        ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("rtnecolib.mfm.mult_broadcast", mult, seconds)
                        .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        return 1;
    }

    private static int multiplierRemove(CommandContext<CommandSourceStack> ctx) {
        EconomyManager eco = eco(ctx);
        if (eco == null) return 0;
        // Resetting to 1.0 with zero seconds brings back the neutral value that mfmInfo treats as
        // no multiplier. Unlike adding one, no announcement goes to players.
        eco.setGlobalMultiplier(1.0, 0);
        ctx.getSource().sendSuccess(() -> Component.translatable("rtnecolib.mfm.mult_removed"), true);
        return 1;
    }
}

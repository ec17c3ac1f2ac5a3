/*
 * Each handler reads freeze state from the shared FreezeManager and cancels the matching NeoForge
 * event at HIGHEST priority when the acting player is frozen. Movement is undone differently:
 * every tick records each player's position, and a frozen player who has moved since the last
 * record is teleported back to it. Commands from frozen players are cut to their first word,
 * lowercased, and cancelled unless that word is in the manager's allowlist. The handler keeps no
 * freeze state of its own, so freezing or unfreezing takes effect on the next event.
 */
package ru.zallevex.ecolib.session;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Enforces freeze: frozen players can't move, act, chat or take damage, and only allowlisted
 * commands get through.
 */
public final class FreezeEventHandler {

    private final FreezeManager freeze;
    /** Each online player's position at the end of its last tick (server thread only). */
    private final Map<ServerPlayer, double[]> lastPos = new WeakHashMap<>();

    public FreezeEventHandler(FreezeManager freeze) {
        this.freeze = freeze;
    }

    /**
     * Anything that is not a ServerPlayer, such as a client-side player, yields false and is never
     * cancelled here.
     */
    private boolean frozen(Player p) {
        return p instanceof ServerPlayer sp && freeze.isFrozen(sp.getUUID());
    }

    // snap a frozen player back to the previous tick's position, kept here: the server refreshes
    // xo/yo/zo to the moved position before this event
    @SubscribeEvent
    public void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // lastPos is keyed by the player object, so a new ServerPlayer after reconnecting starts
        // without an entry and is not snapped on its first tick.
        double[] last = lastPos.get(sp);
        // Moves of unfrozen players are never reverted, but their position is still recorded
        // below, so a baseline exists the moment a freeze begins.
        if (last != null
                && freeze.isFrozen(sp.getUUID())
                && (last[0] != sp.getX() || last[1] != sp.getY() || last[2] != sp.getZ())) {
            // Example: last is (10, 64, 5) and the player ends the tick at (10.3, 64, 5), so they
            // are sent back to (10, 64, 5).
            sp.teleportTo(last[0], last[1], last[2]);
        }
        // Read after any teleport above, so the next tick compares against the position the player
        // was sent back to.
        lastPos.put(sp, new double[] {sp.getX(), sp.getY(), sp.getZ()});
    }

    /**
     * HIGHEST runs before normal-priority listeners; those not registered to receive cancelled
     * events, such as PlaytimeManager's activity handlers, then never see the blocked action.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onAttack(AttackEntityEvent event) {
        if (frozen(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onInteractBlock(PlayerInteractEvent.RightClickBlock event) {
        if (frozen(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onInteractItem(PlayerInteractEvent.RightClickItem event) {
        if (frozen(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        if (frozen(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (frozen(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BreakBlockEvent event) {
        if (event.getPlayer() instanceof ServerPlayer sp && freeze.isFrozen(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // The instanceof check also covers a null or non-player placer, which is let through.
        if (event.getEntity() instanceof ServerPlayer sp && freeze.isFrozen(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChat(ServerChatEvent event) {
        // No instanceof check is needed because this event's player is already a ServerPlayer.
        if (freeze.isFrozen(event.getPlayer().getUUID())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onItemToss(ItemTossEvent event) {
        if (frozen(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp && freeze.isFrozen(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onCommand(CommandEvent event) {
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        // Null for the console, command blocks and other non-player sources, which are never
        // filtered.
        ServerPlayer sp = source.getPlayer();
        if (sp == null || !freeze.isFrozen(sp.getUUID())) return;
        // take the command root from the raw input
        String input = event.getParseResults().getReader().getString();
        // Example: "/Login secret" becomes "Login secret", then root "Login", which is checked as
        // "login".
        String root = input.startsWith("/") ? input.substring(1) : input;
        int space = root.indexOf(' ');
        if (space > 0) root = root.substring(0, space);
        // allowedCommands() builds a new copy on each call, so every command from a frozen player
        // copies the set.
        if (!freeze.allowedCommands().contains(root.toLowerCase(Locale.ROOT))) {
            event.setCanceled(true);
        }
    }
}

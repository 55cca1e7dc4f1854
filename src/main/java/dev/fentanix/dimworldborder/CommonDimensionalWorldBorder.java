/*
 * Keeps a separate world border for each dimension instead of letting the overworld border be sent
 * everywhere. At server start the overworld border's listeners are cleared, and each level gets
 * its own listener and has its stored settings from DimensionalWBSavedData applied. On login and
 * on a dimension change, the target level's stored settings are applied and its border is sent to
 * the player. On each world save, the live border is copied back into that level's saved data and
 * written to disk.
 */
package dev.fentanix.dimworldborder;

import java.util.Objects;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderLerpSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderSizePacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDelayPacket;
import net.minecraft.network.protocol.game.ClientboundSetBorderWarningDistancePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.border.BorderChangeListener;
import net.minecraft.world.level.border.WorldBorder;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonDimensionalWorldBorder {
    public static final String COPYRIGHT = "© 2025 Example Author. All rights reserved. Contact: contact@author.example";
    public static final String MOD_ID = "dimworldborder";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Sends the same packet object to each player currently in this level, so players in other
     * dimensions never receive it; the null argument means no send callback.
     */
    public static void broadcastToAllLevelPlayers(ServerLevel level, Packet<?> packet) {
        for (ServerPlayer player : level.players()) {
            player.connection.send(packet, null);
        }
    }

    /**
     * The anonymous listener captures this level, so every border change is broadcast only to that
     * level's players.
     */
    public static void addWorldBorderListener(ServerLevel level) {
        level.getWorldBorder().addListener(new BorderChangeListener() {
            @Override public void onBorderSizeSet(@NotNull WorldBorder border, double size) { broadcastToAllLevelPlayers(level, new ClientboundSetBorderSizePacket(border)); }
            @Override public void onBorderSizeLerping(@NotNull WorldBorder border, double oldSize, double newSize, long lerpTime) { broadcastToAllLevelPlayers(level, new ClientboundSetBorderLerpSizePacket(border)); }
            @Override public void onBorderCenterSet(@NotNull WorldBorder border, double centerX, double centerZ) { broadcastToAllLevelPlayers(level, new ClientboundSetBorderCenterPacket(border)); }
            @Override public void onBorderSetWarningTime(@NotNull WorldBorder border, int time) { broadcastToAllLevelPlayers(level, new ClientboundSetBorderWarningDelayPacket(border)); }
            @Override public void onBorderSetWarningBlocks(@NotNull WorldBorder border, int blocks) { broadcastToAllLevelPlayers(level, new ClientboundSetBorderWarningDistancePacket(border)); }
            // Damage per block and the damage safe zone have no dedicated packet here, so both
            // resend the full initialize packet to carry the new values.
            @Override public void onBorderSetDamagePerBlock(@NotNull WorldBorder border, double perBlockDamage) { broadcastToAllLevelPlayers(level, new ClientboundInitializeBorderPacket(border)); }
            @Override public void onBorderSetDamageSafeZOne(@NotNull WorldBorder border, double damageSafeZone) { broadcastToAllLevelPlayers(level, new ClientboundInitializeBorderPacket(border)); }
        });
    }

    /**
     * Stored settings are applied before the initialize packet is built, so the client receives
     * the saved border rather than the live defaults. A separate size packet is then handed to the
     * server executor; requireNonNull throws if the player has no server.
     */
    public static void handlePlayerLoggedIn(ServerPlayer player) {
        ServerLevel level = player.level();
        WorldBorder worldBorder = level.getWorldBorder();
        DimensionalWBSavedData data = DimensionalWBSavedData.get(level);
        data.applyTo(worldBorder);
        player.connection.send(new ClientboundInitializeBorderPacket(worldBorder), null);
        Objects.requireNonNull(player.getServer()).execute(() -> player.connection.send(new ClientboundSetBorderSizePacket(worldBorder), null));
    }

    /**
     * Reads the border and saved data from the destination level passed in rather than from the
     * player, then sends the same initialize-then-size pair as at login.
     */
    public static void handlePlayerChangedDimension(ServerPlayer player, ServerLevel destination) {
        DimensionalWBSavedData data = DimensionalWBSavedData.get(destination);
        WorldBorder worldBorder = destination.getWorldBorder();
        data.applyTo(worldBorder);
        player.connection.send(new ClientboundInitializeBorderPacket(worldBorder), null);
        destination.getServer().execute(() -> player.connection.send(new ClientboundSetBorderSizePacket(worldBorder), null));
    }

    public static void handleServerStarting(MinecraftServer server) {
        WorldBorder overworldBorder = server.overworld().getWorldBorder();
        // Drop the vanilla listener that would broadcast the overworld border to every dimension
        overworldBorder.listeners.clear();
        // Each listener is attached before the saved settings are applied, so applying them fires
        // the new per-level listener.
        for (ServerLevel level : server.getAllLevels()) {
            addWorldBorderListener(level);
            DimensionalWBSavedData data = DimensionalWBSavedData.get(level);
            data.applyTo(level.getWorldBorder());
        }
        DimensionalWBCommand.loadLocalization(server);
    }

    /**
     * The live border settings must be copied into the saved data before saveAndJoin runs;
     * otherwise the previous settings would be written. saveAndJoin writes the level's data
     * storage and waits for it to finish.
     */
    public static void handleWorldSave(ServerLevel world) {
        DimensionalWBSavedData data = DimensionalWBSavedData.get(world);
        WorldBorder worldBorder = world.getWorldBorder();
        data.setWorldborderSettings(worldBorder.createSettings());
        world.getDataStorage().saveAndJoin();
    }
}

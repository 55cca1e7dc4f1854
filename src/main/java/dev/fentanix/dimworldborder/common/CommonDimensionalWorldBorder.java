/*
 * Keeps each dimension's border in step with the players in that dimension and with a
 * per-dimension preset store. At server start, handleServerStarting initialises ServerConfig,
 * moves old saved data into the config, applies each dimension's preset and only then attaches a
 * listener. On every border change, that listener sends a packet to that level's players and
 * writes the border's snapshot back to the config. The login and dimension-change hooks send one
 * border packet, taken from the level the player lands in, to that player alone.
 */
package dev.fentanix.dimworldborder.common;

import dev.fentanix.dimworldborder.common.config.ServerConfig;

import net.minecraft.class_2596;
import net.minecraft.class_2780;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5889;
import net.minecraft.class_5895;
import net.minecraft.class_5896;
import net.minecraft.class_5897;
import net.minecraft.class_5898;
import net.minecraft.class_5899;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class CommonDimensionalWorldBorder {
    public static final String COPYRIGHT = "© 2025 Sample Studio. All rights reserved. Contact: contact@sample-studio.example";
    public static final String MOD_ID = "dimworldborder";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Reaches only the players of this one level, so a change in one dimension never reaches
     * players standing in another.
     */
    public static void broadcastToAllLevelPlayers(class_3218 level, class_2596<?> packet) {
        for (class_3222 player : level.method_18456())
            player.field_13987.method_52391(packet, null);
    }

    /**
     * Every callback builds its packet from the whole border rather than from the changed value
     * alone, and every callback both broadcasts and persists, so any single setter leads to a full
     * snapshot write.
     */
    public static void addWorldBorderListener(class_3218 level) {
        // broadcast every border change to this level's players and persist it
        class_2784 border = level.method_8621();
        border.method_11983(new class_2780() {
            @Override
            public void method_11934(@NotNull class_2784 worldBorder, double size) {
                broadcastAndPersist(level, worldBorder, new class_5897(worldBorder));
            }

            @Override
            public void method_11931(@NotNull class_2784 worldBorder, double size, double newSize, long remaining) {
                broadcastAndPersist(level, worldBorder, new class_5896(worldBorder));
            }

            @Override
            public void method_11930(@NotNull class_2784 worldBorder, double centerX, double centerZ) {
                broadcastAndPersist(level, worldBorder, new class_5895(worldBorder));
            }

            @Override
            public void method_11932(@NotNull class_2784 worldBorder, int warningTime) {
                broadcastAndPersist(level, worldBorder, new class_5898(worldBorder));
            }

            @Override
            public void method_11933(@NotNull class_2784 worldBorder, int warningBlocks) {
                broadcastAndPersist(level, worldBorder, new class_5899(worldBorder));
            }

            @Override
            public void method_11929(@NotNull class_2784 worldBorder, double damagePerBlock) {
                broadcastAndPersist(level, worldBorder, new class_5889(worldBorder));
            }

            @Override
            public void method_11935(@NotNull class_2784 worldBorder, double distance) {
                broadcastAndPersist(level, worldBorder, new class_5889(worldBorder));
            }
        });
    }

    /**
     * Broadcasting comes first, so players are updated even when the write fails. Any exception
     * from the config store is caught and logged, never rethrown, because this runs inside border
     * callbacks where a throw would reach the code that changed the border.
     */
    private static void broadcastAndPersist(class_3218 level, class_2784 border, class_2596<?> packet) {
        broadcastToAllLevelPlayers(level, packet);
        try {
            ServerConfig.get().upsertBorderPreset(level.method_27983().method_29177(), border.method_27355());
        } catch (Exception ex) {
            LOGGER.error("Failed to persist border for {}: {}", level.method_27983().method_29177(), ex.getMessage(), ex);
        }
    }

    public static void handlePlayerLoggedIn(class_3222 player) {
        syncBorder(player, player.method_51469());
    }

    public static void handlePlayerChangedDimension(class_3222 player, class_3218 newLevel) {
        syncBorder(player, newLevel);
    }

    /**
     * newLevel must be the level the player is entering, not the one they left, since the packet
     * is built from that level's border.
     */
    private static void syncBorder(class_3222 player, class_3218 newLevel) {
        player.field_13987.method_52391(new class_5889(newLevel.method_8621()), null);
    }

    public static void handleServerStarting(MinecraftServer server) {
        // ServerConfig.init must run before anything else here, because migration and the preset
        // lookups both call ServerConfig.get().
        ServerConfig.init(server);
        class_2784 overworldBorder = server.method_30002().method_8621();
        overworldBorder.field_12730.removeIf(listener -> listener instanceof class_2780.class_3976); // we don't need vanilla Overworld sync

        // Runs before presets are applied, so a dimension whose only settings live in the old
        // saved data still gets them on this start.
        migrateLegacySavedDataToConfig(server);

        for (class_3218 level : server.method_3738()) {
            class_2784 border = level.method_8621();
            // Presets are applied before the listener is attached, so these setter calls do not
            // loop back through broadcastAndPersist and rewrite the preset that was just read.
            applyConfigToBorder(level, border);
            addWorldBorderListener(level);
        }

        // let's load the localization strings
        DimensionalWBCommand.loadLocalization(server);
    }

    /**
     * Does nothing when the dimension has no preset, which leaves the border as the level loaded
     * it. With size 100, target 50 and sizeLerpTime 20000, method_11957 gets all three values.
     * With sizeLerpTime 0, only size 100 is set and the target is ignored.
     */
    private static void applyConfigToBorder(class_3218 level, class_2784 border) {
        ServerConfig.get().getBorderPreset(level.method_27983().method_29177()).ifPresent(preset -> {
            border.method_11978(preset.getCenterX(), preset.getCenterZ());
            border.method_11955(preset.getDamagePerBlock());
            border.method_11981(preset.getSafeZone());
            border.method_11967(preset.getWarningBlocks());
            border.method_11975(preset.getWarningTime());

            if (preset.getSizeLerpTime() > 0) {
                border.method_11957(preset.getSize(), preset.getSizeLerpTarget(), preset.getSizeLerpTime());
            } else {
                border.method_11969(preset.getSize());
            }
        });
    }

    /**
     * Copies old per-level saved data into the config once. Dimensions that already have a preset
     * are skipped, so the config always wins, and data still at its defaults is skipped too. The
     * legacy values go onto a fresh border object, never the live one, and only that object's
     * snapshot is stored. A failed write is logged and the loop moves on to the next level.
     */
    private static void migrateLegacySavedDataToConfig(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            class_2960 dimensionId = level.method_27983().method_29177();
            if (ServerConfig.get().getBorderPreset(dimensionId).isPresent())
                continue;

            DimensionalWBSavedData legacyData = DimensionalWBSavedData.get(level);
            if (legacyData.isDefaultSettings())
                continue;

            class_2784 migratedBorder = new class_2784();
            legacyData.applyTo(migratedBorder);
            try {
                ServerConfig.get().upsertBorderPreset(dimensionId, migratedBorder.method_27355());
                LOGGER.warn("Migrated deprecated DimensionalWBSavedData for dimension {} into dimworldborder-server.toml", dimensionId);
            } catch (Exception e) {
                LOGGER.error("Failed to migrate deprecated DimensionalWBSavedData for dimension {}: {}", dimensionId, e.getMessage(), e);
            }
        }
    }


}

/*
 * Bridges NeoForge events to the same shared border logic as the Fabric entry point: the mod
 * constructor subscribes this instance to the game event bus, and each subscribed method forwards
 * a command dispatcher, logged-in player, dimension change or starting server to a static handler.
 */
package dev.fentanix.dimworldborder.neoforge;

import dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder;
import dev.fentanix.dimworldborder.common.DimensionalWBCommand;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@Mod("dimworldborder")
public class DimensionalWorldBorder {

    public DimensionalWorldBorder() {
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DimensionalWBCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are passed on; other player entities are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            CommonDimensionalWorldBorder.handlePlayerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Throws if the player has no server; if the target dimension key resolves to no
            // loaded level, the change is skipped.
            ServerLevel destination = Objects.requireNonNull(player.getServer()).getLevel(event.getTo());
            if (destination != null) {
                CommonDimensionalWorldBorder.handlePlayerChangedDimension(player, destination);
            }
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        CommonDimensionalWorldBorder.handleServerStarting(event.getServer());
    }
}

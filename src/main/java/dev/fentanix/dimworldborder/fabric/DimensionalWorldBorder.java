/*
 * Wires Fabric events to the shared border logic: command registration goes to
 * DimensionalWBCommand, and player join, world change and server start each forward to a static
 * CommonDimensionalWorldBorder handler, keeping no state here.
 */
package dev.fentanix.dimworldborder.fabric;

import dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder;
import dev.fentanix.dimworldborder.common.DimensionalWBCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public class DimensionalWorldBorder implements ModInitializer {

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> DimensionalWBCommand.register(dispatcher));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> CommonDimensionalWorldBorder.handlePlayerLoggedIn(handler.field_14140));
        // Only the destination world is forwarded; the origin world is dropped.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> CommonDimensionalWorldBorder.handlePlayerChangedDimension(player, destination));
        // Hooked to the started event, which fires after startup completes, though the shared
        // method is named for starting.
        ServerLifecycleEvents.SERVER_STARTED.register(CommonDimensionalWorldBorder::handleServerStarting);
    }
}

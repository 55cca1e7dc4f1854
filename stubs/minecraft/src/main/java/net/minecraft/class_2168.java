/* Stand-in for Minecraft's CommandSourceStack (intermediary class_2168): the console (permission 4, no player) or a player with its own permission level. */
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** Prints the feedback, for a player as a message that player receives. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.out.println((player == null ? "" : player.name + " <- ") + feedback.get().getString());
    }
}

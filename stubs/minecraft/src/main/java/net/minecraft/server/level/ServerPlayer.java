/* Stand-in for Minecraft's ServerPlayer under its Mojang name: every player the stand-in server creates is one. */
package net.minecraft.server.level;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends class_3222 {
    public ServerPlayer(MinecraftServer server, String name, String language, class_3218 level) {
        super(server, name, language, level);
    }

    public MinecraftServer getServer() {
        return server;
    }
}

/* Stand-in for Minecraft's ServerPlayer (intermediary class_3222): a named player with a connection, a level and a client language. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class class_3222 extends Player {
    public final class_3244 field_13987 = new class_3244(this);
    protected final MinecraftServer server;
    final String name;
    private final class_8791 clientInformation;
    private class_3218 level;

    public class_3222(MinecraftServer server, String name, String language, class_3218 level) {
        this.server = server;
        this.name = name;
        this.clientInformation = new class_8791(language);
        this.level = level;
        level.method_18456().add(this);
    }

    public class_3218 method_51469() {
        return level;
    }

    public class_8791 method_53823() {
        return clientInformation;
    }

    /** Moves the player into another level, as a dimension change does. */
    public void changeLevel(class_3218 destination) {
        level.method_18456().remove(this);
        level = destination;
        destination.method_18456().add(this);
    }
}

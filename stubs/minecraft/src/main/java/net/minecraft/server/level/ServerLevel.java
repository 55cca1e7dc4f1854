/* Stand-in for Minecraft's ServerLevel under its Mojang name: every level the stand-in server creates is one. */
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.class_3218;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends class_3218 {
    public ServerLevel(ResourceKey<Level> key, Path directory) {
        super(key, directory);
    }
}

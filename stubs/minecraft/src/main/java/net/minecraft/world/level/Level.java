/* Stand-in for Minecraft's Level: the supertype of levels, under the Mojang name that the NeoForge entry uses. */
package net.minecraft.world.level;

public abstract class Level {
}

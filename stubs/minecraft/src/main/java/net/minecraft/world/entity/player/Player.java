/* Stand-in for Minecraft's Player: the supertype of players, under the Mojang name that NeoForge's events use. */
package net.minecraft.world.entity.player;

public abstract class Player {
}

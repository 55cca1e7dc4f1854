/* Stand-in for Minecraft's ResourceKey (intermediary class_5321): a level's key, by its id. */
package net.minecraft.resources;

import net.minecraft.class_2960;

public record ResourceKey<T>(class_2960 location) {
    public class_2960 method_29177() {
        return location;
    }
}

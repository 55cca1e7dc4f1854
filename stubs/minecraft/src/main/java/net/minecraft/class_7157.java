/* Stand-in for Minecraft's CommandBuildContext (intermediary class_7157); the stand-in has no registries to offer. */
package net.minecraft;

public interface class_7157 {
}

/* Stand-in for Minecraft's HolderLookup (intermediary class_7225); the stand-in has no registries to look up. */
package net.minecraft;

public interface class_7225 {
    /** Stand-in for HolderLookup.Provider. */
    interface class_7874 {
    }
}

/* Stand-in for Minecraft's PacketSendListener (intermediary class_7648); the stand-in's connections take none. */
package net.minecraft;

public interface class_7648 {
}

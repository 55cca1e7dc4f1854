/* Stand-in for Minecraft's ClientboundSetBorderSizePacket (intermediary class_5897): copies the border's values when built. */
package net.minecraft;

public record class_5897(double size) implements class_2596<Object> {
    public class_5897(class_2784 border) {
        this(border.method_11965());
    }

    @Override
    public String toString() {
        return "ClientboundSetBorderSizePacket[size=" + size + "]";
    }
}

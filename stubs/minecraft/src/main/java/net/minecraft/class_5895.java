/* Stand-in for Minecraft's ClientboundSetBorderCenterPacket (intermediary class_5895): copies the border's values when built. */
package net.minecraft;

public record class_5895(double centerX, double centerZ) implements class_2596<Object> {
    public class_5895(class_2784 border) {
        this(border.method_11964(), border.method_11980());
    }

    @Override
    public String toString() {
        return "ClientboundSetBorderCenterPacket[centerX=" + centerX + ", centerZ=" + centerZ + "]";
    }
}

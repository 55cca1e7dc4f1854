/* Stand-in for Minecraft's ClientboundSetBorderLerpSizePacket (intermediary class_5896): copies the border's values when built. */
package net.minecraft;

public record class_5896(double size, double lerpTarget, long lerpTime) implements class_2596<Object> {
    public class_5896(class_2784 border) {
        this(border.method_11965(), border.lerpTarget(), border.method_11962());
    }

    @Override
    public String toString() {
        return "ClientboundSetBorderLerpSizePacket[size=" + size + ", lerpTarget=" + lerpTarget + ", lerpTime=" + lerpTime + "]";
    }
}

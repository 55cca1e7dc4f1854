/* Stand-in for Minecraft's ClientboundInitializeBorderPacket (intermediary class_5889): copies the border's values when built. */
package net.minecraft;

/**
 * Unlike the real packet, it has no absolute maximum size and no network encoding.
 */
public record class_5889(double centerX, double centerZ, double size, double lerpTarget, long lerpTime, int warningBlocks, int warningTime) implements class_2596<Object> {
    public class_5889(class_2784 border) {
        this(border.method_11964(), border.method_11980(), border.method_11965(), border.lerpTarget(), border.method_11962(), border.method_11972(), border.method_11956());
    }

    @Override
    public String toString() {
        return "ClientboundInitializeBorderPacket[centerX=" + centerX + ", centerZ=" + centerZ + ", size=" + size + ", lerpTarget=" + lerpTarget + ", lerpTime=" + lerpTime + ", warningBlocks=" + warningBlocks + ", warningTime=" + warningTime + "]";
    }
}

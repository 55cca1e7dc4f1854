/* Stand-in for Minecraft's ClientboundSetBorderWarningDistancePacket (intermediary class_5899): copies the border's values when built. */
package net.minecraft;

public record class_5899(int warningBlocks) implements class_2596<Object> {
    public class_5899(class_2784 border) {
        this(border.method_11972());
    }

    @Override
    public String toString() {
        return "ClientboundSetBorderWarningDistancePacket[warningBlocks=" + warningBlocks + "]";
    }
}

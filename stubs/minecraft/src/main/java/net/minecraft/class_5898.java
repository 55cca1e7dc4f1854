/* Stand-in for Minecraft's ClientboundSetBorderWarningDelayPacket (intermediary class_5898): copies the border's values when built. */
package net.minecraft;

public record class_5898(int warningTime) implements class_2596<Object> {
    public class_5898(class_2784 border) {
        this(border.method_11956());
    }

    @Override
    public String toString() {
        return "ClientboundSetBorderWarningDelayPacket[warningTime=" + warningTime + "]";
    }
}

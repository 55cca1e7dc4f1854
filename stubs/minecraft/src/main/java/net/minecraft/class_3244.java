/* Stand-in for Minecraft's ServerGamePacketListenerImpl (intermediary class_3244): prints each packet its player receives. */
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;

    class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public void method_52391(class_2596<?> packet, class_7648 listener) {
        field_14140.server.out.println(field_14140.name + " <- " + packet);
    }
}

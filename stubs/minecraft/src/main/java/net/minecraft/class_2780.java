/* Stand-in for Minecraft's BorderChangeListener (intermediary class_2780): told of every change of a border. */
package net.minecraft;

public interface class_2780 {
    void method_11934(class_2784 border, double size);

    void method_11931(class_2784 border, double fromSize, double toSize, long time);

    void method_11930(class_2784 border, double centerX, double centerZ);

    void method_11932(class_2784 border, int warningTime);

    void method_11933(class_2784 border, int warningBlocks);

    void method_11929(class_2784 border, double damagePerBlock);

    void method_11935(class_2784 border, double safeZone);

    /** Stand-in for DelegateBorderChangeListener: makes the same change on another border. */
    class class_3976 implements class_2780 {
        private final class_2784 target;

        public class_3976(class_2784 target) {
            this.target = target;
        }

        @Override
        public void method_11934(class_2784 border, double size) {
            target.method_11969(size);
        }

        @Override
        public void method_11931(class_2784 border, double fromSize, double toSize, long time) {
            target.method_11957(fromSize, toSize, time);
        }

        @Override
        public void method_11930(class_2784 border, double centerX, double centerZ) {
            target.method_11978(centerX, centerZ);
        }

        @Override
        public void method_11932(class_2784 border, int warningTime) {
            target.method_11975(warningTime);
        }

        @Override
        public void method_11933(class_2784 border, int warningBlocks) {
            target.method_11967(warningBlocks);
        }

        @Override
        public void method_11929(class_2784 border, double damagePerBlock) {
            target.method_11955(damagePerBlock);
        }

        @Override
        public void method_11935(class_2784 border, double safeZone) {
            target.method_11981(safeZone);
        }
    }
}

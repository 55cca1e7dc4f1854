/*
 * Stand-in for Minecraft's WorldBorder (intermediary class_2784), with vanilla's defaults. The size
 * can move from one value to another over a number of milliseconds; every setter tells each
 * listener in field_12730.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2784 {
    public final List<class_2780> field_12730 = new ArrayList<>();
    private double centerX;
    private double centerZ;
    private double damagePerBlock = 0.2D;
    private double safeZone = 5.0D;
    private int warningBlocks = 5;
    private int warningTime = 15;
    private double lerpFrom = 5.9999968E7D;
    private double lerpTarget = 5.9999968E7D;
    private long lerpStart;
    private long lerpDuration;

    public double method_11965() {
        long remaining = method_11962();
        return remaining == 0L ? lerpTarget : lerpTarget + (lerpFrom - lerpTarget) * remaining / lerpDuration;
    }

    public long method_11962() {
        return Math.max(0L, lerpStart + lerpDuration - System.currentTimeMillis());
    }

    double lerpTarget() {
        return lerpTarget;
    }

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    public double method_11953() {
        return damagePerBlock;
    }

    public double method_11971() {
        return safeZone;
    }

    public int method_11972() {
        return warningBlocks;
    }

    public int method_11956() {
        return warningTime;
    }

    public void method_11969(double size) {
        lerpFrom = lerpTarget = size;
        lerpDuration = 0L;
        field_12730.forEach(listener -> listener.method_11934(this, size));
    }

    /**
     * Equal sizes still start a timed lerp here, so method_11962 counts down, while vanilla makes
     * such a border static with no remaining time.
     */
    public void method_11957(double fromSize, double toSize, long time) {
        lerpFrom = fromSize;
        lerpTarget = toSize;
        lerpStart = System.currentTimeMillis();
        lerpDuration = time;
        field_12730.forEach(listener -> listener.method_11931(this, fromSize, toSize, time));
    }

    public void method_11978(double x, double z) {
        centerX = x;
        centerZ = z;
        field_12730.forEach(listener -> listener.method_11930(this, x, z));
    }

    public void method_11955(double damage) {
        damagePerBlock = damage;
        field_12730.forEach(listener -> listener.method_11929(this, damage));
    }

    public void method_11981(double distance) {
        safeZone = distance;
        field_12730.forEach(listener -> listener.method_11935(this, distance));
    }

    public void method_11967(int blocks) {
        warningBlocks = blocks;
        field_12730.forEach(listener -> listener.method_11933(this, blocks));
    }

    public void method_11975(int time) {
        warningTime = time;
        field_12730.forEach(listener -> listener.method_11932(this, time));
    }

    public void method_11983(class_2780 listener) {
        field_12730.add(listener);
    }

    public class_5200 method_27355() {
        return new class_5200(this);
    }

    /** Stand-in for WorldBorder.Settings: a snapshot of the nine values of a border. */
    public static class class_5200 {
        private final double centerX;
        private final double centerZ;
        private final double damagePerBlock;
        private final double safeZone;
        private final int warningBlocks;
        private final int warningTime;
        private final double size;
        private final long sizeLerpTime;
        private final double sizeLerpTarget;

        class_5200(class_2784 border) {
            centerX = border.method_11964();
            centerZ = border.method_11980();
            damagePerBlock = border.method_11953();
            safeZone = border.method_11971();
            warningBlocks = border.method_11972();
            warningTime = border.method_11956();
            size = border.method_11965();
            sizeLerpTime = border.method_11962();
            sizeLerpTarget = border.lerpTarget();
        }

        public double method_27356() {
            return centerX;
        }

        public double method_27359() {
            return centerZ;
        }

        public double method_27360() {
            return damagePerBlock;
        }

        public double method_27361() {
            return safeZone;
        }

        public int method_27362() {
            return warningBlocks;
        }

        public int method_27363() {
            return warningTime;
        }

        public double method_27364() {
            return size;
        }

        public long method_27365() {
            return sizeLerpTime;
        }

        public double method_27366() {
            return sizeLerpTarget;
        }
    }
}

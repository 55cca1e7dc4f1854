/*
 * The border settings that older versions kept per level as saved data under the name
 * dimworldborder. CommonDimensionalWorldBorder reads them at server start and moves those that are
 * not at their defaults into the config once.
 */
package dev.fentanix.dimworldborder.common;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import static dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder.MOD_ID;

public class DimensionalWBSavedData extends class_18 {
    private static final String KEY_CENTER_X = "BorderCenterX";
    private static final String KEY_CENTER_Z = "BorderCenterZ";
    private static final String KEY_DAMAGE_PER_BLOCK = "BorderDamagePerBlock";
    private static final String KEY_SAFE_ZONE = "BorderSafeZone";
    private static final String KEY_WARNING_BLOCKS = "BorderWarningBlocks";
    private static final String KEY_WARNING_TIME = "BorderWarningTime";
    private static final String KEY_SIZE = "BorderSize";
    private static final String KEY_SIZE_LERP_TIME = "BorderSizeLerpTime";
    private static final String KEY_SIZE_LERP_TARGET = "BorderSizeLerpTarget";

    private final class_2784.class_5200 settings;

    private DimensionalWBSavedData(class_2784.class_5200 settings) {
        this.settings = settings;
    }

    /**
     * Loads the level's data, or gives data at the border defaults when the level has none.
     */
    public static DimensionalWBSavedData get(class_3218 level) {
        return level.method_17983().method_17924(new class_18.class_8645<>(
                () -> new DimensionalWBSavedData(new class_2784().method_27355()),
                DimensionalWBSavedData::load,
                null
        ), MOD_ID);
    }

    /**
     * The tag's values are set on a fresh border, whose snapshot is kept.
     */
    private static DimensionalWBSavedData load(class_2487 tag, class_7225.class_7874 registries) {
        class_2784 border = new class_2784();
        apply(border, tag.method_10574(KEY_CENTER_X), tag.method_10574(KEY_CENTER_Z), tag.method_10574(KEY_DAMAGE_PER_BLOCK),
                tag.method_10574(KEY_SAFE_ZONE), tag.method_10550(KEY_WARNING_BLOCKS), tag.method_10550(KEY_WARNING_TIME),
                tag.method_10574(KEY_SIZE), tag.method_10537(KEY_SIZE_LERP_TIME), tag.method_10574(KEY_SIZE_LERP_TARGET));
        return new DimensionalWBSavedData(border.method_27355());
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10549(KEY_CENTER_X, settings.method_27356());
        tag.method_10549(KEY_CENTER_Z, settings.method_27359());
        tag.method_10549(KEY_DAMAGE_PER_BLOCK, settings.method_27360());
        tag.method_10549(KEY_SAFE_ZONE, settings.method_27361());
        tag.method_10569(KEY_WARNING_BLOCKS, settings.method_27362());
        tag.method_10569(KEY_WARNING_TIME, settings.method_27363());
        tag.method_10549(KEY_SIZE, settings.method_27364());
        tag.method_10544(KEY_SIZE_LERP_TIME, settings.method_27365());
        tag.method_10549(KEY_SIZE_LERP_TARGET, settings.method_27366());
        return tag;
    }

    /**
     * True when all nine values equal those of a fresh border.
     */
    public boolean isDefaultSettings() {
        class_2784.class_5200 defaults = new class_2784().method_27355();
        return settings.method_27356() == defaults.method_27356()
                && settings.method_27359() == defaults.method_27359()
                && settings.method_27360() == defaults.method_27360()
                && settings.method_27361() == defaults.method_27361()
                && settings.method_27362() == defaults.method_27362()
                && settings.method_27363() == defaults.method_27363()
                && settings.method_27364() == defaults.method_27364()
                && settings.method_27365() == defaults.method_27365()
                && settings.method_27366() == defaults.method_27366();
    }

    public void applyTo(class_2784 border) {
        apply(border, settings.method_27356(), settings.method_27359(), settings.method_27360(), settings.method_27361(),
                settings.method_27362(), settings.method_27363(), settings.method_27364(), settings.method_27365(), settings.method_27366());
    }

    /**
     * A lerp time above 0 moves the border from size to target over that time; otherwise only the
     * size is set.
     */
    private static void apply(class_2784 border, double centerX, double centerZ, double damagePerBlock, double safeZone,
                              int warningBlocks, int warningTime, double size, long sizeLerpTime, double sizeLerpTarget) {
        border.method_11978(centerX, centerZ);
        border.method_11955(damagePerBlock);
        border.method_11981(safeZone);
        border.method_11967(warningBlocks);
        border.method_11975(warningTime);
        if (sizeLerpTime > 0L) {
            border.method_11957(size, sizeLerpTarget, sizeLerpTime);
        } else {
            border.method_11969(size);
        }
    }
}

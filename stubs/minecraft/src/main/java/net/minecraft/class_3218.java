/* Stand-in for Minecraft's ServerLevel (intermediary class_3218): a dimension with its own border, players and saved data. */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Keeps only a key, a border, players and saved data; the real ServerLevel also holds chunks and
 * entities, and ticks.
 */
public class class_3218 extends Level {
    private final ResourceKey<Level> key;
    private final class_2784 border = new class_2784();
    private final List<class_3222> players = new ArrayList<>();
    private final class_26 dataStorage;

    public class_3218(ResourceKey<Level> key, Path directory) {
        this.key = key;
        this.dataStorage = new class_26(directory.resolve("data"));
    }

    public ResourceKey<Level> method_27983() {
        return key;
    }

    public class_2784 method_8621() {
        return border;
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public class_26 method_17983() {
        return dataStorage;
    }
}

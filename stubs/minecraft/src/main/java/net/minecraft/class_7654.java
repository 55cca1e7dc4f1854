/* Stand-in for Minecraft's FileToIdConverter (intermediary class_7654): the files of one data folder with one extension. */
package net.minecraft;

import java.util.Map;

public record class_7654(String prefix, String extension) {
    public static class_7654 method_45114(String prefix) {
        return new class_7654(prefix, ".json");
    }

    public Map<class_2960, class_3298> method_45113(class_3300 resourceManager) {
        return resourceManager.method_14488(prefix, id -> id.method_12832().endsWith(extension));
    }
}

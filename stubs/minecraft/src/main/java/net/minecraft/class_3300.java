/*
 * Stand-in for Minecraft's ResourceManager (intermediary class_3300) over the data of the loaded
 * mods: each pack is a mod JAR or a folder, whose file data/<namespace>/<path> has the id
 * <namespace>:<path>; a later pack's file wins over an earlier one's.
 */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final List<Path> roots = new ArrayList<>();

    public class_3300(List<Path> packs) throws IOException {
        for (Path pack : packs) {
            roots.add(Files.isDirectory(pack) ? pack : FileSystems.newFileSystem(pack).getPath("/"));
        }
    }

    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> resources = new LinkedHashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(data)) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    String relative = data.relativize(file).toString();
                    int slash = relative.indexOf('/');
                    class_2960 id = class_2960.method_60655(relative.substring(0, Math.max(slash, 0)), relative.substring(slash + 1));
                    if (id.method_12832().startsWith(folder + "/") && filter.test(id)) {
                        resources.put(id, new class_3298(file));
                    }
                });
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return resources;
    }
}

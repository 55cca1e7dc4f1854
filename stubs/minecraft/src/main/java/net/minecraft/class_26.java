/*
 * Stand-in for Minecraft's DimensionDataStorage (intermediary class_26). A level's saved data NAME
 * is the file <game directory>/world/dimensions/<namespace>/<path>/data/NAME.txt: plain text, one
 * KEY=VALUE line for each number of its tag, e.g. BorderSize=500.0. Without the file the data is
 * made fresh.
 */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> cache = new HashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = directory.resolve(name + ".txt");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try {
                return factory.deserializer().apply(class_2487.read(file), null);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }
}

/* Stand-in for Minecraft's CompoundTag (intermediary class_2487): named numbers, kept as text; a missing one reads as 0. */
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, String> values = new LinkedHashMap<>();

    static class_2487 read(Path file) throws IOException {
        class_2487 tag = new class_2487();
        for (String line : Files.readAllLines(file)) {
            int separator = line.indexOf('=');
            if (separator > 0) {
                tag.values.put(line.substring(0, separator).strip(), line.substring(separator + 1).strip());
            }
        }
        return tag;
    }

    public double method_10574(String key) {
        return Double.parseDouble(values.getOrDefault(key, "0"));
    }

    /**
     * Text such as 500.0 or a word makes parseInt throw, while vanilla's CompoundTag converts any
     * numeric tag and gives 0 for other types.
     */
    public int method_10550(String key) {
        return Integer.parseInt(values.getOrDefault(key, "0"));
    }

    public long method_10537(String key) {
        return Long.parseLong(values.getOrDefault(key, "0"));
    }

    public void method_10549(String key, double value) {
        values.put(key, String.valueOf(value));
    }

    public void method_10569(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void method_10544(String key, long value) {
        values.put(key, String.valueOf(value));
    }
}

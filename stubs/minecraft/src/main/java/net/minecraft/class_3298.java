/* Stand-in for Minecraft's Resource (intermediary class_3298): one file of a pack. */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public record class_3298(Path file) {
    public InputStream method_14482() throws IOException {
        return Files.newInputStream(file);
    }
}

/* Stand-in for Minecraft's Language (intermediary class_2477): reads a lang file, one JSON object of keys and texts. */
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

public abstract class class_2477 {
    public static void method_29425(InputStream input, BiConsumer<String, String> output) {
        JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
            .entrySet().forEach(entry -> output.accept(entry.getKey(), entry.getValue().getAsString()));
    }
}

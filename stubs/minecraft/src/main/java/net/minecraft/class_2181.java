/* Stand-in for Minecraft's DimensionArgument (intermediary class_2181): reads a dimension id and resolves it to a loaded level. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.ResourceKey;

public class class_2181 implements ArgumentType<class_2960> {
    public static class_2181 method_9288() {
        return new class_2181();
    }

    public static class_3218 method_9289(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_2960 id = context.getArgument(name, class_2960.class);
        class_3218 level = context.getSource().method_9211().getLevel(new ResourceKey<>(id));
        if (level == null) {
            throw new CommandSyntaxException(() -> "Unknown dimension '" + id + "'");
        }
        return level;
    }

    /**
     * Minecraft reads the id with ResourceLocation.read and reports an invalid one with that
     * class's own error, but this stub gives its own message.
     */
    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readWord();
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new CommandSyntaxException(() -> "Invalid dimension id '" + text + "'");
        }
        return id;
    }
}

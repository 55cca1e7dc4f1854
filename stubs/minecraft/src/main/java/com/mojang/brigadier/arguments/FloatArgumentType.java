/* Stand-in for Brigadier's FloatArgumentType: a float no less than its minimum. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record FloatArgumentType(float minimum) implements ArgumentType<Float> {
    public static FloatArgumentType floatArg(float minimum) {
        return new FloatArgumentType(minimum);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        return reader.readNumber("Float", Float::valueOf, minimum, Float.MAX_VALUE);
    }
}

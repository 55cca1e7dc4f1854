/* Stand-in for Brigadier's DoubleArgumentType: a double within its bounds. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double minimum, double maximum) implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg(double minimum, double maximum) {
        return new DoubleArgumentType(minimum, maximum);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        return reader.readNumber("Double", Double::valueOf, minimum, maximum);
    }
}

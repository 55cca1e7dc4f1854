/* Stand-in for Minecraft's Vec2Argument (intermediary class_2274): two numbers, x then z. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2274 implements ArgumentType<class_241> {
    public static class_2274 method_9723() {
        return new class_2274();
    }

    public static class_241 method_9724(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_241.class);
    }

    @Override
    public class_241 parse(StringReader reader) throws CommandSyntaxException {
        // Takes plain numbers only, kept as typed; vanilla also takes ~ and adds 0.5 to whole
        // numbers.
        float x = reader.readNumber("Float", Float::valueOf, -Float.MAX_VALUE, Float.MAX_VALUE);
        reader.expect(' ');
        return new class_241(x, reader.readNumber("Float", Float::valueOf, -Float.MAX_VALUE, Float.MAX_VALUE));
    }
}

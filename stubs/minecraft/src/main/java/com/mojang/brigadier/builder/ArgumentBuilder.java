/* Stand-in for Brigadier's ArgumentBuilder: a node of the command tree, which also parses its part of a line. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected abstract T getThis();

    /** Reads this node's part at the cursor; false when a literal does not match. */
    abstract boolean parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException;

    /**
     * Finds the command that the rest of the line names below this node, trying the children that
     * the source may use in order; null when the line is unknown or incomplete, and the last parse
     * error when an argument could not be read.
     */
    public Command<S> parseChildren(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> child : children) {
            reader.setCursor(start);
            if (!child.requirement.test(context.getSource())) {
                continue;
            }
            try {
                if (!child.parse(reader, context)) {
                    continue;
                }
                if (!reader.canRead()) {
                    if (child.command != null) {
                        return child.command;
                    }
                    continue;
                }
                reader.expect(' ');
                Command<S> found = child.parseChildren(reader, context);
                if (found != null) {
                    return found;
                }
            } catch (CommandSyntaxException exception) {
                error = exception;
            }
        }
        if (error != null) {
            throw error;
        }
        return null;
    }
}

/* Stand-in for Brigadier's StringReader: a cursor over one command line. */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public String readWord() {
        int start = cursor;
        // Stops only at a space or the end of the line, while Brigadier's readUnquotedString also
        // stops at any character other than letters, digits, '_', '-', '.' and '+'.
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public void expect(char expected) throws CommandSyntaxException {
        if (!canRead() || string.charAt(cursor) != expected) {
            int position = cursor;
            throw new CommandSyntaxException(() -> "Expected '" + expected + "' at position " + position + ": " + string);
        }
        cursor++;
    }

    /** Reads a number of digits, '.' and '-', and checks it against its bounds. */
    public <N extends Comparable<N>> N readNumber(String kind, Function<String, N> parser, N minimum, N maximum) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && "0123456789.-".indexOf(string.charAt(cursor)) >= 0) {
            cursor++;
        }
        N value;
        try {
            value = parser.apply(string.substring(start, cursor));
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException(() -> "Expected " + kind + " at position " + start + ": " + string);
        }
        if (value.compareTo(minimum) < 0) {
            throw new CommandSyntaxException(() -> kind + " must not be less than " + minimum + ", found " + value);
        }
        if (value.compareTo(maximum) > 0) {
            throw new CommandSyntaxException(() -> kind + " must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}

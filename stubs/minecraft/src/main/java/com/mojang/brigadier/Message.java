/* Stand-in for Brigadier's Message: a text that commands and errors hand back. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}

// Stand-in for Brigadier's ArgumentType: turns a word into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** The value when it lies within the bounds, else an error naming the bound and the value found. */
    static <T extends Comparable<T>> T inRange(String kind, T value, T minimum, T maximum) throws CommandSyntaxException {
        if (value.compareTo(minimum) < 0) {
            throw new CommandSyntaxException(kind + " must not be less than " + minimum + ", found " + value);
        }
        if (value.compareTo(maximum) > 0) {
            throw new CommandSyntaxException(kind + " must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}

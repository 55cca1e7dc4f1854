/* Stand-in for Minecraft's SavedData (intermediary class_18): data that a level keeps in its data storage. */
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    /** Stand-in for SavedData.Factory: how a data storage makes fresh data or loads saved data. */
    public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer, class_4284 type) {
    }
}

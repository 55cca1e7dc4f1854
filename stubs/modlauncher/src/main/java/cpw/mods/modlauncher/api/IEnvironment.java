/* Stand-in for ModLauncher's IEnvironment: the launch properties, such as the game directory. */
package cpw.mods.modlauncher.api;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Supplier;

public interface IEnvironment {
    <T> Optional<T> getProperty(Key<T> key);

    record Key<T>(String name) {
    }

    final class Keys {
        private static final Key<Path> GAMEDIR_KEY = new Key<>("gamedir");
        public static final Supplier<Key<Path>> GAMEDIR = () -> GAMEDIR_KEY;

        private Keys() {
        }
    }
}

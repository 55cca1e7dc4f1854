/* Stand-in for ModLauncher's ITransformationService: a service the launcher initializes at start. */
package cpw.mods.modlauncher.api;

import java.util.List;
import java.util.Set;

public interface ITransformationService {
    String name();

    void initialize(IEnvironment environment);

    void onLoad(IEnvironment environment, Set<String> otherServices);

    List<Resource> beginScanning(IEnvironment environment);

    List<? extends ITransformer<?>> transformers();

    /** Jars a service hands to a module layer; the stand-in launcher takes none. */
    record Resource() {
    }
}

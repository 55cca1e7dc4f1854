/* Stand-in for Minecraft's ResourceLocation (intermediary class_2960): namespace:path with vanilla's character rules. */
package net.minecraft;

public record class_2960(String namespace, String path) {
    /** Gives null for a malformed id; an id without a namespace is in "minecraft". */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 1 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new class_2960(namespace, path) : null;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

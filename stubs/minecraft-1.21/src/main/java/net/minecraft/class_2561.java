// Stand-in for Minecraft 1.21.10's Text (intermediary class_2561): literal text only.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_43470(String string) {
        return () -> string;
    }

    static class_2561 method_43473() {
        return method_43470("");
    }
}

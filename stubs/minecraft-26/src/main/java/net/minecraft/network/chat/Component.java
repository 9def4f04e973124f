// Stand-in for Minecraft 26.1's text component (net.minecraft.network.chat.Component): plain text only.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    static Component empty() {
        return literal("");
    }
}

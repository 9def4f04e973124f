// Stand-in for Minecraft 26.1's typed-character record (net.minecraft.client.input.CharacterEvent).
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}

// Stand-in for Minecraft 26.1's mouse button record (net.minecraft.client.input.MouseButtonInfo); GLFW numbering.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}

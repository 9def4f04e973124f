// Stand-in for Minecraft 26.1's mouse click record (net.minecraft.client.input.MouseButtonEvent), GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}

// Stand-in for Minecraft 1.21.10's MouseInput record (intermediary class_11910): button and modifiers.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) {
}

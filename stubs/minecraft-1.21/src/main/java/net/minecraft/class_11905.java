// Stand-in for Minecraft 1.21.10's CharInput record (intermediary class_11905).
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}

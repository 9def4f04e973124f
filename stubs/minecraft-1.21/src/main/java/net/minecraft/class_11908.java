// Stand-in for Minecraft 1.21.10's KeyInput record (intermediary class_11908).
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}

// Stand-in for Minecraft 1.21.10's Click record (intermediary class_11909): GUI position and button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
}

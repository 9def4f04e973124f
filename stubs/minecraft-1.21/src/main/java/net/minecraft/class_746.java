// Stand-in for Minecraft 1.21.10's ClientPlayerEntity (intermediary class_746): an empty shell.
package net.minecraft;

public class class_746 {
}

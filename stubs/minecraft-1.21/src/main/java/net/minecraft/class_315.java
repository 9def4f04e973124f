// Stand-in for Minecraft 1.21.10's GameOptions (intermediary class_315): an empty shell.
package net.minecraft;

public class class_315 {
}

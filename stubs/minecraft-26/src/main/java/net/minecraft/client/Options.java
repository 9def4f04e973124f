// Stand-in for Minecraft 26.1's game options (net.minecraft.client.Options): an empty shell.
package net.minecraft.client;

public class Options {
}

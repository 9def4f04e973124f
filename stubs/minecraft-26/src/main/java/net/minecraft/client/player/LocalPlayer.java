// Stand-in for Minecraft 26.1's client player (net.minecraft.client.player.LocalPlayer): an empty shell.
package net.minecraft.client.player;

public class LocalPlayer {
}

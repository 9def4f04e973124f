// Stand-in for Minecraft 1.8.9's client player (net.minecraft.client.entity.EntityPlayerSP): present while in a world.
package net.minecraft.client.entity;

public class EntityPlayerSP {
}

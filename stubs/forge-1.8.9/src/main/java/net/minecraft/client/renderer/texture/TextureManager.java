// Stand-in for Minecraft 1.8.9's texture manager (net.minecraft.client.renderer.texture.TextureManager):
// binding checks that the texture exists on the class path and reports a missing one once.
package net.minecraft.client.renderer.texture;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Set<String> missing = new HashSet<String>();
    /** Stand-in only: the texture bound last. */
    public ResourceLocation bound;

    /** bindTexture */
    public void func_110577_a(ResourceLocation texture) {
        bound = texture;
        String path = "/assets/" + texture.func_110624_b() + "/" + texture.func_110623_a();
        if (TextureManager.class.getResource(path) == null && missing.add(path)) System.out.println("missing texture: " + texture);
    }
}

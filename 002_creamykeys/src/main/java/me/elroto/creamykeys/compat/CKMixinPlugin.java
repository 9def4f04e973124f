/*
 * Decides, for each mixin in the config, whether it is applied, from its package and class name
 * and MinecraftVersion. Mixins under v26 go only to 26.x; of those under v121, the two Modern
 * input hooks go to versions with the newer input and KeyboardMixinLegacy to older ones. The other
 * hooks do nothing, and the null results leave the refmap and mixin list to the config.
 */
package me.elroto.creamykeys.compat;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies only the mixins of the running game: v26 on 26.x, v121 otherwise, and of v121's input
 * hooks the record-shape ones from 1.21.9 on and the legacy one before it.
 */
public final class CKMixinPlugin implements IMixinConfigPlugin {
    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Checked first, so a v26 mixin never reaches the v121 rules below.
        if (mixinClassName.contains(".v26.")) return MinecraftVersion.is26();
        // A mixin in neither version package applies on every version.
        if (!mixinClassName.contains(".v121.")) return true;
        if (MinecraftVersion.is26()) return false;
        if (mixinClassName.endsWith(".KeyboardMixinModern") || mixinClassName.endsWith(".MouseMixinModern")) {
            return MinecraftVersion.usesModern121Input();
        }
        // The opposite test to the Modern hooks, so on a given version only one keyboard hook is
        // applied.
        if (mixinClassName.endsWith(".KeyboardMixinLegacy")) return !MinecraftVersion.usesModern121Input();
        // Every other v121 mixin applies on all versions before 26.x.
        return true;
    }

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        // Null keeps the refmap named in the mixin config.
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}

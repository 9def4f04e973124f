// Stand-in for Mod Menu's ConfigScreenFactory: makes a config screen over its parent screen. It names no game
// type, so one stand-in serves both games' screens.
package com.terraformersmc.modmenu.api;

@FunctionalInterface
public interface ConfigScreenFactory<S> {
    S create(S parent);
}

// Stand-in for Minecraft 1.21.10's SoundOptionsScreen (intermediary class_443): a few volume sliders.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_443 extends class_4667 {
    public class_443(class_437 parent, class_315 options) {
        super(parent, options, class_2561.method_43470("Music & Sounds"));
    }

    @Override
    protected void method_60325() {
        List<class_339> sliders = new ArrayList<>();
        for (String name : new String[] {"Master Volume", "Music", "Jukebox/Note Blocks", "Weather"}) {
            sliders.add(new class_357(0, 0, 150, 20, class_2561.method_43473(), 1.0) {
                {
                    method_25346();
                }

                @Override
                protected void method_25346() {
                    method_25355(class_2561.method_43470(name + ": " + Math.round(field_22753 * 100) + "%"));
                }

                // Slider changes are not stored here, while the game's sliders set the sound
                // volume options.
                @Override
                protected void method_25344() {
                }
            });
        }
        field_51824.method_58227(sliders);
    }
}

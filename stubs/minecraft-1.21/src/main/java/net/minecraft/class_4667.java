// Stand-in for Minecraft 1.21.10's GameOptionsScreen (intermediary class_4667): an options list and Done.
package net.minecraft;

public abstract class class_4667 extends class_437 {
    protected final class_437 field_21335;
    protected final class_315 field_21336;
    protected class_353 field_51824;

    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        field_21335 = parent;
        field_21336 = gameOptions;
    }

    @Override
    protected void method_25426() {
        field_51824 = new class_353(field_22787, field_22789, this);
        method_60325();
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }

    protected abstract void method_60325();

    @Override
    public void method_25419() {
        field_22787.method_1507(field_21335);
    }

    /** The real one saves the game options; there are none to save here. */
    @Override
    public void method_25432() {
    }
}

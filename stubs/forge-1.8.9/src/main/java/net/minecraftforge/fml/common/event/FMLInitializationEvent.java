// Stand-in for FML 1.8.9's initialization event (net.minecraftforge.fml.common.event.FMLInitializationEvent).
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}

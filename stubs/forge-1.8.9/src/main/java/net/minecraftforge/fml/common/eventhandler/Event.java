// Stand-in for Forge 1.8.9's event base class (net.minecraftforge.fml.common.eventhandler.Event).
package net.minecraftforge.fml.common.eventhandler;

public class Event {
}

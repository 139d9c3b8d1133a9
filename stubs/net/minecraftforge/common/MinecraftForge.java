// Stand-in for Forge's MinecraftForge: the game event bus, which the stand-in server makes anew at each start.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public final class MinecraftForge {
    public static EventBus EVENT_BUS = new EventBus();
}

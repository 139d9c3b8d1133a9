// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level, and
// where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int level;
    private final Consumer<Component> output;

    public CommandSourceStack(Entity entity, int level, Consumer<Component> output) {
        this.entity = entity;
        this.level = level;
        this.output = output;
    }

    public boolean m_6761_(int level) { return this.level >= level; }
    public Entity m_81373_() { return entity; }
    /**
     * broadcastToOps is ignored here; Minecraft also sends the message to operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get()); }
    public void m_81352_(Component message) { output.accept(message); }
}

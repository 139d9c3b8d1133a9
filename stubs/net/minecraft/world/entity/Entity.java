// Stand-in for Minecraft's Entity: only its UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public class Entity {
    private final UUID uuid;

    public Entity(UUID uuid) { this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
}

// Stand-in for Minecraft's Component: chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
    static MutableComponent m_237119_() { return new MutableComponent(""); }

    /** The plain text, with the siblings' text appended. */
    String getString();
}

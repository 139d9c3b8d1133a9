// Stand-in for Minecraft's Style: a colour and boldness.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold) {
    public Style m_131140_(ChatFormatting format) { return format == ChatFormatting.BOLD ? m_131136_(true) : new Style(format, bold); }
    public Style m_131136_(Boolean bold) { return new Style(color, bold); }
}

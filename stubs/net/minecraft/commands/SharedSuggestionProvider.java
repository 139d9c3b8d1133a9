// Stand-in for Minecraft's SharedSuggestionProvider: keeps the names that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public interface SharedSuggestionProvider {
    static List<String> m_82970_(Iterable<String> names, SuggestionsBuilder builder) {
        List<String> out = new ArrayList<>();
        for (String name : names) {
            if (name.toLowerCase().startsWith(builder.getRemaining().toLowerCase())) out.add(name);
        }
        return out;
    }
}

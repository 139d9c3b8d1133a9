// Stand-in for Brigadier's SuggestionsBuilder: what has been typed of the argument so far.
package com.mojang.brigadier.suggestion;

public class SuggestionsBuilder {
    private final String remaining;

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    public String getRemaining() { return remaining; }
}

// Stand-in for Brigadier's CommandDispatcher: walks the command tree word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    /** Runs input (without the leading slash) for source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ");
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S> node = walk(input, words, words.length, source, args);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }

    /** The suggestions for the last word of input, from the suggests(...) of the arguments that may follow. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        // Literal children give no suggestions here, though Brigadier offers their names.
        String[] words = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S> node = walk(input, words, words.length - 1, source, args);
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S> child : node.children) {
            if (child.suggestions != null && child.requirement.test(source)) {
                out.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, args),
                        new SuggestionsBuilder(words[words.length - 1])));
            }
        }
        return out;
    }

    private ArgumentBuilder<S> walk(String input, String[] words, int count, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < count; i++) {
            ArgumentBuilder<S> next = null;
            // Children are tried in order, and an argument takes any word; Brigadier prefers a
            // matching literal and can try other branches.
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(source)) continue;
                if (child.type != null) args.put(child.name, child.type.parse(words[i]));
                else if (!child.name.equals(words[i])) continue;
                next = child;
                break;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        return node;
    }
}

// Stand-in for Mojang's brigadier (not served here): registers command trees, parses input
// against them for a source (nodes whose requirement fails are absent) and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Registering a second tree with the same root literal replaces the first one in this
        // stub, while brigadier's register merges it into the existing node and keeps both sets of
        // children.
        roots.put(command.getLiteral(), command);
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> args = new HashMap<>();
        Collection<? extends ArgumentBuilder<S, ?>> children = roots.values();
        ArgumentBuilder<S, ?> node = null;
        CommandSyntaxException error = null;
        while (reader.canRead() && error == null) {
            if (node != null && reader.peek() != ' ') {
                error = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                break;
            }
            if (node != null) reader.skip();
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> matched = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                reader.setCursor(start);
                try {
                    child.parse(reader, args);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                    matched = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (!(child instanceof LiteralArgumentBuilder) && error == null) error = e;
                }
            }
            if (matched == null) {
                if (error == null) {
                    error = new CommandSyntaxException(node == null ? "Unknown command" : "Incorrect argument for command");
                }
            } else {
                node = matched;
                children = node.getArguments();
                error = null;
            }
        }
        if (error == null && (node == null || node.getCommand() == null)) {
            error = new CommandSyntaxException("Unknown or incomplete command");
        }
        return new ParseResults<>(new CommandContext<>(source, args), reader,
                node == null ? null : node.getCommand(), error);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        return parse.command.run(parse.context);
    }
}

// Stand-in for Mojang's brigadier (not served here): the outcome of CommandDispatcher.parse.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    final CommandContext<S> context;
    final StringReader reader;
    final Command<S> command;
    final CommandSyntaxException error;

    ParseResults(CommandContext<S> context, StringReader reader, Command<S> command, CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.command = command;
        this.error = error;
    }

    /**
     * This stub gives a built CommandContext, while brigadier's getContext returns a
     * CommandContextBuilder.
     */
    public CommandContext<S> getContext() { return context; }

    public StringReader getReader() { return reader; }
}

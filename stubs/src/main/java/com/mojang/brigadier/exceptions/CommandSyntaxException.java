// Stand-in for Mojang's brigadier (not served here): input that does not fit the command tree.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

// Stand-in for Mojang's authlib profile (sign-in is not rebuilt here): id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

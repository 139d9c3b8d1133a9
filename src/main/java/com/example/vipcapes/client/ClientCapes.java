package com.example.vipcapes.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** What the client has been sent: PNG bytes by cape name, and each player's cape file name. */
public final class ClientCapes {
    private ClientCapes() {}

    public static final Map<String, byte[]> TEXTURES = new ConcurrentHashMap<>();
    public static final Map<UUID, String> ASSIGNMENTS = new ConcurrentHashMap<>();
}

package com.jalridex;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh game through the host's own start for each test: the mod loaded, one operator with a client. */
abstract class GameTest {
    Main.Game game;
    MinecraftServer server;
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach
    void startGame() {
        // Each test gets a new game, stopped again afterwards, so no world, player or packet log
        // carries over.
        game = Main.start();
        server = game.server();
        player = game.player();
        level = server.overworld();
    }

    @AfterEach
    void stopGame() {
        server.stopServer();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /** Everything the player has read in chat so far, one message a line. */
    String chat() {
        // Holds every system chat message since the start, so callers look for the last match
        // rather than the end.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).collect(Collectors.joining("\n"));
    }

    /** The fx payloads of one kind sent to the player, as their data. */
    List<String> fx(int kind) {
        // Returns the data of every payload of this kind in send order, newest last.
        return player.connection.sent.stream()
                .filter(p -> p instanceof net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket c
                        && c.payload() instanceof FxPayload f && f.kind() == kind)
                .map(p -> ((FxPayload) ((net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket) p).payload()).data())
                .toList();
    }
}

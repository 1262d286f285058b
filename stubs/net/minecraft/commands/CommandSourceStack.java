// Stand-in for Minecraft's CommandSourceStack: who typed a command, a player or the console (null).
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player) {
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * The broadcastToAdmins flag is ignored; the game also tells other operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        show(message.get());
    }

    public void sendFailure(Component message) {
        show(Component.literal("§c").append(message));
    }

    private void show(Component message) {
        if (player == null) {
            System.out.println(message.plain());
        } else {
            player.sendSystemMessage(message);
        }
    }
}

// Stand-in for NeoForge's CanPlayerSleepEvent, which can't be fetched here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CanPlayerSleepEvent extends PlayerEvent {
    private final BlockPos pos;
    /**
     * Final here, with no setProblem; NeoForge lets listeners change it.
     */
    private final Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem) {
        super(player);
        this.pos = pos;
        this.problem = problem;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Why the player may not sleep, or null when they may. */
    public Player.BedSleepingProblem getProblem() {
        return problem;
    }
}

// Stand-in for NeoForge's IPayloadContext, which can't be fetched here.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the task on the game's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}

// Stand-in for NeoForge's ModConfig, which can't be fetched here.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}

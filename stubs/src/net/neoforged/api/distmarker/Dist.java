// Stand-in for NeoForge's Dist, which can't be fetched here.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}

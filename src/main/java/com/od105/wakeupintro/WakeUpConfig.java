/*
 * Builds two config specs in one static initializer: a common spec, split into "triggers" and
 * "intro" sections, whose values ServerEvents reads at each event, and a client spec with camera,
 * music and sleep settings. Every value field is final and assigned exactly once in that block,
 * each spec being built only after all of its values are defined. Translation keys for entries and
 * sections come from key.
 */
package com.od105.wakeupintro;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common config: which triggers are active, lengths, input rules. */
public final class WakeUpConfig {

    public static final ModConfigSpec COMMON_SPEC;

    public static final ModConfigSpec.BooleanValue ON_FIRST_JOIN;
    public static final ModConfigSpec.BooleanValue ON_RESPAWN;
    public static final ModConfigSpec.BooleanValue ON_BED;
    public static final ModConfigSpec.DoubleValue FIRST_JOIN_SECONDS;
    public static final ModConfigSpec.DoubleValue SHORT_SECONDS;
    public static final ModConfigSpec.DoubleValue BED_SECONDS;
    public static final ModConfigSpec.BooleanValue ALLOW_SKIP;
    public static final ModConfigSpec.BooleanValue PROTECT;

    /** Client-only settings (camera motions, sleep animation). */
    public static final ModConfigSpec CLIENT_SPEC;

    public static final ModConfigSpec.BooleanValue LOOK_AROUND;
    public static final ModConfigSpec.BooleanValue START_MUSIC;
    public static final ModConfigSpec.BooleanValue SLEEP_ANIMATION;
    public static final ModConfigSpec.DoubleValue SLEEP_SECONDS;
    public static final ModConfigSpec.BooleanValue FORCE_FIRST_PERSON;

    static {
        final var builder = new ModConfigSpec.Builder();

        // push and pop group the entries below, so they sit under triggers in the file, e.g.
        // triggers.firstJoin.
        builder.translation(WakeUpConfig.key("triggers"))
                .push("triggers");
        ON_FIRST_JOIN = builder
                .comment("Full intro the first time a player joins the world")
                .translation(WakeUpConfig.key("firstJoin"))
                .define("firstJoin", true);
        ON_RESPAWN = builder
                .comment("Short intro when respawning after death")
                .translation(WakeUpConfig.key("respawn"))
                .define("respawn", true);
        // ServerEvents enforces the early-leave exclusion by returning when wakeImmediately is
        // set.
        ON_BED = builder
                .comment(
                        "Bed intro when waking up after sleeping through the night "
                                + "(not when leaving the bed early)"
                )
                .translation(WakeUpConfig.key("bed"))
                .define("bed", true);
        builder.pop();

        builder.translation(WakeUpConfig.key("intro"))
                .push("intro");
        // Values outside 2.0–30.0 are rejected by the spec; the default 10.5 becomes 210 ticks in
        // ServerEvents.play.
        FIRST_JOIN_SECONDS = builder
                .comment("Length of the full intro")
                .translation(WakeUpConfig.key("firstJoinSeconds"))
                .defineInRange("firstJoinSeconds", 10.5, 2.0, 30.0);
        SHORT_SECONDS = builder
                .comment("Length of the short intro (respawn)")
                .translation(WakeUpConfig.key("shortSeconds"))
                .defineInRange("shortSeconds", 3.5, 1.0, 30.0);
        // Read by ServerEvents.play for BED intros from both bed wake-ups and the command.
        BED_SECONDS = builder
                .comment("Length of the bed intro")
                .translation(WakeUpConfig.key("bedSeconds"))
                .defineInRange("bedSeconds", 5.0, 1.0, 30.0);
        // Sent as allowSkip in each PlayIntroPayload rather than read by the client directly.
        ALLOW_SKIP = builder
                .comment("Players can hold the jump key to skip it")
                .translation(WakeUpConfig.key("allowSkip"))
                .define("allowSkip", true);
        // ServerEvents.play adds 60 ticks of protection on top of the intro length when this is
        // on.
        PROTECT = builder
                .comment("Players take no damage while the intro plays")
                .translation(WakeUpConfig.key("protect"))
                .define("protect", true);
        builder.pop();

        COMMON_SPEC = builder.build();

        // A separate builder with no push, so client entries live at the top level of their own
        // file.
        final var client = new ModConfigSpec.Builder();
        LOOK_AROUND = client
                .comment("The camera looks left and right before getting up")
                .translation(WakeUpConfig.key("lookAround"))
                .define("lookAround", true);
        START_MUSIC = client
                .comment("Start the normal Minecraft music as soon as the intro begins")
                .translation(WakeUpConfig.key("startMusic"))
                .define("startMusic", true);
        SLEEP_ANIMATION = client
                .comment("Getting into bed: the eyes slowly close and the HUD goes away")
                .translation(WakeUpConfig.key("sleepAnimation"))
                .define("sleepAnimation", true);
        // Accepted range 1.0 to 10.0 seconds.
        SLEEP_SECONDS = client
                .comment("How long the eyes take to close")
                .translation(WakeUpConfig.key("sleepSeconds"))
                .defineInRange("sleepSeconds", 4.0, 1.0, 10.0);
        FORCE_FIRST_PERSON = client
                .comment(
                        "In third person, switch to first person while an animation plays "
                                + "and switch back after"
                )
                .translation(WakeUpConfig.key("forceFirstPerson"))
                .define("forceFirstPerson", true);
        CLIENT_SPEC = client.build();
    }

    /**
     * For example key("bed") gives "wakeupintro.configuration.bed".
     */
    private static String key(final String name) {
        return "wakeupintro.configuration." + name;
    }

    private WakeUpConfig() {}
}

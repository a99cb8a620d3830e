// Stand-in for Minecraft's Component, which can't be fetched here; keys resolve from the lang files on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft, which merges every loaded lang file into one table, a translatable key here is
 * found only in the file of the namespace before its first dot, then filled by String.format.
 */
public final class Component {
    private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The English text: the key looked up in assets/NAMESPACE/lang/en_us.json, %s filled with the args. */
    public String getString() {
        if (args == null) {
            return text;
        }
        var lang = LANGUAGES.computeIfAbsent(text.substring(0, Math.max(0, text.indexOf('.'))), Component::load);
        var pattern = lang.has(text) ? lang.get(text).getAsString() : text;
        return String.format(pattern, Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg)
                .toArray());
    }

    private static JsonObject load(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

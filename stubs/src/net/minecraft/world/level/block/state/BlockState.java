// Stand-in for Minecraft's BlockState, which can't be fetched here.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist");
        }
        return (T) values.get(property);
    }

    /**
     * Any property can be set here, and each call builds a new object, so equal states are not the
     * same instance as in Minecraft.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        var copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
}

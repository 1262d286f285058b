// Stand-in for Fantasy's RuntimeLevelConfig: the seed, generator and dimension type of a runtime level.
package xyz.nucleoid.fantasy;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;

public class RuntimeLevelConfig {
    long seed;
    ChunkGenerator generator;
    private Holder<DimensionType> dimensionType;
    private ResourceKey<DimensionType> dimensionTypeKey;

    public RuntimeLevelConfig setSeed(long seed) {
        this.seed = seed;
        return this;
    }

    public RuntimeLevelConfig setGenerator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public RuntimeLevelConfig setDimensionType(Holder<DimensionType> dimensionType) {
        this.dimensionType = dimensionType;
        return this;
    }

    public RuntimeLevelConfig setDimensionType(ResourceKey<DimensionType> dimensionType) {
        this.dimensionTypeKey = dimensionType;
        return this;
    }

    // The stand-in has no game rules, difficulty or time of day to mirror or tick.
    public RuntimeLevelConfig setMirrorOverworldGameRules(boolean mirror) {
        return this;
    }

    public RuntimeLevelConfig setMirrorOverworldDifficulty(boolean mirror) {
        return this;
    }

    public RuntimeLevelConfig setShouldTickTime(boolean tick) {
        return this;
    }

    /** The given type, or the one a key names in data/<namespace>/dimension_type/<path>.json on the class path. */
    Holder<DimensionType> dimensionType() {
        if (dimensionTypeKey == null) {
            return dimensionType;
        }
        Identifier id = dimensionTypeKey.location();
        // The stub reads only min_y and height from a JSON file on the class path, and does so on
        // each call, while Fantasy takes the type from the server's dimension type registry.
        InputStream in = RuntimeLevelConfig.class.getClassLoader()
                .getResourceAsStream("data/" + id.namespace() + "/dimension_type/" + id.path() + ".json");
        if (in == null) {
            throw new IllegalStateException("Unknown dimension type " + id);
        }
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        return new Holder<>(new DimensionType(json.get("min_y").getAsInt(), json.get("height").getAsInt()));
    }
}

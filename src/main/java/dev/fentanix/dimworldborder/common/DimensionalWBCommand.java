/*
 * Provides an operator command, registered under two roots, that reads and changes the border of
 * any named dimension and replies in the sender's language. Each handler resolves the dimension
 * argument and takes the sender's language, which is en_us for sources that are not players. It
 * then rejects unchanged or out-of-range values by throwing one of the error types below with a
 * String[] of language, translated dimension name and sometimes a limit. Otherwise it sets the
 * border, writes the snapshot to ServerConfig and sends localized feedback. All text comes from
 * LOCALIZATION_STRINGS, a static map that stays empty until loadLocalization has run.
 */
package dev.fentanix.dimworldborder.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import dev.fentanix.dimworldborder.common.config.ServerConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2181;
import net.minecraft.class_2274;
import net.minecraft.class_241;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_7654;
import net.minecraft.server.MinecraftServer;

import static dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder.LOGGER;
import static dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder.MOD_ID;

public class DimensionalWBCommand {
    /**
     * Maps a language code such as en_us to a map of translation key to format string;
     * loadLocalization replaces its contents as a whole.
     */
    private static final Map<String, Map<String, String>> LOCALIZATION_STRINGS = new HashMap<>();
    protected static final String DEFAULT_LANGUAGE = "en_us";

    /**
     * The lambda casts its argument to String[], so every create call must pass one: index 0 is
     * the language, index 1 is the dimension name, and index 2 is an extra value, read only when
     * hasExtraArgs is true. A shorter array in that case throws ArrayIndexOutOfBoundsException.
     * The key suffix is appended to "commands." plus MOD_ID, so ".set.failed.big" becomes
     * "commands.dimworldborder.set.failed.big".
     */
    private static DynamicCommandExceptionType createException(String key, boolean hasExtraArgs) {
        return new DynamicCommandExceptionType(obj -> { // obj is Object
            String[] args = (String[]) obj;
            String language = args[0];
            String dimension = args[1];
            if (hasExtraArgs) {
                return class_2561.method_43470(getLocalizedString(language, "commands." + MOD_ID + key, dimension, args[2]));
            } else {
                return class_2561.method_43470(getLocalizedString(language, "commands." + MOD_ID + key, dimension));
            }
        });
    }
    private static final DynamicCommandExceptionType ERROR_SAME_SIZE = createException(".set.failed.nochange", false);
    private static final DynamicCommandExceptionType ERROR_TOO_SMALL = createException(".set.failed.small", false);
    private static final DynamicCommandExceptionType ERROR_TOO_BIG = createException(".set.failed.big", true);
    private static final DynamicCommandExceptionType ERROR_SAME_CENTER = createException(".center.failed", false);
    private static final DynamicCommandExceptionType ERROR_TOO_FAR_OUT = createException(".set.failed.far", true);
    private static final DynamicCommandExceptionType ERROR_SAME_DAMAGE_BUFFER = createException(".damage.buffer.failed", false);
    private static final DynamicCommandExceptionType ERROR_SAME_DAMAGE_AMOUNT = createException(".damage.amount.failed", false);
    private static final DynamicCommandExceptionType ERROR_SAME_WARNING_DISTANCE = createException(".warning.distance.failed", false);
    private static final DynamicCommandExceptionType ERROR_SAME_WARNING_TIME = createException(".warning.time.failed", false);
    /**
     * Unlike the others, this takes the raw exception message rather than a String[], and its text
     * is never localized.
     */
    private static final DynamicCommandExceptionType ERROR_CONFIG_SAVE_FAILED = new DynamicCommandExceptionType(reason ->
            class_2561.method_43470("Failed to save " + MOD_ID + " config: " + reason));

    /**
     * Each matching resource id such as lang/en_us.json is reduced to the language code en_us.
     * Files of the same language from different namespaces merge into one map, with later entries
     * overwriting equal keys. A file that fails to read is logged and skipped while the rest still
     * load.
     */
    public static void loadLocalization(MinecraftServer server) {
        Map<String, Map<String, String>> langs = new HashMap<>();

        class_7654.method_45114("lang").method_45113(server.method_34864()).forEach((fileId, res) -> {
            String language = fileId.method_12832().replace("lang/", "").replace(".json", "");
            Map<String, String> values = langs.computeIfAbsent(language, $ -> new HashMap<>());

            try (var input = res.method_14482()) {
                class_2477.method_29425(input, values::put);
            } catch (IOException e) {
                LOGGER.error("Failed to load localization file {}: {}", fileId, e.getMessage());
            }
        });

        // The shared map is changed only after every file has been read, and because it is cleared
        // first, languages missing from this scan are dropped instead of kept from an earlier
        // load.
        LOCALIZATION_STRINGS.clear();
        LOCALIZATION_STRINGS.putAll(langs);
    }

    /**
     * Falls back to the en_us map for an unknown language. If even that is absent, the bare key is
     * returned and the args are ignored. A missing key is used as its own format string, so a key
     * with no % signs comes back unchanged. A translation needing more arguments than given makes
     * String.format throw MissingFormatArgumentException.
     */
    public static String getLocalizedString(String language, String key, Object... args) {
        Map<String, String> translations = LOCALIZATION_STRINGS.getOrDefault(language, LOCALIZATION_STRINGS.get(DEFAULT_LANGUAGE));
        if (translations == null) {
            return key;
        }

        String format = translations.getOrDefault(key, key);
        return String.format(format, args);
    }

    /**
     * Uses the dimension id itself, for example minecraft:the_nether, as the translation key and
     * passes it as the argument too. A language file without that key therefore yields the plain
     * id.
     */
    private static String getTranslatedDimensionName(class_2168 source, class_3218 dimension) {
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String dimensionName = dimension.method_27983().method_29177().toString();

        return getLocalizedString(language, dimensionName, dimensionName);
    }

    /**
     * buildCommandStructure is called once per root, so the two roots get separate but identical
     * trees, each limited to sources passing method_9259(2).
     */
    public static void register(CommandDispatcher<class_2168> commandDispatcher) {
        commandDispatcher.register(class_2170.method_9247(MOD_ID)
                .requires(commandSourceStack -> commandSourceStack.method_9259(2))
                .then(buildCommandStructure()));
        commandDispatcher.register(class_2170.method_9247("dwb")
                .requires(commandSourceStack -> commandSourceStack.method_9259(2))
                .then(buildCommandStructure()));
    }

    /**
     * "add" targets the current size plus distance, so a size of 100 with add 50 asks setSize for
     * 150. Its time form passes the border's method_11962 value plus time times 1000, so time 10
     * adds 10000. "set" converts its time the same way but starts from zero. Distances may be
     * negative here, down to -5.9999968E7, so the size checks in setSize are what reject results
     * below 1.
     */
    private static ArgumentBuilder<class_2168, ?> buildCommandStructure() {
        return class_2170.method_9244("dimension", class_2181.method_9288())
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("distance", DoubleArgumentType.doubleArg(-5.9999968E7D, 5.9999968E7D))
                                .executes(commandContext -> setSize(
                                        commandContext.getSource(),
                                        class_2181.method_9289(commandContext, "dimension"),
                                        class_2181.method_9289(commandContext, "dimension").method_8621().method_11965() + DoubleArgumentType.getDouble(commandContext, "distance"),
                                        0L
                                ))
                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(0))
                                        .executes(commandContext -> setSize(
                                                commandContext.getSource(),
                                                class_2181.method_9289(commandContext, "dimension"),
                                                class_2181.method_9289(commandContext, "dimension").method_8621().method_11965() + DoubleArgumentType.getDouble(commandContext, "distance"),
                                                class_2181.method_9289(commandContext, "dimension").method_8621().method_11962() + IntegerArgumentType.getInteger(commandContext, "time") * 1000L
                                        ))
                                )
                        )
                )
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("distance", DoubleArgumentType.doubleArg(-5.9999968E7D, 5.9999968E7D))
                                .executes(commandContext -> setSize(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), DoubleArgumentType.getDouble(commandContext, "distance"), 0L))
                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(0))
                                        .executes(commandContext -> setSize(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), DoubleArgumentType.getDouble(commandContext, "distance"), IntegerArgumentType.getInteger(commandContext, "time") * 1000L))
                                )
                        )
                )
                .then(class_2170.method_9247("center")
                        .then(class_2170.method_9244("pos", class_2274.method_9723())
                                .executes(commandContext -> setCenter(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), class_2274.method_9724(commandContext, "pos")))
                        )
                )
                .then(class_2170.method_9247("damage")
                        .then(class_2170.method_9247("amount")
                                .then(class_2170.method_9244("damagePerBlock", FloatArgumentType.floatArg(0.0F))
                                        .executes(commandContext -> setDamageAmount(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), FloatArgumentType.getFloat(commandContext, "damagePerBlock")))
                                )
                        )
                        .then(class_2170.method_9247("buffer")
                                .then(class_2170.method_9244("distance", FloatArgumentType.floatArg(0.0F))
                                        .executes(commandContext -> setDamageBuffer(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), FloatArgumentType.getFloat(commandContext, "distance")))
                                )
                        )
                )
                .then(class_2170.method_9247("get")
                        .executes(commandContext -> getSize(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension")))
                )
                .then(class_2170.method_9247("warning")
                        .then(class_2170.method_9247("distance")
                                .then(class_2170.method_9244("distance", IntegerArgumentType.integer(0))
                                        .executes(commandContext -> setWarningDistance(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), IntegerArgumentType.getInteger(commandContext, "distance")))
                                )
                        )
                        .then(class_2170.method_9247("time")
                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(0))
                                        .executes(commandContext -> setWarningTime(commandContext.getSource(), class_2181.method_9289(commandContext, "dimension"), IntegerArgumentType.getInteger(commandContext, "time")))
                                )
                        )
                );
    }

    /**
     * The float argument is compared exactly with the border's current value, and an equal value
     * throws instead of writing. The result is truncated, so 2.7 returns 2 and 0.5 returns 0. If
     * persisting fails, the border keeps the new value while the command reports the save error
     * instead of success.
     */
    private static int setDamageBuffer(class_2168 source, class_3218 dimension, float damageBuffer) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        if (worldborder.method_11971() == damageBuffer) {
            throw ERROR_SAME_DAMAGE_BUFFER.create(new String[]{language, translatedDimensionName});
        } else {
            worldborder.method_11981(damageBuffer);
            persistToConfig(dimension, worldborder);
            source.method_9226(() -> class_2561.method_43470(
                    getLocalizedString(language, "commands.dimworldborder.damage.buffer.success", translatedDimensionName, damageBuffer)
            ), true);
            return (int) damageBuffer;
        }
    }

    /**
     * Works like setDamageBuffer: an exact match with the current amount throws, and the return
     * value is the amount truncated to an int.
     */
    private static int setDamageAmount(class_2168 source, class_3218 dimension, float damagePerBlock) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        if (worldborder.method_11953() == damagePerBlock) {
            throw ERROR_SAME_DAMAGE_AMOUNT.create(new String[]{language, translatedDimensionName});
        } else {
            worldborder.method_11955(damagePerBlock);
            persistToConfig(dimension, worldborder);
            source.method_9226(() -> class_2561.method_43470(
                    getLocalizedString(language, "commands.dimworldborder.damage.amount.success", translatedDimensionName, damagePerBlock)
            ), true);
            return (int) damagePerBlock;
        }
    }

    /**
     * An equal value throws, otherwise the new time is set, persisted and returned unchanged.
     */
    private static int setWarningTime(class_2168 source, class_3218 dimension, int warningTime) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        if (worldborder.method_11956() == warningTime) {
            throw ERROR_SAME_WARNING_TIME.create(new String[]{language, translatedDimensionName});
        } else {
            worldborder.method_11975(warningTime);
            persistToConfig(dimension, worldborder);
            source.method_9226(() -> class_2561.method_43470(
                    getLocalizedString(language, "commands.dimworldborder.warning.time.success", translatedDimensionName, warningTime)
            ), true);
            return warningTime;
        }
    }

    /**
     * An equal value throws, otherwise the new distance is set, persisted and returned unchanged.
     */
    private static int setWarningDistance(class_2168 source, class_3218 dimension, int warningDistance) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        if (worldborder.method_11972() == warningDistance) {
            throw ERROR_SAME_WARNING_DISTANCE.create(new String[]{language, translatedDimensionName});
        } else {
            worldborder.method_11967(warningDistance);
            persistToConfig(dimension, worldborder);
            source.method_9226(() -> class_2561.method_43470(
                    getLocalizedString(language, "commands.dimworldborder.warning.distance.success", translatedDimensionName, warningDistance)
            ), true);
            return warningDistance;
        }
    }

    /**
     * Rounds to the nearest whole number with floor(size + 0.5), so 99.5 gives 100 and 99.4 gives
     * 99, and returns that same value. It passes false for feedback where the setters pass true.
     */
    private static int getSize(class_2168 source, class_3218 dimension) {
        double size = dimension.method_8621().method_11965();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        source.method_9226(() -> class_2561.method_43470(
                getLocalizedString(language, "commands.dimworldborder.get", translatedDimensionName, class_3532.method_15357(size + 0.5D))
        ), false);
        return class_3532.method_15357(size + 0.5D);
    }

    /**
     * field_1343 is used as X and field_1342 as Z, the same order method_11978 takes in
     * applyConfigToBorder. An unchanged centre is checked first and throws. A position whose X or
     * Z magnitude exceeds 2.9999984E7 is rejected, and that limit goes into the message. A
     * successful move returns 0.
     */
    private static int setCenter(class_2168 source, class_3218 dimension, class_241 vec2) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        if (worldborder.method_11964() == vec2.field_1343 && worldborder.method_11980() == vec2.field_1342) {
            throw ERROR_SAME_CENTER.create(new String[]{language, translatedDimensionName});
        } else if (!(Math.abs(vec2.field_1343) > 2.9999984E7D) && !(Math.abs(vec2.field_1342) > 2.9999984E7D)) {
            worldborder.method_11978(vec2.field_1343, vec2.field_1342);
            persistToConfig(dimension, worldborder);
            source.method_9226(() -> class_2561.method_43470(
                    getLocalizedString(language, "commands.dimworldborder.center.success", translatedDimensionName, vec2.field_1343, vec2.field_1342)
            ), true);
            return 0;
        } else {
            // this message takes the limit as an extra argument
            throw ERROR_TOO_FAR_OUT.create(new String[]{language, translatedDimensionName, String.valueOf(2.9999984E7D)});
        }
    }

    /**
     * Checks run in this order: unchanged size, then below 1, then above 5.9999968E7. A size of
     * 100 asked for 100 therefore reports no change, and 0.5 reports too small.
     */
    private static int setSize(class_2168 source, class_3218 dimension, double newSize, long lerpTime) throws CommandSyntaxException {
        class_2784 worldborder = dimension.method_8621();
        class_3222 player = source.method_44023();
        String language = (player != null) ? player.method_53823().comp_1951() : DEFAULT_LANGUAGE;
        String translatedDimensionName = getTranslatedDimensionName(source, dimension);

        double currentSize = worldborder.method_11965();
        if (currentSize == newSize) {
            throw ERROR_SAME_SIZE.create(new String[]{language, translatedDimensionName});
        } else if (newSize < 1.0D) {
            throw ERROR_TOO_SMALL.create(new String[]{language, translatedDimensionName});
        } else if (newSize > 5.9999968E7D) {
            // this message takes the limit as an extra argument
            throw ERROR_TOO_BIG.create(new String[]{language, translatedDimensionName, String.valueOf(5.9999968E7D)});
        } else {
            // With a positive time, the message key is grow or shrink by comparing newSize with
            // currentSize. The time is shown in seconds, so 20000 appears as 20.0.
            if (lerpTime > 0L) {
                worldborder.method_11957(currentSize, newSize, lerpTime);
                persistToConfig(dimension, worldborder);
                String key = newSize > currentSize ? "commands.dimworldborder.set.grow" : "commands.dimworldborder.set.shrink";
                source.method_9226(() -> class_2561.method_43470(
                        getLocalizedString(language, key, translatedDimensionName, newSize, lerpTime / 1000.0D)
                ), true);
            } else {
                worldborder.method_11969(newSize);
                persistToConfig(dimension, worldborder);
                source.method_9226(() -> class_2561.method_43470(
                        getLocalizedString(language, "commands.dimworldborder.set.immediate", translatedDimensionName, newSize)
                ), true);
            }

            // Returns the signed change, truncated: 100 to 150 gives 50 and 100 to 40 gives -60.
            return (int)(newSize - currentSize);
        }
    }

    /**
     * Only IOException is caught here. It is logged and turned into ERROR_CONFIG_SAVE_FAILED so
     * the sender sees the failure, while any other exception propagates unchanged.
     */
    private static void persistToConfig(class_3218 dimension, class_2784 worldborder) throws CommandSyntaxException {
        try {
            ServerConfig.get().upsertBorderPreset(dimension.method_27983().method_29177(), worldborder.method_27355());
        } catch (IOException e) {
            LOGGER.error("Failed to persist border preset for {}: {}", dimension.method_27983().method_29177(), e.getMessage(), e);
            throw ERROR_CONFIG_SAVE_FAILED.create(e.getMessage());
        }
    }
}

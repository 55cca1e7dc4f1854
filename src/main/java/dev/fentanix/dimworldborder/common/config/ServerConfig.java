/*
 * Loads per-dimension border presets from a TOML file in a "config" folder under the path from
 * server.method_3831(), and exposes them through one static instance. If the file is missing, it
 * is first created with a single minecraft:overworld entry. init must run before get() returns
 * real data: until then the instance has no presets and a null path. Parsing walks each table
 * under "dimensions", reads numeric keys with fallbacks, and drops entries that fail range checks.
 * upsertBorderPreset changes the in-memory map and rewrites that dimension's table in the file.
 */
package dev.fentanix.dimworldborder.common.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.fentanix.dimworldborder.common.CommonDimensionalWorldBorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public final class ServerConfig {
	private static final Logger LOGGER = CommonDimensionalWorldBorder.LOGGER;
	private static final String FILE_NAME = "dimworldborder-server.toml";

	private static final String PATH_DIMENSIONS = "dimensions";
	private static final String KEY_SIZE = "size";
	private static final String KEY_CENTER_X = "center_x";
	private static final String KEY_CENTER_Z = "center_z";
	private static final String KEY_DAMAGE_PER_BLOCK = "damage_per_block";
	private static final String KEY_SAFE_ZONE = "safe_zone";
	private static final String KEY_WARNING_BLOCKS = "warning_blocks";
	private static final String KEY_WARNING_TIME = "warning_time";
	private static final String KEY_SIZE_LERP_TIME = "size_lerp_time";
	private static final String KEY_SIZE_LERP_TARGET = "size_lerp_target";
	/**
	 * Inclusive bounds that parsePreset applies to both size and size_lerp_target.
	 */
	private static final double MIN_BORDER_SIZE = 1.0D;
	private static final double MAX_BORDER_SIZE = 5.9999968E7D;

	/**
	 * Starts with no presets and a null path, so get() is non-null before init. An
	 * upsertBorderPreset call on this instance throws IOException.
	 */
	private static ServerConfig INSTANCE = new ServerConfig(Map.of(), null);

	private final Map<class_2960, BorderPreset> borderPresets;
	private final Path configPath;

	private ServerConfig(Map<class_2960, BorderPreset> borderPresets, Path configPath) {
		// Copies into a mutable LinkedHashMap so upserts work even when given Map.of(), and keeps
		// the file's entry order.
		this.borderPresets = new LinkedHashMap<>(borderPresets);
		this.configPath = configPath;
	}

	public static void init(MinecraftServer server) {
		Path configDir = server.method_3831().resolve("config");
		Path configPath = configDir.resolve(FILE_NAME);

		try {
			Files.createDirectories(configDir);
			// An existing file is never overwritten; only a missing one gets the default content.
			if (!Files.exists(configPath)) {
				writeDefaultConfig(configPath);
			}

			Map<class_2960, BorderPreset> parsed = parseConfig(configPath);
			INSTANCE = new ServerConfig(parsed, configPath);
		} catch (Exception e) {
			LOGGER.error("Failed to load server config: {}", e.getMessage(), e);
			INSTANCE = new ServerConfig(Map.of(), configPath);
		}
	}

	public static ServerConfig get() {
		return INSTANCE;
	}

	public Optional<BorderPreset> getBorderPreset(class_2960 dimensionId) {
		return Optional.ofNullable(this.borderPresets.get(dimensionId));
	}

	/**
	 * synchronized serializes upserts on one instance. The map is updated before the file is
	 * written, so if saving throws, the in-memory preset is still changed.
	 */
	public synchronized void upsertBorderPreset(class_2960 dimensionId, class_2784.class_5200 settings) throws IOException {
		if (this.configPath == null) {
			throw new IOException("Server config path is not initialized");
		}

		BorderPreset preset = BorderPreset.fromWorldBorderSettings(settings);
		this.borderPresets.put(dimensionId, preset);

		// Reloads the file before writing, so other tables and edits made on disk survive. Only
		// this dimension's nine keys are replaced.
		try (CommentedFileConfig config = openConfig(this.configPath)) {
			config.load();
			writePreset(config, dimensionId, preset);
			config.save();
		}
	}

	private static Map<class_2960, BorderPreset> parseConfig(Path configPath) {
		Map<class_2960, BorderPreset> parsed = new LinkedHashMap<>();

		try (CommentedFileConfig config = openConfig(configPath)) {
			config.load();

			Object dimensionsNode = config.get(PATH_DIMENSIONS);
			// A missing or non-table "dimensions" node gives an empty map rather than an error.
			if (!(dimensionsNode instanceof UnmodifiableConfig dimensions)) {
				return parsed;
			}

			for (UnmodifiableConfig.Entry entry : dimensions.entrySet()) {
				String dimension = entry.getKey();
				Object rawPreset = entry.getValue();
				if (!(rawPreset instanceof UnmodifiableConfig presetConfig)) {
					LOGGER.warn("Skipped malformed config entry for {}: expected table", dimension);
					continue;
				}

				// Keys that method_12829 cannot turn into an id (it returns null) are skipped with
				// a warning, and the rest keep loading.
				class_2960 dimensionId = class_2960.method_12829(dimension);
				if (dimensionId == null) {
					LOGGER.warn("Skipped malformed dimension id in server config: {}", dimension);
					continue;
				}

				// A null preset means a range check failed; only that dimension is dropped.
				BorderPreset preset = parsePreset(dimension, presetConfig);
				if (preset != null) {
					parsed.put(dimensionId, preset);
				}
			}
		}

		return parsed;
	}

	private static BorderPreset parsePreset(String dimension, UnmodifiableConfig cfg) {
		// size_lerp_target falls back to the parsed size. For example, size = 1000 with no target
		// gives a target of 1000.
		double size = readDouble(cfg, KEY_SIZE, MAX_BORDER_SIZE);
		double centerX = readDouble(cfg, KEY_CENTER_X, 0.0D);
		double centerZ = readDouble(cfg, KEY_CENTER_Z, 0.0D);
		double damagePerBlock = readDouble(cfg, KEY_DAMAGE_PER_BLOCK, 0.2D);
		double safeZone = readDouble(cfg, KEY_SAFE_ZONE, 5.0D);
		// Non-integer numbers are truncated by intValue, so warning_blocks = 5.9 becomes 5.
		int warningBlocks = readInt(cfg, KEY_WARNING_BLOCKS, 5);
		int warningTime = readInt(cfg, KEY_WARNING_TIME, 15);
		long sizeLerpTime = readLong(cfg, KEY_SIZE_LERP_TIME, 0L);
		double sizeLerpTarget = readDouble(cfg, KEY_SIZE_LERP_TARGET, size);

		// Both ends are accepted: size 1.0 passes, while 0.5 and anything above MAX_BORDER_SIZE
		// are rejected.
		if (size < MIN_BORDER_SIZE || size > MAX_BORDER_SIZE) {
			LOGGER.warn("Skipped size {} for dimension {} (valid range: {}..{})", size, dimension, MIN_BORDER_SIZE, MAX_BORDER_SIZE);
			return null;
		}

		if (sizeLerpTarget < MIN_BORDER_SIZE || sizeLerpTarget > MAX_BORDER_SIZE) {
			LOGGER.warn("Skipped size_lerp_target {} for dimension {} (valid range: {}..{})", sizeLerpTarget, dimension, MIN_BORDER_SIZE, MAX_BORDER_SIZE);
			return null;
		}

		// Centers are not range-checked, so negative center_x and center_z are allowed.
		if (sizeLerpTime < 0L || warningBlocks < 0 || warningTime < 0 || safeZone < 0.0D || damagePerBlock < 0.0D) {
			LOGGER.warn("Skipped invalid negative values for dimension {}", dimension);
			return null;
		}

		return new BorderPreset(
			size,
			centerX,
			centerZ,
			damagePerBlock,
			safeZone,
			warningBlocks,
			warningTime,
			sizeLerpTime,
			sizeLerpTarget
		);
	}

	private static void writeDefaultConfig(Path configPath) throws IOException {
		try (CommentedFileConfig config = openConfig(configPath)) {
			// These values match the fallbacks in parsePreset, so the generated table parses to
			// the same preset as an empty one.
			writePreset(config, class_2960.method_60655("minecraft", "overworld"), new BorderPreset(
				MAX_BORDER_SIZE,
				0.0D,
				0.0D,
				0.2D,
				5.0D,
				5,
				15,
				0L,
				MAX_BORDER_SIZE
			));
			config.setComment(PATH_DIMENSIONS, "Dimension-specific world border settings");
			config.save();
		}
	}

	private static void writePreset(CommentedFileConfig config, class_2960 dimensionId, BorderPreset preset) {
		// Each key becomes a dotted path under "dimensions", using the string form of dimensionId
		// as the table name.
		String base = PATH_DIMENSIONS + "." + dimensionId;
		config.set(base + "." + KEY_SIZE, preset.getSize());
		config.set(base + "." + KEY_CENTER_X, preset.getCenterX());
		config.set(base + "." + KEY_CENTER_Z, preset.getCenterZ());
		config.set(base + "." + KEY_DAMAGE_PER_BLOCK, preset.getDamagePerBlock());
		config.set(base + "." + KEY_SAFE_ZONE, preset.getSafeZone());
		config.set(base + "." + KEY_WARNING_BLOCKS, preset.getWarningBlocks());
		config.set(base + "." + KEY_WARNING_TIME, preset.getWarningTime());
		config.set(base + "." + KEY_SIZE_LERP_TIME, preset.getSizeLerpTime());
		config.set(base + "." + KEY_SIZE_LERP_TARGET, preset.getSizeLerpTarget());
	}

	private static CommentedFileConfig openConfig(Path configPath) {
		// sync() makes load and save run on the calling thread before returning.
		// preserveInsertionOrder keeps keys in the order they were set.
		return CommentedFileConfig.builder(configPath).sync().preserveInsertionOrder().build();
	}

	/**
	 * A missing or non-numeric value falls back silently. For example, size = "big" yields
	 * MAX_BORDER_SIZE with no warning.
	 */
	private static double readDouble(UnmodifiableConfig cfg, String key, double fallback) {
		Object value = cfg.get(key);
		if (value instanceof Number number) {
			return number.doubleValue();
		}
		return fallback;
	}

	private static int readInt(UnmodifiableConfig cfg, String key, int fallback) {
		Object value = cfg.get(key);
		if (value instanceof Number number) {
			return number.intValue();
		}
		return fallback;
	}

	private static long readLong(UnmodifiableConfig cfg, String key, long fallback) {
		Object value = cfg.get(key);
		if (value instanceof Number number) {
			return number.longValue();
		}
		return fallback;
	}

	/**
	 * Immutable value object with a private constructor. It is built only by parsePreset,
	 * writeDefaultConfig and fromWorldBorderSettings, and read by writePreset through its getters.
	 */
	public static final class BorderPreset {
		private final double size;
		private final double centerX;
		private final double centerZ;
		private final double damagePerBlock;
		private final double safeZone;
		private final int warningBlocks;
		private final int warningTime;
		private final long sizeLerpTime;
		private final double sizeLerpTarget;

		private BorderPreset(
			double size,
			double centerX,
			double centerZ,
			double damagePerBlock,
			double safeZone,
			int warningBlocks,
			int warningTime,
			long sizeLerpTime,
			double sizeLerpTarget
		) {
			this.size = size;
			this.centerX = centerX;
			this.centerZ = centerZ;
			this.damagePerBlock = damagePerBlock;
			this.safeZone = safeZone;
			this.warningBlocks = warningBlocks;
			this.warningTime = warningTime;
			this.sizeLerpTime = sizeLerpTime;
			this.sizeLerpTarget = sizeLerpTarget;
		}

		public double getSize() {
			return size;
		}

		public double getCenterX() {
			return centerX;
		}

		public double getCenterZ() {
			return centerZ;
		}

		public double getDamagePerBlock() {
			return damagePerBlock;
		}

		public double getSafeZone() {
			return safeZone;
		}

		public int getWarningBlocks() {
			return warningBlocks;
		}

		public int getWarningTime() {
			return warningTime;
		}

		public long getSizeLerpTime() {
			return sizeLerpTime;
		}

		public double getSizeLerpTarget() {
			return sizeLerpTarget;
		}

		/**
		 * Passes the nine settings getters in constructor order. The presets built here skip
		 * parsePreset's range checks before they are stored and written.
		 */
		private static BorderPreset fromWorldBorderSettings(class_2784.class_5200 settings) {
			return new BorderPreset(
				settings.method_27364(),
				settings.method_27356(),
				settings.method_27359(),
				settings.method_27360(),
				settings.method_27361(),
				settings.method_27362(),
				settings.method_27363(),
				settings.method_27365(),
				settings.method_27366()
			);
		}
	}
}

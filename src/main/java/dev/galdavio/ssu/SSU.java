/*
 * Runs server-side helpers from NeoForge events, per-player tick checks and an /ssu command tree:
 * chain breaking of logs and ores, leaf decay and sapling planting after a tree is felled, crop
 * replanting, hotbar tool selection, chest and inventory sorting, automatic eating, hotbar
 * restocking, a light block that follows a held luminous item, and deleting the carried stack.
 * Per-player settings are stored only as entity tags on the player and are read on each use.
 * Runtime state sits in static maps keyed by player UUID and is cleared on logout or server stop.
 * Positions of logs and ores placed by players are kept as strings, loaded lazily for each server
 * from a text file in the world's data folder, and written back every 100 ticks when changed and
 * again on stop; these blocks never start or join a chain. Felling a tree queues a server task
 * that collects matching leaves into timed decay tasks, which the server tick then carries out.
 */
package dev.galdavio.ssu;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("ssu")
public final class SSU {
    public static final String MOD_ID = "ssu";
    /**
     * Chain limit used when the player has no max-blocks tag.
     */
    private static final int DEFAULT_MAX_BLOCKS = 64;
    /**
     * Upper bound on the chain limit, applied by the command argument range and again when the tag
     * is parsed or written.
     */
    private static final int MAX_ALLOWED_BLOCKS = 256;
    /**
     * Upper bound on the leaves queued for decay from one felled tree; the leaf search stops once
     * this many are found.
     */
    private static final int MAX_FAST_DECAY_LEAVES = 512;
    /**
     * Chebyshev radius: a leaf farther than this from every felled log is not treated as part of
     * the tree.
     */
    private static final int LEAF_LOG_RADIUS = 7;
    /**
     * Features are opt-out: the tag made of this prefix plus a feature name turns that feature
     * off, and without the tag the feature is on.
     */
    private static final String DISABLED_PREFIX = "ssu.disabled.";
    /**
     * The text after this prefix is the chain limit as a decimal integer, for example
     * ssu.max_blocks.128.
     */
    private static final String MAX_BLOCKS_PREFIX = "ssu.max_blocks.";
    /**
     * When this tag is present, chain breaking runs without sneaking; when it is absent, the
     * player must be sneaking.
     */
    private static final String NO_SHIFT_TAG = "ssu.no_shift_required";
    /**
     * Added and removed by /ssu ui container; while it is present, hotbar restocking is paused.
     */
    private static final String CONTAINER_OPEN_TAG = "ssu.ui.container_open";
    /**
     * Names accepted by /ssu set <feature> <bool>; each one becomes a literal subcommand and the
     * suffix of a disable tag.
     */
    private static final Set<String> FEATURES = Set.of(
        "woodcutter",
        "ore_excavation",
        "auto_tool_swap",
        "chest_sorting",
        "auto_eat",
        "hotbar_restock",
        "dynamic_hand_light",
        "trash_slot"
    );

    /**
     * True while onBlockBreak is destroying chained blocks on this thread, so break events fired
     * by those destroyBlock calls return early instead of starting nested chains.
     */
    private static final ThreadLocal<Boolean> BULK_BREAKING = ThreadLocal.withInitial(() -> false);
    /**
     * Leaves waiting to be destroyed at a given game time; filled by scheduleFastLeafDecay and
     * emptied by onServerTick.
     */
    private static final ArrayList<DecayTask> DECAY_TASKS = new ArrayList<>();
    /**
     * For each player, a one-count copy of the last item seen in each hotbar slot, used to choose
     * what refills that slot once it is empty.
     */
    private static final Map<UUID, ItemStack[]> HOTBAR_MEMORY = new HashMap<>();
    /**
     * Game time before which restocking is skipped for a player; set 10 ticks ahead when a
     * container is reported closed.
     */
    private static final Map<UUID, Long> RESTOCK_BLOCKED_UNTIL = new HashMap<>();
    /**
     * The light block each player currently has placed; players can share a position, so removal
     * checks the other entries first.
     */
    private static final Map<UUID, LightPlacement> ACTIVE_LIGHTS = new HashMap<>();
    /**
     * Keys built by placementKey for logs and ores placed by players; mirrored to a text file.
     */
    private static final Set<String> PLAYER_PLACED_BLOCKS = new HashSet<>();
    /**
     * The server whose data PLAYER_PLACED_BLOCKS holds; seeing a different server instance clears
     * the set and reloads it.
     */
    private static MinecraftServer placementServer;
    /**
     * Set once loading has been tried for placementServer, even when the file is missing or cannot
     * be read, so loading is not retried on every tick.
     */
    private static boolean placementDataLoaded;
    /**
     * True when the set differs from the file; savePlacementData writes only in that case and
     * clears the flag after a successful write.
     */
    private static boolean placementDataDirty;

    public SSU() {
        NeoForge.EVENT_BUS.register(this);
        registerBlockBreakListener();
        initializeClient();
    }

    private static void initializeClient() {
        // Only load the client entry point when the client classes are present.
        try {
            // The class is loaded without being initialized, so the check itself runs no client
            // code; on a dedicated server the class is absent and the method returns.
            Class.forName("net.minecraft.client.Minecraft", false, SSU.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            return;
        }

        try {
            // The client entry point receives the mod event bus, which is reached through this
            // mod's container.
            IEventBus modBus = ModList.get()
                .getModContainerById(MOD_ID)
                .orElseThrow(() -> new IllegalStateException("SSU mod container is missing"))
                .getEventBus();
            // Called by reflection so this class has no compile-time link to the client class;
            // initialize must be a public static method that takes an IEventBus.
            Class.forName("dev.galdavio.ssu.SSUClient")
                .getMethod("initialize", IEventBus.class)
                .invoke(null, modBus);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException exception) {
            // Any reflection failure, or an exception thrown inside initialize, becomes an
            // IllegalStateException and stops mod construction; for an exception from initialize,
            // its cause is unwrapped first.
            throw new IllegalStateException("Could not initialize the SSU client", exception);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("SSU client initialization failed", exception.getCause());
        }
    }

    private void registerBlockBreakListener() {
        // The block-break event class differs between NeoForge versions; use the first one available.
        String[] eventNames = {
            "net.neoforged.neoforge.event.level.block.BreakBlockEvent",
            "net.neoforged.neoforge.event.level.BlockEvent$BreakEvent"
        };
        // Tries the names in order and registers only the first one that loads, so the handler is
        // never attached twice.
        for (String eventName : eventNames) {
            try {
                registerBlockBreakListener(Class.forName(eventName).asSubclass(BlockEvent.class));
                return;
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Reached only when neither class exists, which stops mod construction.
        throw new IllegalStateException("No supported NeoForge block-break event is available");
    }

    /**
     * The type parameter lets addListener take the class found at runtime together with a handler
     * typed to the shared BlockEvent supertype.
     */
    private <T extends BlockEvent> void registerBlockBreakListener(Class<T> eventType) {
        NeoForge.EVENT_BUS.addListener(eventType, this::onBlockBreak);
    }

    /**
     * Breaks a chain of connected blocks, starting from a broken log or ore. Logs join by wood
     * species and ores join only with the exact same block. The chain is found by a breadth-first
     * search over the 26 neighbours of each matched block. The origin block is left to the normal
     * break. Every other match is destroyed with drops and costs one point of durability on the
     * held tool. Example: with the default limit of 64, the search ends after 64 matches or after
     * 4096 visited positions, whichever comes first.
     */
    public void onBlockBreak(BlockEvent event) {
        Player player = breakingPlayer(event);
        // Nothing happens when there is no player (reflection failed or the event is another
        // type), when running on the client, or when the break comes from this handler's own
        // destroyBlock calls.
        if (player == null || event.getLevel().isClientSide() || BULK_BREAKING.get()) {
            return;
        }

        BlockState origin = event.getState();
        boolean log = origin.is(BlockTags.LOGS);
        boolean ore = isOre(origin);
        Level level = player.level();
        BlockPos originPos = event.getPos();
        // A player-placed origin disables the chain entirely, and its mark goes whether or not a
        // chain would run. The key is dropped only once the break has really happened.
        if ((log || ore) && level instanceof ServerLevel serverLevel && isPlayerPlaced(serverLevel, originPos)) {
            removePlacementAfterSuccessfulBreak(serverLevel, originPos);
            return;
        }
        // Only logs and ores chain, each gated by its own feature flag, and by sneaking unless the
        // player has the no-shift tag.
        if ((!log && !ore)
            || (log && !featureEnabled(player, "woodcutter"))
            || (ore && !featureEnabled(player, "ore_excavation"))
            || (requiresShift(player) && !player.isShiftKeyDown())) {
            return;
        }

        int limit = maxBlocks(player);

        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        Set<BlockPos> matched = new HashSet<>();
        pending.add(originPos);

        BULK_BREAKING.set(true);
        try {
            // Caps the positions examined, not the matches, so a sparse area cannot keep the
            // search running; for example, a limit of 64 allows 4096.
            int maximumScan = limit * 64;
            while (!pending.isEmpty() && matched.size() < limit && seen.size() < maximumScan) {
                BlockPos current = pending.removeFirst();
                // A position can be queued many times from different neighbours; only its first
                // removal is processed.
                if (!seen.add(current)) {
                    continue;
                }
                // Player-placed blocks are skipped and not expanded from, so a chain never passes
                // through them.
                if (level instanceof ServerLevel serverLevel && isPlayerPlaced(serverLevel, current)) {
                    continue;
                }
                BlockState candidate = level.getBlockState(current);
                if (!sameFamily(origin, candidate, log)) {
                    continue;
                }

                // matched also feeds the leaf search and the sapling position after the loop.
                matched.add(current.immutable());
                // The origin counts toward the limit, but the triggering break removes it, not
                // this loop.
                if (!current.equals(originPos)) {
                    ItemStack tool = player.getMainHandItem();
                    // Stop before the tool would break.
                    if (tool.isDamageableItem() && tool.getMaxDamage() - tool.getDamageValue() <= 1) {
                        break;
                    }
                    // Durability is charged only when the block was actually destroyed; the empty
                    // callback means nothing extra happens if the tool breaks.
                    if (level.destroyBlock(current, true, player)
                        && tool.isDamageableItem()
                        && level instanceof ServerLevel serverLevel
                        && player instanceof ServerPlayer serverPlayer) {
                        tool.hurtAndBreak(1, serverLevel, serverPlayer, broken -> {});
                    }
                }

                // Queues all 26 neighbours, diagonals included, so branches and diagonally joined
                // logs are reached.
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x != 0 || y != 0 || z != 0) {
                                pending.addLast(current.offset(x, y, z));
                            }
                        }
                    }
                }
            }

            // Runs on a later server task, after the current break has finished, so the origin log
            // is gone by the time leaves are searched and the sapling is placed. The sapling goes
            // at the lowest matched position, which can be the origin.
            if (log && level instanceof ServerLevel decayLevel && !matched.isEmpty()) {
                BlockPos plantPos = matched.stream()
                    .min(Comparator.comparingInt(Vec3i::getY))
                    .orElse(originPos);
                String originBlockPath = BuiltInRegistries.BLOCK.getKey(origin.getBlock()).getPath();
                // A fixed copy is taken so the deferred task does not depend on the local set.
                Set<BlockPos> fallenLogs = Set.copyOf(matched);
                decayLevel.getServer().execute(() -> {
                    scheduleFastLeafDecay(decayLevel, fallenLogs, originBlockPath);
                    plantSapling(decayLevel, plantPos, originBlockPath);
                });
            }
        } finally {
            // Reset in finally, so an exception in the middle of a chain cannot leave chaining
            // disabled on this thread.
            BULK_BREAKING.set(false);
        }
    }

    /**
     * Returns a player only for the two supported break-event classes, matched by the end of the
     * class name, and reads it through a reflective getPlayer call; any failure, including a
     * return value that is not a Player, gives null.
     */
    private static Player breakingPlayer(BlockEvent event) {
        String name = event.getClass().getName();
        if (!name.endsWith("BlockEvent$BreakEvent") && !name.endsWith(".BreakBlockEvent")) {
            return null;
        }
        try {
            return (Player) event.getClass().getMethod("getPlayer").invoke(event);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            return null;
        }
    }

    /**
     * Keeps PLAYER_PLACED_BLOCKS in step with placements by players: placing a log or ore adds the
     * position's key, and placing any other block removes that key, which clears an older mark at
     * the same position.
     */
    @SubscribeEvent
    public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        ensurePlacementData(level.getServer());
        String key = placementKey(level, event.getPos());
        BlockState placed = event.getPlacedBlock();
        // changed is true only when add or remove actually altered the set, so repeated placements
        // do not force a save.
        boolean changed = placed.is(BlockTags.LOGS) || isOre(placed)
            ? PLAYER_PLACED_BLOCKS.add(key)
            : PLAYER_PLACED_BLOCKS.remove(key);
        if (changed) {
            placementDataDirty = true;
        }
    }

    /**
     * Builds /ssu set <feature|require_shift|max_blocks> <value>, /ssu sort chest|inventory
     * <mode>, /ssu trash and /ssu ui container <bool>. Every command needs a player source and
     * fails for any other source through getPlayerOrException. Example: /ssu sort inventory
     * without a mode sorts by item.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("ssu");
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set");
        // Each loop iteration captures its own feature, so each literal toggles only its own
        // feature.
        for (String feature : FEATURES) {
            set.then(Commands.literal(feature)
                .then(Commands.argument("enabled", BoolArgumentType.bool())
                    .executes(context -> {
                        setFeature(
                            context.getSource().getPlayerOrException(),
                            feature,
                            BoolArgumentType.getBool(context, "enabled")
                        );
                        return 1;
                    })));
        }
        set.then(Commands.literal("require_shift")
            .then(Commands.argument("enabled", BoolArgumentType.bool())
                .executes(context -> {
                    setRequiresShift(
                        context.getSource().getPlayerOrException(),
                        BoolArgumentType.getBool(context, "enabled")
                    );
                    return 1;
                })));
        // Brigadier rejects values outside 1 to 256 before setMaxBlocks runs.
        set.then(Commands.literal("max_blocks")
            .then(Commands.argument("value", IntegerArgumentType.integer(1, MAX_ALLOWED_BLOCKS))
                .executes(context -> {
                    setMaxBlocks(
                        context.getSource().getPlayerOrException(),
                        IntegerArgumentType.getInteger(context, "value")
                    );
                    return 1;
                })));
        root.then(set);
        root.then(Commands.literal("sort")
            .then(Commands.literal("chest")
                .then(Commands.literal("item").executes(context ->
                    sortOpenChest(context.getSource().getPlayerOrException(), SortMode.ITEM)))
                .then(Commands.literal("reverse").executes(context ->
                    sortOpenChest(context.getSource().getPlayerOrException(), SortMode.ITEM_REVERSE)))
                .then(Commands.literal("count").executes(context ->
                    sortOpenChest(context.getSource().getPlayerOrException(), SortMode.COUNT)))
                .then(Commands.literal("category").executes(context ->
                    sortOpenChest(context.getSource().getPlayerOrException(), SortMode.CATEGORY))))
            .then(Commands.literal("inventory")
                .executes(context ->
                    sortInventory(context.getSource().getPlayerOrException(), SortMode.ITEM))
                .then(Commands.literal("item").executes(context ->
                    sortInventory(context.getSource().getPlayerOrException(), SortMode.ITEM)))
                .then(Commands.literal("reverse").executes(context ->
                    sortInventory(context.getSource().getPlayerOrException(), SortMode.ITEM_REVERSE)))
                .then(Commands.literal("count").executes(context ->
                    sortInventory(context.getSource().getPlayerOrException(), SortMode.COUNT)))
                .then(Commands.literal("category").executes(context ->
                    sortInventory(context.getSource().getPlayerOrException(), SortMode.CATEGORY)))));
        // Deletes whatever stack the player holds on the cursor in the open menu.
        root.then(Commands.literal("trash")
            .executes(context -> trashCarriedStack(context.getSource().getPlayerOrException())));
        // true adds the container-open tag, which pauses restocking; false records the hotbar and
        // blocks restocking for 10 ticks.
        root.then(Commands.literal("ui")
            .then(Commands.literal("container")
                .then(Commands.argument("open", BoolArgumentType.bool())
                    .executes(context -> {
                        setContainerOpen(
                            context.getSource().getPlayerOrException(),
                            BoolArgumentType.getBool(context, "open")
                        );
                        return 1;
                    }))));
        event.getDispatcher().register(root);
    }

    /**
     * Runs only on the server. Right-clicking a chest while chest_sorting is on merges and sorts
     * its contents by item. Right-clicking a fully grown crop harvests it, replants it and cancels
     * the interaction.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        BlockPos position = event.getPos();
        BlockState state = event.getLevel().getBlockState(position);

        if (state.getBlock() instanceof ChestBlock chest) {
            if (featureEnabled(event.getEntity(), "chest_sorting")) {
                // The result may be null, in which case nothing is sorted.
                Container container = ChestBlock.getContainer(chest, state, event.getLevel(), position, false);
                if (container != null) {
                    sortContainer(container, SortMode.ITEM);
                }
            }
            // Chests never fall through to the crop handling below.
            return;
        }

        // Harvest a fully grown crop and replant it at age 0.
        if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
            // The grown crop drops its loot first, then setBlockAndUpdate puts back the age-0
            // state, and cancelling stops the normal use action.
            event.getLevel().destroyBlock(position, true, event.getEntity());
            event.getLevel().setBlockAndUpdate(position, crop.getStateForAge(0));
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Selects the hotbar slot whose item scores highest for the clicked block. The current slot
     * sets the starting best score, so it wins any tie, and among other tied slots the earliest is
     * kept.
     */
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!featureEnabled(event.getEntity(), "auto_tool_swap")) {
            return;
        }

        BlockState state = event.getLevel().getBlockState(event.getPos());
        Inventory inventory = event.getEntity().getInventory();
        int bestSlot = inventory.getSelectedSlot();
        float bestScore = toolScore(inventory.getItem(bestSlot), state);

        // Only a strictly higher score switches slots; for example, two identical pickaxes never
        // cause a change.
        for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
            float score = toolScore(inventory.getItem(slot), state);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = slot;
            }
        }

        if (bestSlot != inventory.getSelectedSlot()) {
            inventory.setSelectedSlot(bestSlot);
        }
    }

    /**
     * Keeps the placement data loaded, saves it at most once every 100 ticks when it has changed,
     * and destroys every queued leaf whose due time has come.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        ensurePlacementData(event.getServer());
        if (placementDataDirty && event.getServer().getTickCount() % 100 == 0) {
            savePlacementData();
        }

        Iterator<DecayTask> iterator = DECAY_TASKS.iterator();
        while (iterator.hasNext()) {
            DecayTask task = iterator.next();
            // Tasks are not ordered; each one is checked against its own level's game time.
            if (task.level().getGameTime() < task.dueTick()) {
                continue;
            }

            // Each task is removed before it is acted on, so it runs only once, even if the leaf
            // is already gone.
            iterator.remove();
            BlockState state = task.level().getBlockState(task.pos());
            // Re-checks the block: only non-persistent leaves still at the position are broken,
            // with drops, and anything placed there since is left alone.
            if (state.getBlock() instanceof LeavesBlock && !state.getValue(LeavesBlock.PERSISTENT)) {
                task.level().destroyBlock(task.pos(), true);
            }
        }
    }

    /**
     * Spreads work across ticks by game time: the hand light every 2 ticks, restocking every 5 and
     * auto-eat every 20. Restocking also waits while the container-open tag is present, until the
     * block set after closing runs out, and while the cursor holds an item.
     */
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        long gameTime = player.level().getGameTime();
        if (gameTime % 2L == 0L) {
            updateDynamicHandLight(player);
        }
        if (gameTime % 5L == 0L
            && featureEnabled(player, "hotbar_restock")
            && !player.entityTags().contains(CONTAINER_OPEN_TAG)
            && gameTime >= RESTOCK_BLOCKED_UNTIL.getOrDefault(player.getUUID(), 0L)
            && player.containerMenu.getCarried().isEmpty()) {
            restockHotbar(player);
        }
        if (gameTime % 20L == 0L && featureEnabled(player, "auto_eat")) {
            autoEat(player);
        }
    }

    /**
     * Drops all runtime state for the player and the container-open tag, and removes the player's
     * light block unless another player's light is at the same position.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeTrackedLight(player.getUUID());
            HOTBAR_MEMORY.remove(player.getUUID());
            RESTOCK_BLOCKED_UNTIL.remove(player.getUUID());
            player.removeTag(CONTAINER_OPEN_TAG);
        }
    }

    /**
     * Saves before clearing, so pending placement changes reach the file; resetting
     * placementServer makes the next server load its own file. The light keys are copied to a list
     * first, because removeTrackedLight removes entries from ACTIVE_LIGHTS.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        savePlacementData();
        List.copyOf(ACTIVE_LIGHTS.keySet()).forEach(SSU::removeTrackedLight);
        HOTBAR_MEMORY.clear();
        RESTOCK_BLOCKED_UNTIL.clear();
        DECAY_TASKS.clear();
        PLAYER_PLACED_BLOCKS.clear();
        placementServer = null;
        placementDataLoaded = false;
        placementDataDirty = false;
    }

    /**
     * Loads the data first, so a query can arrive before any tick has run for this server.
     */
    private static boolean isPlayerPlaced(ServerLevel level, BlockPos position) {
        ensurePlacementData(level.getServer());
        return PLAYER_PLACED_BLOCKS.contains(placementKey(level, position));
    }

    /**
     * If a log or ore is still at the position when the task runs, for example because the break
     * was cancelled, the mark is kept.
     */
    private static void removePlacementAfterSuccessfulBreak(ServerLevel level, BlockPos position) {
        BlockPos immutablePosition = position.immutable();
        // Checked on the next server task, once the break has actually happened.
        level.getServer().execute(() -> {
            BlockState remaining = level.getBlockState(immutablePosition);
            if (remaining.is(BlockTags.LOGS) || isOre(remaining)) {
                return;
            }
            String key = placementKey(level, immutablePosition);
            if (PLAYER_PLACED_BLOCKS.remove(key)) {
                placementDataDirty = true;
            }
        });
    }

    /**
     * The dimension key's text, a pipe, then the packed long position; the dimension part keeps
     * the same coordinates in different dimensions apart.
     */
    private static String placementKey(ServerLevel level, BlockPos position) {
        return level.dimension() + "|" + position.asLong();
    }

    /**
     * One key per line, in the data directory of the world folder.
     */
    private static Path placementDataPath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT)
            .resolve("data")
            .resolve("ssu-player-placed-blocks.txt");
    }

    /**
     * When a new server instance is seen, all cached state is cleared, then the file is read once.
     * A read error is ignored and leaves the set as it is, and loading is not retried for that
     * server.
     */
    private static void ensurePlacementData(MinecraftServer server) {
        if (placementServer != server) {
            PLAYER_PLACED_BLOCKS.clear();
            placementServer = server;
            placementDataLoaded = false;
            placementDataDirty = false;
        }
        if (placementDataLoaded) {
            return;
        }

        // Marked before reading, so a missing or failing file is not retried on every tick.
        placementDataLoaded = true;
        Path path = placementDataPath(server);
        if (!Files.isRegularFile(path)) {
            return;
        }
        try {
            PLAYER_PLACED_BLOCKS.addAll(Files.readAllLines(path, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the whole set sorted, replacing the file; after an IOException the dirty flag stays
     * set, so the next 100-tick save tries again.
     */
    private static void savePlacementData() {
        if (!placementDataDirty || placementServer == null) {
            return;
        }
        Path path = placementDataPath(placementServer);
        try {
            Files.createDirectories(path.getParent());
            Files.write(
                path,
                PLAYER_PLACED_BLOCKS.stream().sorted().toList(),
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE
            );
            placementDataDirty = false;
        } catch (IOException ignored) {
        }
    }

    /**
     * Eats once when the food level is 16 or below and the player is in neither creative nor
     * spectator mode, picking from the non-equipment inventory. Example: a food level of 14 leaves
     * 6 missing, so bread with nutrition 5 wastes 0, steak with 8 wastes 2, and bread wins.
     */
    private static void autoEat(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator() || player.getFoodData().getFoodLevel() > 16) {
            return;
        }
        Inventory inventory = player.getInventory();
        int missing = 20 - player.getFoodData().getFoodLevel();
        int bestSlot = -1;
        int bestWaste = Integer.MAX_VALUE;
        float bestSaturation = -1.0f;

        // Prefer the food that wastes the least nutrition, then the one with the most saturation.
        NonNullList<ItemStack> items = inventory.getNonEquipmentItems();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            FoodProperties food = stack.get(DataComponents.FOOD);
            // An item needs both the food and the consumable components; unsafe items are skipped
            // even when they are the only food.
            if (food == null || stack.get(DataComponents.CONSUMABLE) == null || isUnsafeAutoFood(stack)) {
                continue;
            }
            int waste = Math.max(0, food.nutrition() - missing);
            if (waste < bestWaste || waste == bestWaste && food.saturation() > bestSaturation) {
                bestSlot = slot;
                bestWaste = waste;
                bestSaturation = food.saturation();
            }
        }

        if (bestSlot >= 0) {
            // finishUsingItem consumes the item at once, and the stack it returns is written back
            // to the same slot.
            inventory.setItem(bestSlot, inventory.getItem(bestSlot)
                .finishUsingItem(player.level(), player));
            inventory.setChanged();
        }
    }

    /**
     * For each hotbar slot, a filled slot updates its remembered item. An empty slot that has a
     * remembered item takes the first whole stack with the same item and components from the main
     * inventory, up to slot 35, and that source slot is emptied. Example: using up the last torch
     * in slot 2 pulls the first torch stack found in the main inventory into slot 2.
     */
    private static void restockHotbar(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        ItemStack[] memory = HOTBAR_MEMORY.computeIfAbsent(player.getUUID(), ignored -> new ItemStack[Inventory.getSelectionSize()]);

        for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
            ItemStack current = inventory.getItem(slot);
            if (!current.isEmpty()) {
                // Count 1, because only the item and its components matter for matching.
                memory[slot] = current.copyWithCount(1);
                continue;
            }

            ItemStack remembered = memory[slot];
            // An empty slot that has held nothing since tracking began stays empty.
            if (remembered == null || remembered.isEmpty()) {
                continue;
            }

            for (int source = Inventory.getSelectionSize(); source < 36; source++) {
                ItemStack candidate = inventory.getItem(source);
                if (!candidate.isEmpty() && ItemStack.isSameItemSameComponents(remembered, candidate)) {
                    // The stack itself is moved, not a copy, and then the source slot is cleared.
                    inventory.setItem(slot, candidate);
                    inventory.setItem(source, ItemStack.EMPTY);
                    inventory.setChanged();
                    break;
                }
            }
        }
    }

    /**
     * On close, the hotbar is recorded as the container left it, so slots emptied inside the
     * container have no remembered item and are not refilled.
     */
    private static void setContainerOpen(ServerPlayer player, boolean open) {
        if (open) {
            player.addTag(CONTAINER_OPEN_TAG);
            return;
        }

        rememberCurrentHotbar(player);
        player.removeTag(CONTAINER_OPEN_TAG);
        RESTOCK_BLOCKED_UNTIL.put(player.getUUID(), player.level().getGameTime() + 10L);
    }

    /**
     * Unlike restockHotbar, an empty slot here clears its memory.
     */
    private static void rememberCurrentHotbar(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        ItemStack[] memory = HOTBAR_MEMORY.computeIfAbsent(player.getUUID(), ignored -> new ItemStack[Inventory.getSelectionSize()]);
        for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
            ItemStack current = inventory.getItem(slot);
            memory[slot] = current.isEmpty() ? null : current.copyWithCount(1);
        }
    }

    /**
     * Keeps a light block above the player's feet, or at the feet, set to the brightest block item
     * held in either hand; a light is placed only into air or an existing light block. Any reason
     * to stop (the feature is off, nothing luminous is held, or there is no room) removes the
     * tracked light.
     */
    private static void updateDynamicHandLight(ServerPlayer player) {
        if (!featureEnabled(player, "dynamic_hand_light")) {
            removeTrackedLight(player.getUUID());
            return;
        }
        int lightLevel = heldLightLevel(player);
        if (lightLevel <= 0 || !(player.level() instanceof ServerLevel level)) {
            removeTrackedLight(player.getUUID());
            return;
        }

        // Prefers the space above the feet and falls back to the feet block when that is neither air
        // nor a light block.
        BlockPos target = player.blockPosition().above();
        if (!level.getBlockState(target).isAir() && !level.getBlockState(target).is(Blocks.LIGHT)) {
            target = player.blockPosition();
        }

        LightPlacement current = ACTIVE_LIGHTS.get(player.getUUID());
        // Nothing to do when the same level, position and light level are tracked and the block is
        // still a light; a light removed by something else is placed again on a later check.
        if (current != null
            && current.level() == level
            && current.pos().equals(target)
            && current.lightLevel() == lightLevel
            && level.getBlockState(target).is(Blocks.LIGHT)) {
            return;
        }

        BlockState occupied = level.getBlockState(target);
        // Covers the case where the feet position is also taken by another block.
        if (!occupied.isAir() && !occupied.is(Blocks.LIGHT)) {
            removeTrackedLight(player.getUUID());
            return;
        }

        level.setBlockAndUpdate(target, Blocks.LIGHT.defaultBlockState()
            .setValue(LightBlock.LEVEL, lightLevel));
        // The old entry is replaced before removeLightIfUnused runs, so that check no longer
        // counts the old entry as in use.
        LightPlacement previous = ACTIVE_LIGHTS.put(
            player.getUUID(),
            new LightPlacement(level, target, lightLevel)
        );
        // When only the light level changed, the same block was just overwritten, so nothing is
        // removed.
        if (previous != null && (previous.level() != level || !previous.pos().equals(target))) {
            removeLightIfUnused(previous);
        }
    }

    /**
     * Takes the brighter of the two hands, so a torch in the offhand counts.
     */
    private static int heldLightLevel(Player player) {
        return Math.max(
            itemLightLevel(player.getMainHandItem()),
            itemLightLevel(player.getOffhandItem())
        );
    }

    /**
     * Uses the block's default-state emission, clamped to 0 to 15 to fit the light block's LEVEL
     * property; items that are not blocks give 0.
     */
    private static int itemLightLevel(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem blockItem) {
            return Math.max(0, Math.min(15, blockItem.getBlock().defaultBlockState().getLightEmission()));
        }
        return 0;
    }

    private static void removeTrackedLight(UUID playerId) {
        LightPlacement placement = ACTIVE_LIGHTS.remove(playerId);
        if (placement == null) {
            return;
        }
        removeLightIfUnused(placement);
    }

    /**
     * The block is removed only when no tracked player still uses that position and it is still a
     * light block, so a block built there since is left alone.
     */
    private static void removeLightIfUnused(LightPlacement placement) {
        boolean stillUsed = ACTIVE_LIGHTS.values().stream()
            .anyMatch(other -> other.level() == placement.level() && other.pos().equals(placement.pos()));
        if (!stillUsed && placement.level().getBlockState(placement.pos()).is(Blocks.LIGHT)) {
            placement.level().removeBlock(placement.pos(), false);
        }
    }

    /**
     * Ores must be the exact same block; logs match any block in the logs tag with the same
     * species, so oak_log joins with oak_wood and stripped_oak_log.
     */
    private static boolean sameFamily(BlockState origin, BlockState candidate, boolean log) {
        if (!log) {
            return candidate.is(origin.getBlock());
        }
        return candidate.is(BlockTags.LOGS) && woodSpecies(origin).equals(woodSpecies(candidate));
    }

    /**
     * Based on the name: any block whose registry path ends in _ore, plus ancient_debris, counts,
     * whatever its namespace.
     */
    private static boolean isOre(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase(Locale.ROOT);
        return path.endsWith("_ore") || path.equals("ancient_debris");
    }

    /**
     * Being the correct tool for drops adds 1000, which outweighs normal destroy speeds, so such a
     * tool beats a faster tool that yields no drops; an empty slot scores 0.
     */
    private static float toolScore(ItemStack tool, BlockState state) {
        if (tool.isEmpty()) {
            return 0.0f;
        }
        return tool.getDestroySpeed(state) + (tool.isCorrectToolForDrops(state) ? 1000.0f : 0.0f);
    }

    /**
     * Items that auto-eat never picks.
     */
    private static boolean isUnsafeAutoFood(ItemStack stack) {
        return stack.is(Items.ROTTEN_FLESH)
            || stack.is(Items.SPIDER_EYE)
            || stack.is(Items.POISONOUS_POTATO)
            || stack.is(Items.PUFFERFISH)
            || stack.is(Items.CHICKEN)
            || stack.is(Items.SUSPICIOUS_STEW)
            || stack.is(Items.GOLDEN_APPLE)
            || stack.is(Items.ENCHANTED_GOLDEN_APPLE)
            || stack.is(Items.CHORUS_FRUIT);
    }

    /**
     * Starts from every position within one block of a felled log, the logs included, and spreads
     * through 26-connected leaves that are not persistent, match the species and pass
     * belongsToFelledTree. At most 512 are collected, and each gets its own due time.
     */
    private static void scheduleFastLeafDecay(ServerLevel level, Set<BlockPos> fallenLogs, String originBlockPath) {
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        Set<BlockPos> leaves = new HashSet<>();

        for (BlockPos log : fallenLogs) {
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        pending.addLast(log.offset(x, y, z));
                    }
                }
            }
        }

        while (!pending.isEmpty() && leaves.size() < MAX_FAST_DECAY_LEAVES) {
            BlockPos current = pending.removeFirst();
            if (!seen.add(current)) {
                continue;
            }

            BlockState state = level.getBlockState(current);
            if (state.getBlock() instanceof LeavesBlock
                && !state.getValue(LeavesBlock.PERSISTENT)
                && leafMatchesLog(state, originBlockPath)
                && belongsToFelledTree(level, current, fallenLogs, originBlockPath)) {
                leaves.add(current.immutable());
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x != 0 || y != 0 || z != 0) {
                                pending.addLast(current.offset(x, y, z));
                            }
                        }
                    }
                }
            }
        }

        long gameTime = level.getGameTime();
        for (BlockPos leaf : leaves) {
            // nextInt(36) gives 0 to 35, so the delays run from 5 to 40 ticks and the leaves fall
            // gradually.
            int delay = 5 + level.getRandom().nextInt(36);
            DECAY_TASKS.add(new DecayTask(level, leaf, gameTime + delay));
        }
    }

    // A leaf belongs to the felled tree if no other log of the same species is at least as close as the nearest felled log.
    private static boolean belongsToFelledTree(
        ServerLevel level,
        BlockPos leafPosition,
        Set<BlockPos> fallenLogs,
        String originBlockPath
    ) {
        // Distance to the nearest felled log; for example, a leaf two blocks above a log and one
        // block to the side is at distance 2.
        int ownLogDistance = fallenLogs.stream()
            .mapToInt(log -> chebyshevDistance(leafPosition, log))
            .min()
            .orElse(Integer.MAX_VALUE);
        if (ownLogDistance > LEAF_LOG_RADIUS) {
            return false;
        }

        // The species comes from the origin log, since only leaves matching it reach this point.
        String leafSpecies = woodSpecies(originBlockPath);
        // Scans the cube of that radius around the leaf, at most 15 blocks wide with the radius-7
        // cap; a same-species log outside the felled set inside the cube means the leaf is kept.
        for (int x = -ownLogDistance; x <= ownLogDistance; x++) {
            for (int y = -ownLogDistance; y <= ownLogDistance; y++) {
                for (int z = -ownLogDistance; z <= ownLogDistance; z++) {
                    BlockPos candidate = leafPosition.offset(x, y, z);
                    if (fallenLogs.contains(candidate)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(candidate);
                    if (state.is(BlockTags.LOGS)
                        && woodSpecies(state).equals(leafSpecies)
                        && chebyshevDistance(leafPosition, candidate) <= ownLogDistance) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The largest difference along any one axis, matching the cube-shaped scans used here.
     */
    private static int chebyshevDistance(BlockPos first, BlockPos second) {
        return Math.max(
            Math.abs(first.getX() - second.getX()),
            Math.max(
                Math.abs(first.getY() - second.getY()),
                Math.abs(first.getZ() - second.getZ())
            )
        );
    }

    private static boolean leafMatchesLog(BlockState leaf, String originBlockPath) {
        // The path is run through woodSpecies, so a log path such as "oak_log" matches
        // "oak_leaves".
        return BuiltInRegistries.BLOCK.getKey(leaf.getBlock()).getPath()
            .equals(woodSpecies(originBlockPath) + "_leaves");
    }

    private static String woodSpecies(BlockState state) {
        return woodSpecies(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath());
    }

    /**
     * Removes an optional stripped_ prefix and the first matching suffix: stripped_spruce_log
     * gives spruce and crimson_hyphae gives crimson, while a path with no such suffix comes back
     * unchanged.
     */
    private static String woodSpecies(String blockPath) {
        String species = blockPath.startsWith("stripped_")
            ? blockPath.substring("stripped_".length())
            : blockPath;
        for (String suffix : List.of("_log", "_wood", "_stem", "_hyphae")) {
            if (species.endsWith(suffix)) {
                return species.substring(0, species.length() - suffix.length());
            }
        }
        return species;
    }

    /**
     * ITEM sorts by item id, ITEM_REVERSE by id descending, COUNT by stack size descending, and
     * CATEGORY by itemCategory and then id.
     */
    private enum SortMode { ITEM, ITEM_REVERSE, COUNT, CATEGORY }

    /**
     * Returns 1 when sorted and 0 when the feature is off or no chest menu is open; the value
     * becomes the command result.
     */
    private static int sortOpenChest(ServerPlayer player, SortMode mode) {
        if (!featureEnabled(player, "chest_sorting")) {
            return 0;
        }
        AbstractContainerMenu menu = player.containerMenu;
        // Only a chest menu is sorted; crafting, result and furnace slots are left alone.
        if (!(menu instanceof ChestMenu)) {
            return 0;
        }
        // Chest slots are the menu slots that are not backed by the player's inventory.
        List<Slot> chestSlots = menu.slots.stream()
            .filter(slot -> slot.container != player.getInventory())
            .toList();
        if (chestSlots.isEmpty()) {
            return 0;
        }
        sortSlots(chestSlots, mode);
        menu.broadcastChanges();
        return 1;
    }

    /**
     * Sorts the main inventory slots only, from the end of the hotbar up to slot 35, leaving the
     * hotbar, armour and offhand in place.
     */
    private static int sortInventory(ServerPlayer player, SortMode mode) {
        if (!featureEnabled(player, "chest_sorting")) {
            return 0;
        }
        Inventory inventory = player.getInventory();
        List<ItemStack> mainItems = new ArrayList<>();
        for (int slot = Inventory.getSelectionSize(); slot < 36; slot++) {
            mainItems.add(inventory.getItem(slot));
        }
        List<ItemStack> sorted = mergeAndSort(mainItems, mode);
        for (int slot = Inventory.getSelectionSize(); slot < 36; slot++) {
            int index = slot - Inventory.getSelectionSize();
            inventory.setItem(slot, index < sorted.size() ? sorted.get(index) : ItemStack.EMPTY);
        }
        inventory.setChanged();
        player.containerMenu.broadcastChanges();
        return 1;
    }

    /**
     * The carried stack is deleted, not dropped.
     */
    private static int trashCarriedStack(ServerPlayer player) {
        if (!featureEnabled(player, "trash_slot")) {
            return 0;
        }

        AbstractContainerMenu menu = player.containerMenu;
        if (menu.getCarried().isEmpty()) {
            return 0;
        }

        menu.setCarried(ItemStack.EMPTY);
        menu.broadcastChanges();
        return 1;
    }

    /**
     * Writes the merged stacks back from slot 0 onward and empties the remaining slots, so items
     * are packed to the front.
     */
    private static void sortContainer(Container container, SortMode mode) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            items.add(container.getItem(slot));
        }
        List<ItemStack> sorted = mergeAndSort(items, mode);
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            container.setItem(slot, slot < sorted.size() ? sorted.get(slot) : ItemStack.EMPTY);
        }
        container.setChanged();
    }

    /**
     * Same packing for menu slots; setChanged is called on each slot afterwards.
     */
    private static void sortSlots(List<Slot> slots, SortMode mode) {
        List<ItemStack> sorted = mergeAndSort(slots.stream().map(Slot::getItem).toList(), mode);
        for (int index = 0; index < slots.size(); index++) {
            slots.get(index).set(index < sorted.size() ? sorted.get(index) : ItemStack.EMPTY);
        }
        slots.forEach(Slot::setChanged);
    }

    /**
     * Copies each non-empty stack and pours it into earlier stacks of the same item and
     * components, up to their maximum size, appending any leftover as a new stack; the input
     * stacks are not modified. Example: stacks of 40, 40 and 10 dirt become 64 and 26. The merged
     * list is then sorted by mode and can be shorter than the input, so callers fill the rest with
     * empty stacks.
     */
    private static List<ItemStack> mergeAndSort(List<ItemStack> input, SortMode mode) {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack source : input) {
            if (source.isEmpty()) {
                continue;
            }
            ItemStack remaining = source.copy();
            for (ItemStack existing : result) {
                if (ItemStack.isSameItemSameComponents(existing, remaining)) {
                    int space = existing.getMaxStackSize() - existing.getCount();
                    int moved = Math.min(remaining.getCount(), space);
                    if (moved > 0) {
                        existing.grow(moved);
                        remaining.shrink(moved);
                        if (remaining.isEmpty()) {
                            break;
                        }
                    }
                }
            }
            if (!remaining.isEmpty()) {
                result.add(remaining);
            }
        }
        // When the main key ties, larger stacks come first.
        Comparator<ItemStack> byItem = Comparator.comparing(SSU::itemName)
            .thenComparing(Comparator.comparingInt(ItemStack::getCount).reversed());
        Comparator<ItemStack> byCount = Comparator.comparingInt(ItemStack::getCount)
            .reversed()
            .thenComparing(SSU::itemName);
        Comparator<ItemStack> byReverseItem = Comparator
            .comparing(SSU::itemName, Comparator.reverseOrder())
            .thenComparing(Comparator.comparingInt(ItemStack::getCount).reversed());
        Comparator<ItemStack> byCategory = Comparator
            .comparingInt(SSU::itemCategory)
            .thenComparing(SSU::itemName)
            .thenComparing(Comparator.comparingInt(ItemStack::getCount).reversed());
        Comparator<ItemStack> comparator = switch (mode) {
            case COUNT -> byCount;
            case ITEM_REVERSE -> byReverseItem;
            case CATEGORY -> byCategory;
            case ITEM -> byItem;
        };
        result.sort(comparator);
        return result;
    }

    /**
     * The full namespaced id, so items group by namespace before path.
     */
    private static String itemName(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Checked in order, and the first match wins: tools 0, weapons 1, armour 2, food 3, redstone
     * 4, other blocks 5, materials 6 and everything else 7. For example, a carrot counts as food
     * before the block check is reached.
     */
    private static int itemCategory(ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        // _axe also matches pickaxe paths, which are already caught by the first test.
        if (path.endsWith("_pickaxe") || path.endsWith("_axe") || path.endsWith("_shovel")
            || path.endsWith("_hoe") || path.equals("shears") || path.equals("fishing_rod")) {
            return 0;
        }
        if (path.endsWith("_sword") || path.equals("bow") || path.equals("crossbow")
            || path.equals("trident") || path.equals("mace") || path.contains("arrow")) {
            return 1;
        }
        if (path.endsWith("_helmet") || path.endsWith("_chestplate") || path.endsWith("_leggings")
            || path.endsWith("_boots") || path.equals("shield") || path.equals("elytra")) {
            return 2;
        }
        if (stack.get(DataComponents.FOOD) != null) {
            return 3;
        }
        if (path.contains("redstone") || path.contains("repeater") || path.contains("comparator")
            || path.contains("piston") || path.contains("observer") || path.contains("hopper")) {
            return 4;
        }
        // Block.byItem gives AIR for items that have no block.
        if (Block.byItem(stack.getItem()) != Blocks.AIR) {
            return 5;
        }
        if (path.endsWith("_ingot") || path.endsWith("_nugget") || path.endsWith("_gem")
            || path.endsWith("_dust") || path.endsWith("_shard") || path.endsWith("_crystal")
            || path.endsWith("_raw") || path.startsWith("raw_")) {
            return 6;
        }
        return 7;
    }

    /**
     * Enabled unless the disable tag is present, so a player with no tags has every feature on.
     */
    private static boolean featureEnabled(Player player, String feature) {
        return !player.entityTags().contains(DISABLED_PREFIX + feature);
    }

    /**
     * Turning a feature off also drops the state it keeps: the light block for dynamic_hand_light
     * and the hotbar memory for hotbar_restock.
     */
    private static void setFeature(ServerPlayer player, String feature, boolean enabled) {
        if (!FEATURES.contains(feature)) {
            return;
        }
        if (enabled) {
            player.removeTag(DISABLED_PREFIX + feature);
        } else {
            player.addTag(DISABLED_PREFIX + feature);
        }
        if (!enabled && feature.equals("dynamic_hand_light")) {
            removeTrackedLight(player.getUUID());
        }
        if (!enabled && feature.equals("hotbar_restock")) {
            HOTBAR_MEMORY.remove(player.getUUID());
        }
    }

    private static boolean requiresShift(Player player) {
        return !player.entityTags().contains(NO_SHIFT_TAG);
    }

    private static void setRequiresShift(ServerPlayer player, boolean required) {
        if (required) {
            player.removeTag(NO_SHIFT_TAG);
        } else {
            player.addTag(NO_SHIFT_TAG);
        }
    }

    /**
     * Uses the first tag with the prefix whose number parses, clamped to 1 to 256; without such a
     * tag the limit is 64.
     */
    private static int maxBlocks(Player player) {
        for (String tag : player.entityTags()) {
            if (!tag.startsWith(MAX_BLOCKS_PREFIX)) {
                continue;
            }
            try {
                return Math.max(1, Math.min(
                    MAX_ALLOWED_BLOCKS,
                    Integer.parseInt(tag.substring(MAX_BLOCKS_PREFIX.length()))
                ));
            } catch (NumberFormatException ignored) {
            }
        }
        return DEFAULT_MAX_BLOCKS;
    }

    /**
     * Every old max-blocks tag is collected into a list first and then removed, so only one tag
     * with the prefix remains afterwards.
     */
    private static void setMaxBlocks(ServerPlayer player, int value) {
        player.entityTags().stream()
            .filter(tag -> tag.startsWith(MAX_BLOCKS_PREFIX))
            .toList()
            .forEach(player::removeTag);
        player.addTag(MAX_BLOCKS_PREFIX + Math.max(1, Math.min(MAX_ALLOWED_BLOCKS, value)));
    }

    /**
     * Places the species' sapling at the lowest felled log's position when that spot is now air
     * and the sapling can survive there; otherwise nothing is planted.
     */
    private static void plantSapling(ServerLevel level, BlockPos position, String originBlockPath) {
        if (!level.getBlockState(position).isAir()) {
            return;
        }
        Block sapling = saplingFor(originBlockPath);
        BlockState state = sapling.defaultBlockState();
        if (state.canSurvive(level, position)) {
            level.setBlockAndUpdate(position, state);
        }
    }

    /**
     * Any species not listed falls back to an oak sapling.
     */
    private static Block saplingFor(String path) {
        String species = woodSpecies(path);
        if (species.equals("oak")) return Blocks.OAK_SAPLING;
        if (species.equals("spruce")) return Blocks.SPRUCE_SAPLING;
        if (species.equals("birch")) return Blocks.BIRCH_SAPLING;
        if (species.equals("jungle")) return Blocks.JUNGLE_SAPLING;
        if (species.equals("acacia")) return Blocks.ACACIA_SAPLING;
        if (species.equals("dark_oak")) return Blocks.DARK_OAK_SAPLING;
        if (species.equals("mangrove")) return Blocks.MANGROVE_PROPAGULE;
        if (species.equals("cherry")) return Blocks.CHERRY_SAPLING;
        if (species.equals("pale_oak")) return Blocks.PALE_OAK_SAPLING;
        if (species.equals("crimson")) return Blocks.CRIMSON_FUNGUS;
        if (species.equals("warped")) return Blocks.WARPED_FUNGUS;
        return Blocks.OAK_SAPLING;
    }

    /**
     * One leaf to break at or after dueTick, in that level's game time.
     */
    private record DecayTask(ServerLevel level, BlockPos pos, long dueTick) {}

    /**
     * The light block placed for a player and the level it was set to, used to detect when it must
     * move or change.
     */
    private record LightPlacement(ServerLevel level, BlockPos pos, int lightLevel) {}
}

package com.jalridex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Turn around: when the player opens a container GUI, a Learner may be
 *  standing right behind them. Triggered by chance, by a repeated habit of
 *  opening one menu type after another, or by being armed. */
public final class TurnAround {
    private TurnAround() {}

    private static final Set<UUID> ARMED = new HashSet<>();
    private static final Map<UUID, Memory> MEMORY = new HashMap<>();

    /** What the player has been clicking and opening: "opened X, then
     *  opened a Y" pairs stack up toward a habit. */
    private static final class Memory {
        String last;
        long lastAt;
        BlockPos clicked;
        long clickedAt;
        final Map<String, Integer> pairs = new HashMap<>();
    }

    /** The next container opened starts an encounter, unless one is
     *  already running. */
    public static void arm(ServerPlayer player) {
        ARMED.add(player.getUUID());
    }

    static void clear() {
        ARMED.clear();
        MEMORY.clear();
    }

    private static Memory memory(ServerPlayer player) {
        return MEMORY.computeIfAbsent(player.getUUID(), id -> new Memory());
    }

    static String describe(ServerPlayer player) {
        Memory m = MEMORY.get(player.getUUID());
        if (m == null || m.pairs.isEmpty()) return "none yet";
        return m.pairs.entrySet().stream()
                .map(e -> e.getKey().replace("minecraft:", "")
                        + " x" + e.getValue())
                .collect(Collectors.joining(", "));
    }

    static void noteClick(ServerPlayer player, BlockPos pos) {
        Memory m = memory(player);
        m.clicked = pos.immutable();
        m.clickedAt = Encounters.now(player);
    }

    static void onOpen(ServerPlayer player, AbstractContainerMenu menu) {
        // The player's own inventory is not a container open and is ignored.
        if (menu == player.inventoryMenu) return;
        String type = typeOf(menu);
        if (type == null) return;
        long now = Encounters.now(player);
        Memory m = memory(player);
        // a block clicked within the last two ticks is what this GUI came
        // from
        BlockPos at = m.clicked != null && now - m.clickedAt <= 2
                ? m.clicked : null;

        boolean learned = false;
        // A pair counts only between two different menu types opened less than 600 ticks apart.
        if (m.last != null && !m.last.equals(type)
                && now - m.lastAt < 600) {
            String pair = m.last + " > " + type;
            int times = m.pairs.merge(pair, 1, Integer::sum);
            // On reaching the configured repeat count the pair is cleared, so the habit must build
            // up again before it triggers next.
            if (times >= Config.GUI_PATTERN_REPEATS.getAsInt()
                    && Encounters.canAdapt(player)) {
                // you keep making this trip; it's waiting here
                learned = true;
                m.pairs.remove(pair);
            }
        }
        m.last = type;
        m.lastAt = now;

        // Arming is consumed on the next open even when a run is busy and nothing starts.
        boolean forced = ARMED.remove(player.getUUID())
                && !Encounters.busy(player);
        if (learned || forced) {
            // Habit or arming passes the clicked block, which later gets webs; learned ignores
            // busy, but Encounters.start decides.
            start(player, at);
        } else if (Encounters.canAdapt(player)
                && player.getRandom().nextDouble()
                        < Config.GUI_CHANCE.getAsDouble()) {
            start(player, null); // no container, so no webs afterwards
        }
    }

    private static void start(ServerPlayer player, BlockPos container) {
        Run run = Run.create(player, container);
        if (run != null) Encounters.start(run);
    }

    /** Menu id like "minecraft:generic_9x3"; null if it has none. */
    private static String typeOf(AbstractContainerMenu menu) {
        // Catches the exception from menu types that have no type set.
        try {
            ResourceLocation key = BuiltInRegistries.MENU.getKey(menu.getType());
            return key == null ? null : key.toString();
        } catch (UnsupportedOperationException e) {
            return null; // menus without a type throw here
        }
    }

    /** One haunted open, for any container GUI. */
    static final class Run extends Encounter {
        private final BlockPos container;
        private final Vec3 spot;
        private final boolean crouch;
        private Learner it;
        private int closedAt = -1;
        private int scareAt = -1;
        private int wonAt = -1;

        private Run(ServerPlayer player, BlockPos container,
                Vec3 spot, boolean crouch) {
            super(player);
            this.container = container;
            this.spot = spot;
            this.crouch = crouch;
        }

        /** null: no free floor behind the player; let the roll pass. */
        static Run create(ServerPlayer player, BlockPos container) {
            ServerLevel level = player.serverLevel();
            // Tries 1.7 blocks behind first, then 2.4, then 1.2; the first standable floor wins.
            for (double dist : new double[] {1.7, 2.4, 1.2}) {
                Vec3 v = Spots.around(player, 180, dist);
                BlockPos feet = Spots.stand(level, BlockPos.containing(
                        v.x, player.getY() + 0.5, v.z), 1, 2);
                if (feet == null) continue;
                // With less than 3 blocks of headroom it spawns crouched.
                boolean cramped = Spots.headroom(level, feet, 3) < 3;
                return new Run(player, container,
                        new Vec3(v.x, feet.getY(), v.z), cramped);
            }
            return null;
        }

        @Override
        String name() {
            return "turn around";
        }

        @Override
        protected void tick() {
            // Spawns on the first tick; a failed spawn ends the run at once.
            if (age == 1) {
                it = spawnLearner(spot.x, spot.y, spot.z, Learner.PALE,
                        crouch ? Learner.CROUCH : Learner.IDLE);
                if (it == null) {
                    end();
                    return;
                }
                Net.fx(player, FxPayload.TURN_TEXT, "1");
                return;
            }
            if (it.isRemoved()) {
                end(); // it is gone: nothing left to do
                return;
            }
            if (age == 30) // breathing from behind, before anything else
                ModSounds.near(player, it.getX(),
                        it.getY() + it.faceHeight(), it.getZ(),
                        ModSounds.BREATH, 0.5f, 0.85f);
            // Waits for the menu to close; after 600 ticks open it is closed for the player.
            if (closedAt < 0) {
                if (player.containerMenu == player.inventoryMenu) {
                    closedAt = age; // the player closed the container
                    Net.fx(player, FxPayload.TURN_TEXT, "0");
                } else if (age > 600) {
                    // kept open too long: close it for them
                    player.closeContainer();
                    closedAt = age;
                    Net.fx(player, FxPayload.TURN_TEXT, "0");
                }
                return;
            }
            if (scareAt < 0) {
                // scare once the player looks at it, or after a while anyway
                if (Spots.looking(player, it, 0.6)
                        || age - closedAt > 100) {
                    scare();
                }
                return;
            }
            // The game opens 16 ticks after the scare.
            if (age == scareAt + 16) openGame(ResultPayload.QTE, 150);
            // After a win it vanishes 12 ticks later; wonAt stays -1 otherwise.
            if (wonAt > 0 && age == wonAt + 12) {
                it.vanish();
                end();
            }
        }

        private void scare() {
            scareAt = age;
            Vec3 dir = new Vec3(it.getX() - player.getX(), 0,
                    it.getZ() - player.getZ());
            // If it stands almost exactly on the player, a spot behind gives the direction instead
            // of normalizing a near-zero vector.
            dir = dir.lengthSqr() < 1e-4 ? Spots.around(player, 180, 1)
                    .subtract(player.position()) : dir.normalize();
            // Moves it 0.9 blocks from the player on the same side, at its own height.
            it.moveTo(player.getX() + dir.x * 0.9, it.getY(),
                    player.getZ() + dir.z * 0.9, it.getYRot(), 0);
            it.setAct(Learner.SCREAM);
            hold(player.position());
            lockView(it, 1000);
            ModSounds.near(player, it.getX(),
                    it.getY() + it.faceHeight(), it.getZ(),
                    ModSounds.SCREAM, 1.3f, 1.0f);
            ModSounds.to(player, ModSounds.STING, 1.0f, 1.0f);
            Net.fx(player, FxPayload.FLASH, "3");
        }

        @Override
        protected void gameResult(boolean success) {
            // Webs only when the run began from a clicked container.
            if (container != null) webs();
            sayLater(14, it, ModSounds.VOICE_HABIT);
            if (success) {
                it.setAct(Learner.IDLE);
                release();
                ModSounds.near(player, it.getX(), it.getY() + 2,
                        it.getZ(), ModSounds.WHISPER, 0.6f, 0.7f);
                wonAt = age;
            } else {
                ModDamage.lose(player, ModDamage.TORN);
                ModSounds.near(player, it.getX(),
                        it.getY() + it.faceHeight(), it.getZ(),
                        ModSounds.CRUNCH, 1.2f, 1.0f);
                it.vanish();
                end();
            }
        }

        /** Every air cell beside the container (two high) and above it that
         *  the player isn't standing in turns to cobwebs for ten minutes. */
        private void webs() {
            // 12000 ticks at 20 per second.
            int ticks = 12000; // ten minutes
            AABB body = player.getBoundingBox();
            for (Direction d : Direction.Plane.HORIZONTAL)
                for (int up = 0; up <= 1; up++)
                    web(container.relative(d).above(up), body, ticks);
            // Four sides at two heights plus the top: at most nine cobwebs.
            web(container.above(), body, ticks);
        }

        private void web(BlockPos pos, AABB body, int ticks) {
            if (!level.getBlockState(pos).isAir()) return;
            // Skips any cell overlapping the player's box, so they are not trapped inside a web.
            if (body.intersects(new AABB(pos))) return; // not on the player
            TempBlocks.place(level, pos,
                    Blocks.COBWEB.defaultBlockState(), ticks);
        }

        @Override
        protected void cleanup() {
            // Resets the effect set at spawn when the run ends, whatever the path.
            Net.fx(player, FxPayload.TURN_TEXT, "0");
        }
    }
}

// Stand-in dedicated server: loads the mod as Forge does and fires the game's events from typed commands.
package net.minecraft.server;

import com.brarevex.forgottenechoes.ForgottenEchoesMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Main {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();

    private Main(Path gameDir) {
        new ForgottenEchoesMod(new FMLJavaModLoadingContext(gameDir));
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        RandomSource random = RandomSource.m_216335_(System.nanoTime());
        for (String dimension : new String[] {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"}) {
            levels.put(dimension, new ServerLevel(server, new ResourceKey<>(new ResourceLocation(dimension)), random));
        }
    }

    /**
     * The only argument, if given, is the game folder; the default is run/.
     */
    public static void main(String[] args) throws IOException {
        // This stub reads the first argument as the game folder, defaulting to run. The game's own
        // server Main reads named options such as --nogui and --universe instead.
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                try {
                    main.run(line.trim().split("\\s+"));
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    private void run(String[] words) {
        if (words[0].equals("expire") && (words.length == 3 || words.length == 4)) {
            ItemStack stack = new ItemStack(lookup(ForgeRegistries.ITEMS, "item", words[2]));
            if (words.length == 4) {
                stack.m_41721_(number(words[3]));
            }
            MinecraftForge.EVENT_BUS.post(new ItemExpireEvent(new ItemEntity(level(words[1]), stack)));
        } else if (words[0].equals("spawn") && (words.length == 3 || words.length == 4)) {
            ServerLevel level = level(words[1]);
            // Every entity type in the stand-in's registry is a mob.
            Mob mob = (Mob) lookup(ForgeRegistries.ENTITY_TYPES, "entity", words[2]).m_20615_(level);
            if (words.length == 4) {
                Item item = lookup(ForgeRegistries.ITEMS, "item", words[3]);
                mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
            }
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level));
            System.out.println(describe(words[2], mob));
        } else {
            throw new IllegalArgumentException("Unknown command: " + String.join(" ", words)
                    + " (expire <dimension> <item> [damage], spawn <dimension> <entity> [main-hand item], stop)");
        }
    }

    private static String describe(String entityId, Mob mob) {
        StringJoiner out = new StringJoiner("; ", entityId + ": ", "");
        out.setEmptyValue(entityId + ": no equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = mob.m_6844_(slot);
            if (!stack.m_41619_()) {
                String damage = stack.m_41763_() ? " damage " + stack.m_41773_() + "/" + stack.m_41776_() : "";
                out.add(slot.name().toLowerCase() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + damage
                        + ", drop chance " + mob.m_21519_(slot));
            }
        }
        return out.toString();
    }

    private ServerLevel level(String dimension) {
        ServerLevel level = levels.get(dimension);
        if (level == null) {
            throw new IllegalArgumentException("Unknown dimension: " + dimension);
        }
        return level;
    }

    private static <V> V lookup(ForgeRegistry<V> registry, String kind, String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        V value = location == null ? null : registry.getValue(location);
        if (value == null) {
            throw new IllegalArgumentException("Unknown " + kind + ": " + id);
        }
        return value;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + text);
        }
    }
}

// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen: the generic config screen; it lists
// every value of the mod's registered configs with its current value, and goes back to the parent when closed.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    /** One listed value: the config type it belongs to, its dotted name and current value. */
    public record Entry(ModConfig.Type type, String name, String value) { }

    private static final int LINE = 10;

    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    /** The values as they are now, in the order they were defined, config by config. */
    public List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) continue;
            for (ModConfigSpec.ConfigValue<?> v : spec.getValues()) {
                out.add(new Entry(config.getType(), String.join(".", v.getPath()), String.valueOf(v.get())));
            }
        }
        return out;
    }

    /**
     * Values are only shown here; NeoForge's screen lets the player edit and save them.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title.getString(), width / 2, 8, 0xFFFFFFFF);
        int y = 24;
        ModConfig.Type shown = null;
        for (Entry e : entries()) {
            if (e.type() != shown) {   // a heading per config type
                shown = e.type();
                graphics.drawString(font, shown.name(), 10, y, 0xFFFFFF55);
                y += LINE;
            }
            graphics.drawString(font, e.name(), 16, y, 0xFFE0E0E0);
            graphics.drawString(font, e.value(), width - 10 - font.width(e.value()), y, 0xFFA0FFA0);
            y += LINE;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen over a
// menu, centred panel of the vanilla size; the host opens a plain one when the server player has a menu open.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public int getXSize() { return imageWidth; }

    public int getYSize() { return imageHeight; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.drawString(font, title.getString(), leftPos + 8, topPos + 6, 0xFF404040, false);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /** Leaving the screen closes the menu on the server too (if it is still the open one there). */
    @Override
    public void removed() {
        super.removed();
        ServerPlayer server = minecraft == null ? null : minecraft.serverPlayer;
        // Any removal closes the server menu here; the real screen closes it from onClose, not
        // removed().
        if (server != null && server.containerMenu == menu) server.closeContainer();
    }
}

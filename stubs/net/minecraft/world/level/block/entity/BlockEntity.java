// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: marks a block with extra data (chest, bed...).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

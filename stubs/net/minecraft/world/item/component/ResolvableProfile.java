// Stand-in for Minecraft's net.minecraft.world.item.component.ResolvableProfile: whose head a player head shows.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) {
}

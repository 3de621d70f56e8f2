/*
 * Render state that adds lunge pose and entity id for twitch.
 */
package com.jalridex.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CrawlerRenderState extends LivingEntityRenderState {
    public boolean lunging;
    public int id;
}

/*
 * Adds the act code and id that LearnerModel animates from to the living-entity state.
 */
package com.jalridex.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class LearnerRenderState extends LivingEntityRenderState {
    public int act;
    public int variant;
    public int id;
}

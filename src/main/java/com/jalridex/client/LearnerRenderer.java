package com.jalridex.client;

import com.jalridex.Learner;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * The learner's body: a pale or dark texture by variant, glowing eyes, and a flicker that
 * drops whole frames while it is in one of its active acts.
 */
public class LearnerRenderer extends MobRenderer<Learner, LearnerRenderState, LearnerModel> {

    private static final ResourceLocation PALE = tex("learner_pale");
    private static final ResourceLocation DARK = tex("learner_dark");
    private static final ResourceLocation EYES = tex("learner_eyes");

    /**
     * Builds a path under the jalridex namespace, e.g. "learner_eyes" becomes
     * textures/entity/learner_eyes.png.
     */
    static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("jalridex", "textures/entity/" + name + ".png");
    }

    public LearnerRenderer(EntityRendererProvider.Context context) {
        super(context, new LearnerModel(context.bakeLayer(ModModelLayers.LEARNER)), 0.5F);
        // The eyes are drawn as a separate layer over the body texture, whichever variant is
        // chosen.
        addLayer(new GlowLayer<>(this, EYES));
    }

    @Override
    public LearnerRenderState createRenderState() {
        return new LearnerRenderState();
    }

    @Override
    public void extractRenderState(Learner entity, LearnerRenderState state, float partialTick) {
        // The parent fills ageInTicks, which render uses for the flicker, so it must run before
        // the custom fields are set.
        super.extractRenderState(entity, state, partialTick);
        state.act = entity.getAct();
        state.variant = entity.getVariant();
        state.id = entity.getId();
    }

    @Override
    public void render(LearnerRenderState state, PoseStack pose, MultiBufferSource buffers, int light) {
        int act = state.act;
        // While it is acting, it skips a frame now and then, offset per entity.
        boolean acting = act == Learner.CHARGE || act == Learner.SCREAM || act == Learner.LOOK || act == Learner.SWIPE
                || act == Learner.HUNT;
        // The hash is taken mod 23 with floorMod so a negative id still lands in 0..22;
        // multiplying age by 7 cycles all residues, so an acting learner drops about one frame in
        // 23, and different ids skip on different ticks.
        if (acting && Math.floorMod((int) state.ageInTicks * 7 + state.id * 13, 23) == 0) {
            return;
        }
        super.render(state, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(LearnerRenderState state) {
        // Any variant other than DARK, including unknown values, falls back to the pale texture.
        return state.variant == Learner.DARK ? DARK : PALE;
    }
}

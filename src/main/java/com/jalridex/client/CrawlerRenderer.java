/*
 * Renders the crawler with CrawlerModel, baked from ModModelLayers.CRAWLER, plus a glowing eye
 * layer. Each frame extractRenderState copies the lunge flag and the entity id into the state that
 * the model animates from.
 */
package com.jalridex.client;

import com.jalridex.Crawler;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CrawlerRenderer extends MobRenderer<Crawler, CrawlerRenderState, CrawlerModel> {

    private static final ResourceLocation SKIN = LearnerRenderer.tex("crawler");
    private static final ResourceLocation EYES = LearnerRenderer.tex("crawler_eyes");

    public CrawlerRenderer(EntityRendererProvider.Context ctx) {
        // 0.6 is the shadow radius passed to MobRenderer.
        super(ctx, new CrawlerModel(ctx.bakeLayer(ModModelLayers.CRAWLER)), 0.6f);
        addLayer(new GlowLayer<>(this, EYES));
    }

    @Override
    public CrawlerRenderState createRenderState() {
        return new CrawlerRenderState();
    }

    @Override
    public void extractRenderState(Crawler e, CrawlerRenderState s, float pt) {
        super.extractRenderState(e, s, pt);
        s.lunging = e.isLunging();
        // The id seeds the model's per-entity head-twitch timing.
        s.id = e.getId();
    }

    @Override
    public ResourceLocation getTextureLocation(CrawlerRenderState s) {
        return SKIN;
    }
}

/*
 * Defines and animates the crawler's model, a flat body with a rotated, upside-down head and jaw
 * and four two-segment splayed legs. createBodyLayer builds the mesh under part names that the
 * constructor then looks up again, so any name changed in one place must change in the other.
 * setupAnim reads walk, age, yaw, lunge and id values from the render state each frame. It layers
 * a trot, a body bob, a head twitch and a jaw chatter, then lets the lunge pose override several
 * of those.
 */
package com.jalridex.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** Four-legged feral thing with splayed limbs and an upside-down head. */
public class CrawlerModel extends EntityModel<CrawlerRenderState> {

    private static final String[] LEGS = {"right_front", "left_front", "right_back", "left_back"};
    /**
     * Pivot of each upper leg relative to the body, indexed like LEGS: even indices sit at x = -3,
     * odd ones at x = 3.
     */
    private static final float[][] LEG_AT = {{-3, 0, -6}, {3, 0, -6}, {-3, 0, 5}, {3, 0, 5}};

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Only the upper legs are kept; each lower leg is their child, so it follows them.
     */
    private final ModelPart[] upper = new ModelPart[4];

    public CrawlerModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = body.getChild("head");
        jaw = head.getChild("jaw");
        for (int i = 0; i < 4; i++) upper[i] = body.getChild(LEGS[i] + "_upper");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        CubeListBuilder bodyCubes = CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3f, -2f, -8f, 6f, 4f, 14f)
                .texOffs(44, 30);                                  // spine ridge nubs
        // With a 3-unit step this gives z = -6, -3, 0 and 3, so four nubs.
        for (float z = -6f; z <= 3f; z += 3f)
            bodyCubes.addBox(-0.5f, -3f, z, 1f, 1f, 1.5f);
        PartDefinition body = root.addOrReplaceChild("body", bodyCubes,
                PartPose.offset(0f, 14f, 0f));

        CubeListBuilder headCubes = CubeListBuilder.create()
                .texOffs(0, 18).addBox(-3f, -3f, -6f, 6f, 6f, 6f)
                .texOffs(60, 60);                                  // teeth
        // Steps of 0.8 from -2.4 stop at 1.6, since 2.4 exceeds 2.0, so six teeth.
        for (float x = -2.4f; x <= 2.0f; x += 0.8f)
            headCubes.addBox(x, 2.6f, -5.8f, 0.4f, 1f, 0.4f);
        PartDefinition head = body.addOrReplaceChild("head", headCubes,
                PartPose.offsetAndRotation(0f, -0.5f, -8f, 0f, 0f, (float) Math.PI));

        CubeListBuilder jawCubes = CubeListBuilder.create()
                .texOffs(24, 18).addBox(-2.5f, 0f, -5f, 5f, 2f, 5f)
                .texOffs(60, 60);
        // Steps of 0.8 from -2 stop at 1.2, since 2.0 exceeds 1.8, so five lower teeth.
        for (float x = -2f; x <= 1.8f; x += 0.8f)
            jawCubes.addBox(x, -0.8f, -4.8f, 0.4f, 0.8f, 0.4f);
        head.addOrReplaceChild("jaw", jawCubes, PartPose.offset(0f, 3f, -0.5f));

        for (int i = 0; i < 4; i++) {
            // Even (right) legs get -1 and odd (left) legs get +1. The upper leg then tilts by
            // -splay·2.2 rad outward, and the lower leg by splay·1.9 rad back down.
            float splay = (i % 2 == 0) ? -1f : 1f;
            PartDefinition legU = body.addOrReplaceChild(LEGS[i] + "_upper",
                    CubeListBuilder.create().texOffs(40, 0).addBox(-1f, 0f, -1f, 2f, 10f, 2f),
                    PartPose.offsetAndRotation(LEG_AT[i][0], LEG_AT[i][1], LEG_AT[i][2],
                            0f, 0f, -splay * 2.2f));
            legU.addOrReplaceChild(LEGS[i] + "_lower",
                    CubeListBuilder.create().texOffs(48, 0).addBox(-0.8f, 0f, -0.8f, 1.6f, 16f, 1.6f) // stilt
                            .texOffs(44, 14).addBox(-0.7f, 15.5f, -1.2f, 0.4f, 2.5f, 0.4f)  // foot hooks
                            .texOffs(44, 14).addBox(0.3f, 15.5f, -1.2f, 0.4f, 2.5f, 0.4f),
                    PartPose.offsetAndRotation(0f, 10f, 0f, 0f, 0f, splay * 1.9f));
        }

        // The texture offsets above assume a 64×64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(CrawlerRenderState s) {
        // The += lines below add to the current pose, so they depend on super.setupAnim restoring
        // the layer pose first, as EntityModel does; otherwise they would accumulate every frame.
        super.setupAnim(s);
        float swing = s.walkAnimationPos;
        float amt = s.walkAnimationSpeed;
        float t = s.ageInTicks;
        float yaw = s.yRot;

        float a = swing * 1.3f;
        // Walk speed is boosted and capped: 0.5 gives 0.75, and 0.8 or more gives 1.
        amt = Math.min(1f, amt * 1.5f);
        for (int i = 0; i < 4; i++) {
            // Legs 0 and 3 (right front, left back) run in phase, and legs 1 and 2 run half a
            // cycle later, giving diagonal pairs.
            float phase = (i == 0 || i == 3) ? 0f : (float) Math.PI;     // trot pairs
            float side = (i % 2 == 0) ? -1f : 1f;
            upper[i].xRot = Mth.sin(a + phase) * 0.55f * amt;            // fore/aft
            // Math.max clips the negative half of the cosine, so each leg lifts outward only
            // during half of its stride.
            upper[i].zRot += -side * Math.max(0f, Mth.cos(a + phase)) * 0.35f * amt; // lift on stride
        }
        // sin(a·2) bobs the body twice per stride cycle.
        body.y += Mth.sin(a * 2f) * 0.5f * amt;                          // gait bob
        body.zRot = Mth.sin(a) * 0.05f * amt;                            // weight shift

        // Head: upside down and twitching along as its own clock decides.
        int slow = (int) (t / 3f);
        // slow changes once every 3 ticks, so each twitch decision lasts 3 ticks. The id term
        // gives each entity its own pattern. With id 0, slow 0 gives seed 0, which twitches, while
        // slow 1 gives 37 mod 7 = 2, which does not.
        int seed = slow * 37 + s.id * 13;
        // floorMod keeps the remainder non-negative even when the seed is negative.
        boolean twitch = Math.floorMod(seed, 7) == 0;
        head.zRot = (float) Math.PI + Mth.sin(t * 0.7f) * 0.08f + (twitch ? 0.5f : 0f);
        // yaw is in degrees. Only 60% is applied, so 30° becomes about 0.31 rad.
        head.yRot = yaw * Mth.DEG_TO_RAD * 0.6f;

        // Jaw chatters a bit even when idle.
        jaw.xRot = 0.35f + Mth.sin(t * 0.25f) * 0.2f;
        // The lunge block runs last so that it overwrites the jaw, the front-leg swing and the
        // head twitch set above.
        if (s.lunging) {
            jaw.xRot = 1.2f;
            upper[0].xRot = upper[1].xRot = -1.2f;                        // front legs raised for leaping
            body.xRot = -0.4f;
            head.zRot = (float) Math.PI + Mth.sin(t * 2.5f) * 0.2f;
        }
    }
}

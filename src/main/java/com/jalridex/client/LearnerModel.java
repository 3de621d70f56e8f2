/*
 * Builds a hunched, long-limbed creature mesh and poses it on every frame from a render state.
 * createBodyLayer lays out the part tree on a 64x64 texture, and the constructor looks the same
 * parts up by name, so the names used in both places must match. setupAnim first applies a base
 * pose: breathing torso, a head that tracks the look angles, an idle jaw, hanging arms, flexing
 * fingers, waving chest arms and belly lips. A switch on the act code then calls act methods that
 * overwrite or add to parts of that base pose. walk, run, crouch and stretchNeck add to positions
 * and rotations instead of setting them, so those values must start from the defined pose on each
 * frame, which is why super.setupAnim runs first.
 */
package com.jalridex.client;

import com.jalridex.Learner;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class LearnerModel extends EntityModel<LearnerRenderState> {
    /**
     * Forward tilt of the torso, in radians, used both in the layer pose and in the base pose; the
     * head and arms subtract it so they are not tipped along with the body.
     */
    private static final float HUNCH = 0.5f;
    /**
     * Tilt of the neck relative to the torso; the head subtracts HUNCH + NECK = 0.95 rad to face
     * level.
     */
    private static final float NECK = 0.45f;
    /**
     * Added to the y of the thighs and torso while crouching; in model space +y points down, so
     * this sinks the whole body.
     */
    private static final float CROUCH_DROP = 19.6f;

    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightThigh, rightShin, leftThigh, leftShin;
    private final ModelPart rightArm, rightForearm, leftArm, leftForearm;
    /**
     * Fingers are indexed 0 to 3 in the same order as the x offsets in arm, running from -0.9 to
     * 0.9.
     */
    private final ModelPart[] rightFingers = new ModelPart[4];
    private final ModelPart[] leftFingers = new ModelPart[4];
    private final ModelPart rightChestArm, rightChestFore, leftChestArm, leftChestFore;
    private final ModelPart rightLip, leftLip;

    /**
     * Each getChild name must be one that createBodyLayer adds under that same parent, or
     * construction fails.
     */
    public LearnerModel(ModelPart root) {
        super(root);
        rightThigh = root.getChild("right_thigh");
        rightShin = rightThigh.getChild("right_shin");
        leftThigh = root.getChild("left_thigh");
        leftShin = leftThigh.getChild("left_shin");
        torso = root.getChild("torso");
        // The neck itself is never animated, so it is only walked through to reach the head.
        head = torso.getChild("neck").getChild("head");
        jaw = head.getChild("jaw");
        rightArm = torso.getChild("right_arm");
        rightForearm = rightArm.getChild("right_forearm");
        leftArm = torso.getChild("left_arm");
        leftForearm = leftArm.getChild("left_forearm");
        // Hands are not posed directly and are kept only long enough to collect their fingers.
        ModelPart rightHand = rightForearm.getChild("right_hand");
        ModelPart leftHand = leftForearm.getChild("left_hand");
        for (int i = 0; i < 4; i++) {
            // Builds names such as right_finger0 to right_finger3, matching the loop in arm.
            rightFingers[i] = rightHand.getChild("right_finger" + i);
            leftFingers[i] = leftHand.getChild("left_finger" + i);
        }
        rightChestArm = torso.getChild("right_chest_arm");
        rightChestFore = rightChestArm.getChild("right_chest_fore");
        leftChestArm = torso.getChild("left_chest_arm");
        leftChestFore = leftChestArm.getChild("left_chest_fore");
        rightLip = torso.getChild("right_lip");
        leftLip = torso.getChild("left_lip");
    }

    /**
     * Every child's pose is relative to its parent, and all sizes are in model pixels. The legs
     * hang from the root, while the head, arms, chest arms, maw and lips all hang from the torso,
     * so they follow its tilt.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The legs are attached to the root, not the torso, so torso lean never moves the hips.
        leg(root, "right", -2.5f, false);
        leg(root, "left", 2.5f, true);
        // The pivot sits at y -3, level with the thigh tops, and the main box extends 14 up from
        // it, so the torso tips about its base. Four thin bars cross the front and four small
        // blocks run down the back.
        PartDefinition torso = root.addOrReplaceChild("torso", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-3.5f, -14f, -2f, 7f, 14f, 4f)
                .texOffs(0, 60).addBox(-3.8f, -12f, -2.4f, 7.6f, 0.6f, 0.6f)
                .texOffs(0, 60).addBox(-3.8f, -10f, -2.4f, 7.6f, 0.6f, 0.6f)
                .texOffs(0, 60).addBox(-3.6f, -8f, -2.4f, 7.2f, 0.6f, 0.6f)
                .texOffs(0, 60).addBox(-3.3f, -6f, -2.4f, 6.6f, 0.6f, 0.6f)
                .texOffs(28, 0).addBox(-0.5f, -13f, 2f, 1f, 2f, 1.5f)
                .texOffs(28, 0).addBox(-0.5f, -10f, 2f, 1f, 2f, 1.5f)
                .texOffs(28, 0).addBox(-0.5f, -7f, 2f, 1f, 2f, 1.5f)
                .texOffs(28, 0).addBox(-0.5f, -4f, 2f, 1f, 2f, 1.5f),
                PartPose.offsetAndRotation(0f, -3f, 0f, HUNCH, 0f, 0f));
        // The neck pivots at the torso top (y -14). Its wide lower box runs from -5 to 0, and a
        // thinner box continues up from -11 to -5.
        PartDefinition neck = torso.addOrReplaceChild("neck", CubeListBuilder.create()
                .texOffs(34, 0).addBox(-1f, -5f, -1f, 2f, 5f, 2f)
                .texOffs(34, 0).addBox(-0.6f, -11f, -0.6f, 1.2f, 6f, 1.2f)
                .texOffs(28, 0).addBox(-0.4f, -9f, 0.5f, 0.8f, 0.8f, 0.6f)
                .texOffs(28, 0).addBox(-0.4f, -7f, 0.5f, 0.8f, 0.8f, 0.6f),
                PartPose.offsetAndRotation(0f, -14f, -0.5f, NECK, 0f, 0f));
        // A flat panel at z -2.08, just in front of the torso's front face at z -2, spanning x
        // -1.6 to 1.6 and y -5 to 0.
        PartDefinition maw = torso.addOrReplaceChild("maw", CubeListBuilder.create()
                .texOffs(10, 48).addBox(-1.6f, -5f, -2.08f, 3.2f, 5f, 0.06f),
                PartPose.ZERO);
        CubeListBuilder mawTeeth = CubeListBuilder.create().texOffs(58, 58);
        // Rows run at y -4.6, -3.7, -2.8, -1.9 and -1.0; the next value, -0.1, fails the test,
        // which gives five rows of two staggered teeth each.
        for (float y = -4.6f; y <= -0.8f; y += 0.9f) {
            mawTeeth.addBox(-1.5f, y, -2.3f, 0.9f, 0.3f, 0.25f);
            mawTeeth.addBox(0.6f, y + 0.45f, -2.3f, 0.9f, 0.3f, 0.25f);
        }
        maw.addOrReplaceChild("maw_teeth", mawTeeth, PartPose.ZERO);
        // The right lip's pivot is its outer edge, and its box runs 1.6 inward, so a yRot swings
        // it open like a door. The trailing texOffs sets the texture for the tooth boxes added in
        // the loop below.
        CubeListBuilder rightLipCubes = CubeListBuilder.create().texOffs(0, 48)
                .addBox(0f, 0f, -0.6f, 1.6f, 5f, 0.6f).texOffs(58, 58);
        // The left lip is a mirror image, with its box running from -1.6 back to its pivot at 0.
        CubeListBuilder leftLipCubes = CubeListBuilder.create().texOffs(0, 48).mirror()
                .addBox(-1.6f, 0f, -0.6f, 1.6f, 5f, 0.6f).texOffs(58, 58);
        // Steps y through 0.4, 1.2, 2.0, 2.8, 3.6 and 4.4, six teeth per lip. The left row sits
        // 0.4 lower so the two sides interleave, and each tooth sits on the lip's inner edge.
        for (float y = 0.4f; y < 4.8f; y += 0.8f) {
            rightLipCubes.addBox(1.45f, y, -0.5f, 0.4f, 0.25f, 0.3f);
            leftLipCubes.addBox(-1.85f, y + 0.4f, -0.5f, 0.4f, 0.25f, 0.3f);
        }
        // The hinges at x -1.6 and 1.6, y -5, line up with the maw panel's side edges and top, so
        // the closed lips cover it exactly.
        torso.addOrReplaceChild("right_lip", rightLipCubes, PartPose.offset(-1.6f, -5f, -2.1f));
        torso.addOrReplaceChild("left_lip", leftLipCubes, PartPose.offset(1.6f, -5f, -2.1f));
        // The head pivots at y -5 on the neck, the top of the wide neck box; stretchNeck moves it
        // up over the thinner segment, which reaches to -11.
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(22, 20).addBox(-3.5f, -9f, -4.5f, 7f, 9f, 7f)
                .texOffs(22, 36).addBox(-3.7f, -6.8f, -4.9f, 7.4f, 1f, 1f),
                PartPose.offset(0f, -5f, 0f));
        CubeListBuilder hair = CubeListBuilder.create().texOffs(62, 0);
        // Each entry holds an x, a z and a length; every strand hangs from y -9.2, just above the
        // head top at -9.
        float[][] strands = {{-3.6f, -2f, 9f}, {-3.6f, 0.5f, 11f}, {3.3f, -1.5f, 10f}, {3.3f, 1f, 12f},
                {-2f, 2.3f, 12f}, {0f, 2.4f, 13f}, {2f, 2.3f, 11f}, {-1f, 2.4f, 10f}, {1f, 2.4f, 12f}};
        for (float[] s : strands) {
            hair.addBox(s[0], -9.2f, s[1], 0.3f, s[2], 0.3f);
        }
        head.addOrReplaceChild("hair", hair, PartPose.ZERO);
        CubeListBuilder upperTeeth = CubeListBuilder.create().texOffs(58, 58);
        // x runs -2.8, -1.9, -1.0, -0.1, 0.8 and 1.7 (the next, 2.6, exceeds 2.5), giving six
        // teeth along the front of the head's underside.
        for (float x = -2.8f; x <= 2.5f; x += 0.9f) {
            upperTeeth.addBox(x, 0f, -4.4f, 0.5f, 1.3f, 0.5f);
        }
        head.addOrReplaceChild("upper_teeth", upperTeeth, PartPose.ZERO);
        // The box spans z -6.3 to -0.3, and the offset of 2 puts the hinge at the back, so a
        // positive xRot drops the front and opens the mouth.
        CubeListBuilder jaw = CubeListBuilder.create().texOffs(22, 38)
                .addBox(-3f, 0f, -6.3f, 6f, 2f, 6f).texOffs(58, 58);
        // Six lower teeth at x -2.5 to 2.0 point upward from the jaw, in the gaps between the six
        // upper teeth.
        for (float x = -2.5f; x <= 2.2f; x += 0.9f) {
            jaw.addBox(x, -1.1f, -6f, 0.5f, 1.1f, 0.5f);
        }
        head.addOrReplaceChild("jaw", jaw, PartPose.offset(0f, 0f, 2f));
        // The shoulders sit at x ±4.3, just outside the torso's 7-wide box.
        arm(torso, "right", -4.3f, false);
        arm(torso, "left", 4.3f, true);
        chestArm(torso, "right", -2f);
        chestArm(torso, "left", 2f);
        // Every texOffs above indexes into this 64x64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Small spare arm sprouting from the chest, hanging down beside the stomach mouth. */
    private static void chestArm(PartDefinition torso, String side, float x) {
        // Hangs from the front of the torso (z -2.2) at y -9. The forearm pivots at the upper
        // part's lower end, 6 below.
        PartDefinition upper = torso.addOrReplaceChild(side + "_chest_arm",
                CubeListBuilder.create().texOffs(50, 0).addBox(-0.4f, 0f, -0.4f, 0.8f, 6f, 0.8f),
                PartPose.offset(x, -9f, -2.2f));
        // The two thin boxes at the forearm's end form a pair of prongs.
        upper.addOrReplaceChild(side + "_chest_fore",
                CubeListBuilder.create().texOffs(50, 0).addBox(-0.3f, 0f, -0.3f, 0.6f, 5f, 0.6f)
                        .texOffs(56, 6).addBox(-0.4f, 5f, -0.4f, 0.2f, 2.5f, 0.2f)
                        .texOffs(56, 6).addBox(0.2f, 5f, -0.4f, 0.2f, 2.5f, 0.2f),
                PartPose.offset(0f, 6f, 0f));
    }

    /**
     * The mirror flag flips the texture for the left side only; the geometry is not mirrored.
     */
    private static void leg(PartDefinition root, String side, float x, boolean mirror) {
        CubeListBuilder thigh = CubeListBuilder.create().texOffs(0, 0);
        if (mirror) thigh.mirror();
        thigh.addBox(-1f, 0f, -1f, 2f, 14f, 2f);
        // The thigh pivot at y -3 matches the torso pivot. The thigh's -0.35 and the shin's 0.6
        // give a bent knee at rest, and walk and run add to these angles.
        PartDefinition t = root.addOrReplaceChild(side + "_thigh", thigh,
                PartPose.offsetAndRotation(x, -3f, 0f, -0.35f, 0f, 0f));
        CubeListBuilder shin = CubeListBuilder.create().texOffs(8, 0);
        if (mirror) shin.mirror();
        shin.addBox(-0.9f, 0f, -0.9f, 1.8f, 14f, 1.8f)
                .texOffs(16, 0).addBox(-1f, 13f, -3f, 2f, 1f, 4f);
        // The knee sits at the thigh's lower end, 14 down; the extra flat box at the bottom of the
        // shin is the foot.
        t.addOrReplaceChild(side + "_shin", shin, PartPose.offsetAndRotation(0f, 14f, 0f, 0.6f, 0f, 0f));
    }

    /**
     * Shoulder at y -13.5 near the torso top, elbow 14 below, wrist 13 below that, and fingers 10
     * long, starting 1.8 into the hand.
     */
    private static void arm(PartDefinition torso, String side, float x, boolean mirror) {
        CubeListBuilder upper = CubeListBuilder.create().texOffs(42, 0);
        if (mirror) upper.mirror();
        upper.addBox(-1f, 0f, -1f, 2f, 14f, 2f);
        PartDefinition u = torso.addOrReplaceChild(side + "_arm", upper, PartPose.offset(x, -13.5f, 0f));
        CubeListBuilder fore = CubeListBuilder.create().texOffs(50, 0);
        if (mirror) fore.mirror();
        fore.addBox(-0.8f, 0f, -0.8f, 1.6f, 13f, 1.6f);
        PartDefinition f = u.addOrReplaceChild(side + "_forearm", fore, PartPose.offset(0f, 14f, 0f));
        PartDefinition hand = f.addOrReplaceChild(side + "_hand", CubeListBuilder.create()
                .texOffs(0, 42).addBox(-1.2f, 0f, -1.2f, 2.4f, 2f, 2.4f), PartPose.offset(0f, 13f, 0f));
        // Spreads the four fingers across the hand's 2.4 width.
        float[] fx = {-0.9f, -0.3f, 0.3f, 0.9f};
        for (int i = 0; i < 4; i++) {
            hand.addOrReplaceChild(side + "_finger" + i, CubeListBuilder.create()
                    .texOffs(56, 0).addBox(-0.25f, 0f, -0.25f, 0.5f, 10f, 0.5f),
                    PartPose.offset(fx[i], 1.8f, -0.6f));
        }
    }

    /**
     * Act codes read from state.act. Learner.CROUCH is crouch, and any value not listed here
     * falls back to walk.
     */
    private static final int ACT_HOLD = Learner.HOLD;
    /**
     * These serve as case labels in setupAnim, so together with Learner.CROUCH they must be
     * distinct compile-time constants.
     */
    private static final int ACT_REACH = Learner.REACH;
    private static final int ACT_SCREAM = Learner.SCREAM;
    /**
     * The run animation is played for Learner.HUNT.
     */
    private static final int ACT_RUN = Learner.HUNT;
    private static final int ACT_CHARGE = Learner.CHARGE;
    private static final int ACT_SWIPE = Learner.SWIPE;
    private static final int ACT_STARE = Learner.LOOK;

    @Override
    public void setupAnim(LearnerRenderState state) {
        // Resets the parts first, which the additive act methods depend on.
        super.setupAnim(state);
        float limbSwing = state.walkAnimationPos;
        float limbSwingAmount = state.walkAnimationSpeed;
        float ageInTicks = state.ageInTicks;
        float netHeadYaw = state.yRot;
        float headPitch = state.xRot;
        int act = state.act;
        // these acts animate in steps of three ticks for a jerky look
        boolean choppy = act == ACT_RUN || act == ACT_CHARGE || act == ACT_SCREAM || act == ACT_STARE;
        // Snaps time down to a multiple of 3; for example, ageInTicks 7.9 gives floor(2.63) * 3 =
        // 6.
        float age = choppy ? Mth.floor(ageInTicks / 3f) * 3f : ageInTicks;
        // snap the gait phase to discrete steps as well
        float swing = choppy ? Mth.floor(limbSwing * 1.5f) / 1.5f : limbSwing;
        // A slow breath with a period of about 2π/0.06 ≈ 105 ticks.
        float breathe = Mth.sin(age * 0.06f);
        // Uses the unsnapped age, so the value changes every 4 ticks, and the id term shifts it
        // per entity. With id 0, ticks 0 to 3 give beat 0 and a twitch, while ticks 4 to 7 give 31
        // mod 11 = 9 and no twitch. floorMod keeps the result in the range 0 to 10 even if beat
        // wraps negative.
        int beat = (int) (ageInTicks / 4f) * 31 + state.id * 17;
        boolean twitch = Math.floorMod(beat, 11) == 0;
        torso.xRot = HUNCH + breathe * 0.02f;
        // cancel the torso and neck tilt so the head follows the look pitch
        head.xRot = -(HUNCH + NECK) + headPitch * Mth.DEG_TO_RAD;
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        // A constant lean with a slow sway, plus 0.8 rad for the whole 4-tick window when twitch
        // is set.
        head.zRot = 0.18f + Mth.sin(age * 0.013f) * 0.12f + (twitch ? 0.8f : 0f);
        // The max drops the negative half of the sine, so the jaw rests at 0.15 for half of each
        // cycle.
        jaw.xRot = 0.15f + Math.max(0f, Mth.sin(age * 0.05f)) * 0.25f;
        hangArms(age, HUNCH);
        flexFingers(age);
        // chestArms and bellyMouth get the raw age, so they stay smooth even during choppy acts.
        chestArms(ageInTicks, act);
        bellyMouth(ageInTicks, act);
        // Runs after the base pose, so each case only overrides what it sets.
        switch (act) {
            case Learner.CROUCH -> crouch(age, headPitch, breathe);
            case ACT_HOLD -> hold(age);
            // reach reads the torso.xRot that crouch has just set, so this order matters.
            case ACT_REACH -> {
                crouch(age, headPitch, breathe);
                reach(age);
            }
            case ACT_SCREAM -> scream(age, headPitch);
            case ACT_RUN -> run(swing, limbSwingAmount, age);
            case ACT_CHARGE -> charge(swing, limbSwingAmount, age, headPitch);
            // Gets the raw age and the entity id, so the strike timing and side differ between
            // entities.
            case ACT_SWIPE -> swipe(ageInTicks, state.id);
            case ACT_STARE -> stare(age, headPitch);
            // Any act code without a case, including unknown values, walks.
            default -> walk(swing, limbSwingAmount);
        }
    }

    /** Opens the belly mouth's lips: wide and working during agitated acts, otherwise only briefly now and then. */
    private void bellyMouth(float age, int act) {
        // When agitated, the lips open between 0.45 and 1.05. Otherwise they open only while the
        // sine is above 0.85, peaking at 0.3: about 18% of a ~209-tick cycle, roughly 37 ticks.
        float open;
        if (act == ACT_SCREAM || act == ACT_CHARGE || act == ACT_SWIPE || act == ACT_HOLD) {
            open = 0.75f + Mth.sin(age * 0.45f) * 0.3f;
        } else {
            open = Math.max(0f, Mth.sin(age * 0.03f) - 0.85f) * 2f;
        }
        // Opposite signs because the hinges sit on opposite sides.
        rightLip.yRot = open;
        leftLip.yRot = -open;
    }

    /** Raises the head up along the neck. */
    private void stretchNeck(float amount) {
        // Subtracting moves the head up, since -y is up; the change is additive, so it must be
        // called at most once per frame.
        head.y -= 5f * amount;
    }

    /**
     * Stretches the neck partway and holds the head almost still, tipped far to one side.
     */
    private void stare(float age, float headPitch) {
        stretchNeck(0.6f);
        // head tilted far over to one side, barely moving
        head.zRot = 1.35f + Mth.sin(age * 0.02f) * 0.05f;
        head.xRot = -(HUNCH + NECK) + headPitch * Mth.DEG_TO_RAD - 0.15f;
        jaw.xRot = 0.45f;
        // Only the sideways spread changes; the arms keep the xRot from hangArms.
        rightArm.zRot = 0.04f;
        leftArm.zRot = -0.04f;
    }

    /** Chest arms: small spares waving in front of the belly, faster and wider during agitated acts. */
    private void chestArms(float age, int act) {
        // The same four acts as in bellyMouth's wide-open branch.
        boolean agitated = act == ACT_HOLD || act == ACT_SCREAM || act == ACT_CHARGE || act == ACT_SWIPE;
        float speed = agitated ? 1.9f : 0.7f;
        float reach = agitated ? 0.55f : 0.25f;
        // A base of -1.1 holds the little arms swung forward, and the 2.1 phase offset keeps the
        // two sides out of step.
        rightChestArm.xRot = -1.1f + Mth.sin(age * speed) * reach;
        leftChestArm.xRot = -1.1f + Mth.sin(age * speed + 2.1f) * reach;
        rightChestArm.zRot = 0.35f + Mth.sin(age * speed * 0.7f) * 0.15f;
        // Sign-flipped against the right side, so both arms splay outward.
        leftChestArm.zRot = -0.35f - Mth.sin(age * speed * 0.7f + 1.0f) * 0.15f;
        rightChestFore.xRot = -0.9f + Mth.sin(age * speed * 1.3f + 0.5f) * reach;
        leftChestFore.xRot = -0.9f + Mth.sin(age * speed * 1.3f + 2.6f) * reach;
    }

    /** Charge: run with the body leaned nearly horizontal, arms thrust forward, jaw wide open. */
    private void charge(float limbSwing, float amount, float age, float headPitch) {
        // run supplies the leg motion; everything after this overrides its torso, head, arms,
        // forearms and jaw.
        run(limbSwing, amount, age);
        float lean = 1.15f; // much more horizontal than the run
        torso.xRot = lean;
        // Cancels the lean plus the 0.45 neck tilt, so the head still faces level plus the look
        // pitch.
        head.xRot = -(lean + 0.45f) + headPitch * Mth.DEG_TO_RAD;
        // The same phase as the run stride but without its 1.3 scale, and the arms swing against
        // each other by 0.35 of it.
        float stride = Mth.cos(limbSwing * 0.45f) * amount;
        rightArm.xRot = -lean - 1.2f + stride * 0.35f;
        leftArm.xRot = -lean - 1.2f - stride * 0.35f;
        rightArm.zRot = 0.3f;
        leftArm.zRot = -0.3f;
        rightForearm.xRot = -0.3f;
        leftForearm.xRot = -0.3f;
        jaw.xRot = 0.95f + Mth.sin(age * 0.5f) * 0.15f;
    }

    /** One hand strikes (alternating), fingers bent; the other hangs. */
    private void swipe(float age, int seed) {
        // k ramps from 0 to 1 over the first 6 ticks of each 12-tick window and then holds at 1;
        // age 15 gives 3 / 6 = 0.5.
        float k = Mth.clamp((age % 12f) / 6f, 0f, 1f);
        // The striking side alternates every 12 ticks, and the seed shifts the phase per entity;
        // with seed 0, ticks 0 to 11 strike right.
        boolean right = Math.floorMod(seed + (int) (age / 12f), 2) == 0;
        ModelPart arm = right ? rightArm : leftArm;
        float side = right ? 1f : -1f;
        // xRot moves from -2.9 to -0.1 as k goes from 0 to 1, while zRot moves from side * 0.9 to
        // side * -0.7.
        arm.xRot = -2.9f + 2.8f * k;
        arm.zRot = side * (0.9f - 1.6f * k);
        for (ModelPart finger : right ? rightFingers : leftFingers) {
            finger.xRot = -0.5f;
        }
        jaw.xRot = 1.1f;
        head.zRot = 0.35f * side;
    }

    private void hangArms(float age, float hunch) {
        // A sway with a period of about 126 ticks, applied outward on both sides.
        float sway = Mth.sin(age * 0.05f) * 0.04f;
        // -hunch cancels the torso tilt so the arms hang straight down.
        rightArm.xRot = -hunch;
        leftArm.xRot = -hunch;
        rightArm.zRot = 0.06f + sway;
        leftArm.zRot = -0.06f - sway;
        rightForearm.xRot = -0.15f;
        leftForearm.xRot = -0.15f;
    }

    private void flexFingers(float age) {
        for (int i = 0; i < 4; i++) {
            // Each finger is 1.3 rad further along the cycle, so they curl in a ripple.
            float f = 0.1f + Mth.sin(age * 0.2f + i * 1.3f) * 0.12f;
            rightFingers[i].xRot = f;
            leftFingers[i].xRot = f;
            // Fans the fingers from -0.09 (i = 0) to +0.09 (i = 3).
            rightFingers[i].zRot = (i - 1.5f) * 0.06f;
            leftFingers[i].zRot = (i - 1.5f) * 0.06f;
        }
    }

    /** Walk: legs stride, arms swing slightly against them. */
    private void walk(float limbSwing, float amount) {
        // For example, stride 0.5 adds 0.5 to the right thigh and 0.4 to the left shin and leaves
        // the right shin alone, so only the back-swinging leg bends its knee.
        float stride = Mth.cos(limbSwing * 0.35f) * 0.8f * amount;
        rightThigh.xRot += stride;
        leftThigh.xRot -= stride;
        rightShin.xRot += Math.max(0f, -stride) * 0.8f;
        leftShin.xRot += Math.max(0f, stride) * 0.8f;
        rightArm.xRot -= stride * 0.3f;
        leftArm.xRot += stride * 0.3f;
    }

    /** Run: longer strides, body leaned forward, arms pumping, jaw open. */
    private void run(float limbSwing, float amount, float age) {
        // Same scheme as walk, with a faster phase and larger swing and knee bend.
        float stride = Mth.cos(limbSwing * 0.45f) * 1.3f * amount;
        rightThigh.xRot += stride;
        leftThigh.xRot -= stride;
        rightShin.xRot += Math.max(0f, -stride) * 1.1f;
        leftShin.xRot += Math.max(0f, stride) * 1.1f;
        // Extra lean grows with speed up to 0.45; amount 0.4 gives min(1, 0.6) * 0.45 = 0.27.
        torso.xRot = HUNCH + 0.45f * Math.min(1f, amount * 1.5f);
        // Subtracts exactly the lean just added, so the head stays level.
        head.xRot -= 0.45f * Math.min(1f, amount * 1.5f);
        // Uses the torso.xRot set just above, so the arms pump around vertical.
        rightArm.xRot = -torso.xRot + 0.6f - stride * 0.6f;
        leftArm.xRot = -torso.xRot + 0.6f + stride * 0.6f;
        jaw.xRot = 0.7f + Mth.sin(age * 0.4f) * 0.15f;
    }

    /** Crouch: knees tucked high, body sunk low between them. */
    private void crouch(float age, float headPitch, float breathe) {
        // About 1.0 rad of lean, nudged by the breath.
        float hunch = 1.0f + breathe * 0.03f;
        // Added, so these rely on the positions being reset each frame.
        rightThigh.y += CROUCH_DROP;
        leftThigh.y += CROUCH_DROP;
        torso.y += CROUCH_DROP;
        rightThigh.xRot = -1.4f;
        leftThigh.xRot = -1.4f;
        rightThigh.zRot = 0.25f;
        leftThigh.zRot = -0.25f;
        // Folds the shins back against the raised thighs to tuck the knees.
        rightShin.xRot = 2.6f;
        leftShin.xRot = 2.6f;
        torso.xRot = hunch;
        head.xRot = -(hunch + NECK) + headPitch * Mth.DEG_TO_RAD;
        // Cancels the lean and then swings the arms 0.7 forward.
        rightArm.xRot = -hunch - 0.7f;
        leftArm.xRot = -hunch - 0.7f;
        rightForearm.xRot = 0.9f;
        leftForearm.xRot = 0.9f;
    }

    /** Right arm held up with fingers gripping; left arm keeps rising and dropping back. */
    private void hold(float age) {
        // The gripping right arm is fixed; only the left arm moves.
        rightArm.xRot = -2.25f;
        rightArm.zRot = 0.15f;
        rightForearm.xRot = -0.35f;
        for (ModelPart finger : rightFingers) {
            finger.xRot = -0.9f;
        }
        // left arm rises over most of the cycle, then swings back down
        float cycle = (age * 0.09f) % 1f;
        if (cycle < 0.7f) {
            float k = cycle / 0.7f;
            leftArm.xRot = -0.5f - 2.6f * k;
            leftArm.zRot = -0.6f * k;
        } else {
            float k = (cycle - 0.7f) / 0.3f;
            leftArm.xRot = -3.1f + 3.2f * k;
            leftArm.zRot = -0.6f + 1.0f * k;
        }
        jaw.xRot = 0.6f + Mth.sin(age * 0.3f) * 0.1f;
        head.zRot = 0.45f;
    }

    /** Arms stretched forward in claw poses. */
    private void reach(float age) {
        // Cancels the crouch lean and points the arms 1.1 forward, with the two sides tugging in
        // opposite phase.
        float pull = Mth.sin(age * 0.5f) * 0.08f;
        rightArm.xRot = -torso.xRot - 1.1f + pull;
        leftArm.xRot = -torso.xRot - 1.1f - pull;
        rightForearm.xRot = -0.2f;
        leftForearm.xRot = -0.2f;
        for (int i = 0; i < 4; i++) {
            // fingers curled into claws
            rightFingers[i].xRot = -1.1f;
            leftFingers[i].xRot = -1.1f;
        }
        jaw.xRot = 0.5f;
    }

    /** Screech: neck stretched, jaw wrenched open, body upright, arms thrown wide. */
    private void scream(float age, float headPitch) {
        // A full stretch moves the head from y -5 to -10, near the top of the thin neck box.
        stretchNeck(1f);
        jaw.xRot = 1.65f + Mth.sin(age * 1.7f) * 0.08f;
        torso.xRot = 0.25f;
        // -0.95 equals HUNCH + NECK, but the torso now leans only 0.25, so the face ends up tipped
        // 0.25 rad up before the look pitch is added.
        head.xRot = -0.95f + headPitch * Mth.DEG_TO_RAD;
        head.zRot = Mth.sin(age * 2.3f) * 0.25f;
        rightArm.xRot = -1.1f;
        leftArm.xRot = -1.1f;
        rightArm.zRot = 1.3f;
        leftArm.zRot = -1.3f;
        // A wider fan than flexFingers: -0.375 for i = 0 through +0.375 for i = 3.
        for (int i = 0; i < 4; i++) {
            rightFingers[i].zRot = (i - 1.5f) * 0.25f;
            leftFingers[i].zRot = (i - 1.5f) * 0.25f;
        }
    }
}

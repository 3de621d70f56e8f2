// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a baked part with cubes, named children and a pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }

    public void resetPose() { loadPose(initialPose); }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = yScale = zScale = 1f;
    }

    /** This part and every descendant, parents first. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> out = new ArrayList<>();
        collect(out);
        return out;
    }

    private void collect(List<ModelPart> out) {
        out.add(this);
        for (ModelPart child : children.values()) child.collect(out);
    }

    public boolean isEmpty() { return cubes.isEmpty() && children.isEmpty(); }

    /** Moves the stack to this part's pivot: offset in sixteenths of a block, rotation Z then Y then X. */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) {
            pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1f || yScale != 1f || zScale != 1f) {
            pose.scale(xScale, yScale, zScale);
        }
    }

    /** Walks the visible parts, sending each cube's eight corners through the current pose. */
    public void render(PoseStack pose, VertexConsumer consumer) {
        if (!visible || isEmpty()) return;
        pose.pushPose();
        translateAndRotate(pose);
        if (consumer instanceof BufferBuilder recorder) recorder.parts++;
        Matrix4f matrix = pose.last().pose();
        for (Cube cube : cubes) cube.compile(matrix, consumer);
        for (ModelPart child : children.values()) child.render(pose, consumer);
        pose.popPose();
    }

    /** One box, in sixteenths of a block relative to its part's pivot. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        /**
         * Takes only the box bounds, unlike Minecraft's cube, which also takes texture offsets,
         * texture size, inflation and mirroring and builds its face polygons here.
         */
        public Cube(float x, float y, float z, float w, float h, float d) {
            this.minX = x;
            this.minY = y;
            this.minZ = z;
            this.maxX = x + w;
            this.maxY = y + h;
            this.maxZ = z + d;
        }

        /**
         * Sends only the eight corner positions, with no faces, texture coordinates, normals,
         * colour, light or overlay, unlike Minecraft, which emits four vertices for each polygon
         * of the cube with those attributes.
         */
        void compile(Matrix4f matrix, VertexConsumer consumer) {
            Vector3f v = new Vector3f();
            for (int i = 0; i < 8; i++) {
                v.set((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ).div(16f);
                matrix.transformPosition(v);
                consumer.addVertex(v.x, v.y, v.z);
            }
        }
    }
}

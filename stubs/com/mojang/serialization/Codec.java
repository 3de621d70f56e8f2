// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: a marker only (nothing is serialized here).
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
    };
}

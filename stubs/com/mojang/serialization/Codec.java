// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: only names the value type (no serialization here).
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = () -> Integer.class;

    Class<A> valueType();
}

package com.brarevex.forgottenechoes.util;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/**
 * Converts stack tags to and from the game's SNBT text, which is what the storage files hold.
 */
public final class NbtJsonUtil {
    private NbtJsonUtil() {
    }

    public static String toSnbt(CompoundTag tag) {
        return tag.toString();
    }

    public static CompoundTag fromSnbt(String snbt) throws CommandSyntaxException {
        return TagParser.m_129359_(snbt);
    }
}

/*
 * Stand-in for MZBannerView (com.zhouwei.mzbanner.holder).
 * Why: MZBannerView is served by no registry here (it is published on JitPack only).
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}

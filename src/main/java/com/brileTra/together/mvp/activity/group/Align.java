package com.brileTra.together.mvp.activity.group;

/**
 * Group: 卡片堆叠方向（Config.align）
 */
public enum Align {
    LEFT, RIGHT, TOP, BOTTOM
}

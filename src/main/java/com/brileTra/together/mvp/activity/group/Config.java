/*
 * Holds card layout settings: the constructor sets the gap to 60, the maximum stack to 3 and the
 * initial stack to 0, while align and both scale fields keep Java defaults until a caller assigns
 * them.
 */
package com.brileTra.together.mvp.activity.group;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

/**
 * Group: 卡片配置信息
 * 如果未特殊需求，可不另行获取，直接取用默认。
 */
public class Config {
    @IntRange(from = 2)
    public int space;
    public int maxStackCount;
    public int initialStackCount;
    Align align;
    @FloatRange(from = 0, to = 1)
    public float scaleRatio;
    @FloatRange(from = 0, to = 1)
    public float secondaryScale;

    public Config() {
        // 卡片间隙
        space = 60;
        // 堆叠数量
        maxStackCount = 3;
        // 初始堆叠数量
        initialStackCount = 0;
    }
}

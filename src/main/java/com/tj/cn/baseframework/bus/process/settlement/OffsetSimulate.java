/*
 * The constructor fixes first and ratio once. getTamping then only scales first by ratio to the
 * power blowNo − 1 and adds noise, so calls are independent of each other and need no order.
 */
package com.tj.cn.baseframework.bus.process.settlement;

/**
 * 夯沉量仿真(工程设计模式)
 * 设计夯沉量 designOffset(米) 分摊到 designDropCount 击：首击占总量的 firstOffset 百分比，
 * 之后按等比递减，前 designDropCount 击之和等于设计夯沉量；超过设计击数后继续按同一比例递减。
 * 每击在平均浮动 avgRandom% 内随机，浮动不超过 maxRandom%。
 */
public class OffsetSimulate {
    private final int designDropCount;
    private final int maxRandom;
    private final int avgRandom;
    /**
     * 首击夯沉量(米)
     */
    private final double first;
    /**
     * 相邻两击的递减比例
     */
    private final double ratio;

    public OffsetSimulate(float designOffset, int designDropCount, float firstOffset, int maxRandom, int avgRandom) {
        // Counts below 1 become 1; with a count of 1 the even-share branch always applies, so
        // every blow centres on the whole designOffset.
        this.designDropCount = designDropCount < 1 ? 1 : designDropCount;
        this.maxRandom = Math.abs(maxRandom);
        this.avgRandom = Math.abs(avgRandom);
        int n = this.designDropCount;
        double share = firstOffset / 100.0;
        // Example: firstOffset 20 with 4 blows gives share 0.2 ≤ 0.25, so each blow is
        // designOffset / 4 and ratio is 1.
        if (share <= 1.0 / n || share >= 1) {
            // 首击占比不大于平均值(或无效)时平均分摊
            this.ratio = 1;
            this.first = designOffset / (double) n;
        } else {
            // Example: 1.0 m, 4 blows, firstOffset 40 gives ratio ≈ 0.692 and blows of about
            // 0.400, 0.277, 0.192 and 0.133.
            this.ratio = solveRatio(share, n);
            this.first = designOffset * share;
        }
    }

    /**
     * 求 q 使 (1 - q^n) / (1 - q) = 1 / share，0 < q < 1
     */
    private static double solveRatio(double share, int n) {
        // The sum grows from 1 at q = 0 towards n as q nears 1, and target lies strictly between
        // these because share is in (1/n, 1), so the 60 halvings converge; q never reaches 1,
        // which avoids dividing 0 by 0.
        double target = 1 / share;
        double low = 0;
        double high = 1;
        for (int i = 0; i < 60; i++) {
            double q = (low + high) / 2;
            double sum = (1 - Math.pow(q, n)) / (1 - q);
            if (sum < target) {
                low = q;
            } else {
                high = q;
            }
        }
        return (low + high) / 2;
    }

    /**
     * 第 blowNo 击(从 1 开始)的仿真夯沉量(米)
     */
    public float getTamping(int blowNo) {
        int n = blowNo < 1 ? 1 : blowNo;
        double base = first * Math.pow(ratio, n - 1);
        // Noise is uniform within ±avgRandom% and is then clamped to ±maxRandom%; for example,
        // with avg 10 and max 5 a draw of −8% becomes −5%.
        double scale = (Math.random() * 2 - 1) * avgRandom / 100.0;
        double limit = maxRandom / 100.0;
        if (scale > limit) {
            scale = limit;
        } else if (scale < -limit) {
            scale = -limit;
        }
        return (float) (base * (1 + scale));
    }
}

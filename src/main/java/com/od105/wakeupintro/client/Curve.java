package com.od105.wakeupintro.client;

import net.minecraft.util.Mth;

/** A 1-D timing curve over normalized time: points of (t, value), sorted by t. */
final class Curve {
    private final float[] xs;
    private final float[] ys;
    /** Hermite tangents; null = smoothstep blending between consecutive points. */
    private final float[] tangents;

    /**
     * Points must be sorted by t with distinct t values and at least two entries; a single point
     * gives an empty slope array and a repeated t divides by zero.
     */
    private Curve(float[][] points, boolean spline) {
        int n = points.length;
        xs = new float[n];
        ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points[i][0];
            ys[i] = points[i][1];
        }
        tangents = spline ? monotoneTangents(xs, ys) : null;
    }

    /** Soft S-curve blending between consecutive points: gentle starts and settles. */
    static Curve eased(float[][] points) {
        return new Curve(points, false);
    }

    /** Monotone cubic Hermite interpolation through the points. */
    static Curve smooth(float[][] points) {
        return new Curve(points, true);
    }

    float at(float u) {
        if (u <= xs[0]) return ys[0];
        int last = xs.length - 1;
        if (u >= xs[last]) return ys[last];

        // The early returns guarantee u lies strictly inside the range, so this scan stops at the
        // first point at or beyond u and never runs past the end.
        int i = 1;
        while (u > xs[i]) {
            i++;
        }
        float h = xs[i] - xs[i - 1];
        // Local parameter in [0, 1] within the segment; for points at 0.2 and 0.4 and u = 0.3, t =
        // 0.5.
        float t = (u - xs[i - 1]) / h;
        if (tangents == null) {
            return Mth.lerp(smoothstep(t), ys[i - 1], ys[i]);
        }
        // Cubic Hermite basis.
        float t2 = t * t;
        float t3 = t2 * t;
        return (2 * t3 - 3 * t2 + 1) * ys[i - 1]
                + (t3 - 2 * t2 + t) * h * tangents[i - 1]
                + (-2 * t3 + 3 * t2) * ys[i]
                + (t3 - t2) * h * tangents[i];
    }

    static float smoothstep(float t) {
        // Zero slope at both ends, so each segment starts and settles flat; smoothstep(0.5) = 0.5,
        // smoothstep(0.25) = 0.15625.
        return t * t * (3 - 2 * t);
    }

    /** Fritsch–Carlson monotone tangents: the curve can never overshoot the points. */
    private static float[] monotoneTangents(float[] x, float[] y) {
        int n = x.length;
        float[] d = new float[n - 1];
        for (int k = 0; k < n - 1; k++) {
            d[k] = (y[k + 1] - y[k]) / (x[k + 1] - x[k]);
        }
        float[] m = new float[n];
        for (int i = 1; i < n - 1; i++) {
            // A slope sign change or a flat neighbour makes the point a local extremum, so its
            // tangent is zeroed to keep it from overshooting.
            m[i] = d[i - 1] * d[i] <= 0 ? 0 : (d[i - 1] + d[i]) / 2;
        }
        // Endpoint tangents stay 0 from array initialisation unless this pass changes them; a flat
        // segment pins both of its ends.
        for (int k = 0; k < n - 1; k++) {
            if (d[k] == 0) {
                m[k] = 0;
                m[k + 1] = 0;
                continue;
            }
            float a = m[k] / d[k];
            float b = m[k + 1] / d[k];
            float s = a * a + b * b;
            // Keeping (a, b) inside the circle of radius 3 is the condition for monotonicity; a
            // larger pair is scaled back onto that circle.
            if (s > 9) {
                float tau = 3 / (float) Math.sqrt(s);
                m[k] = tau * a * d[k];
                m[k + 1] = tau * b * d[k];
            }
        }
        return m;
    }
}

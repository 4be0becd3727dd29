/*
 * Checks a natural cubic spline through (0,0), (1,1) and (2,0): it must pass through the middle
 * knot and be symmetric about it.
 */
package net.valbezo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CubicSplineTest {
    @Test
    public void naturalSplinePassesThroughPointsAndCurvesBetween() {
        CubicSpline spline = new CubicSpline(new double[] {0, 1, 2}, new double[] {0, 1, 0});
        spline.computeSecondDerivatives();
        assertEquals(1.0, spline.interpolate(1), 1e-9);
        // natural end conditions give a second derivative of -3 at x = 1
        assertEquals(0.6875, spline.interpolate(0.5), 1e-9);
        assertEquals(0.6875, spline.interpolate(1.5), 1e-9);
    }
}

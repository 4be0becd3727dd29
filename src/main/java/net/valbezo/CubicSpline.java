package net.valbezo;

/**
 * Cubic spline through (x, y) points. computeSecondDerivatives must run before interpolate; until
 * it does, secondDerivs stays all zeros and interpolation is only linear.
 */
public class CubicSpline
{
    private int count = 0;
    private double[] y = null;
    private double[] x = null;
    private double[] secondDerivs = null;
    private double leftSlope = 0;
    private double rightSlope = 0;

    /** constructor for natural splines
     *
     * @param xdata : x data values
     * @param ydata : y data values
     **/
    public CubicSpline (double[] xdata, double[] ydata)
    {
        count = xdata.length;

        if (count != ydata.length)
            throw new IllegalArgumentException("Arrays x and y are of different length");
        x = new double[count];
        y = new double[count];
        secondDerivs = new double[count];
        for (int i = 0; i < count; i++) {
            x[i] = xdata[i];
            y[i] = ydata[i];
        }

        leftSlope = 1.0e40;  // Flag for natural end condition
        rightSlope = 1.0e40;
    }



    /** routine to compute desired value
     * @param value : value to interpolate
     **/
    public double interpolate(double value)
    {
        if (value < x[0]  ||  value > x[count-1])
            value = value - 0.00001;

        int klo = 0;
        int khi = count -1;
        // Binary search for the interval that brackets value. For example, x = {0,1,2,3} and value
        // 1.5 give klo=1, khi=2.
        while (khi - klo > 1) {
            int k = (khi+klo) >> 1;
            if (x[k] > value)  khi = k;
            else			   klo = k;
        }
        double h = x[khi] - x[klo];
        if (h == 0.0)
            throw new IllegalArgumentException("Two values of x are identical");
        // a and b sum to 1. At value == x[klo], a=1 and b=0, so the result is exactly y[klo].
        double a = (x[khi] - value) / h;
        double b = (value - x[klo]) / h;

        double yvalue = a * y[klo] +  b * y[khi]
                + ((a*a*a - a) * secondDerivs[klo]
                + (b*b*b - b) * secondDerivs[khi]) * (h*h)/6.0;

        return yvalue;
    }


    /** routine to compute 2nd derivatives
     **/
    public void computeSecondDerivatives()

    {
        double  sig, p, qn, un;
        double[] u = new double[count];

	/* Set boundary condition for left side */
        if (leftSlope > 0.99e30) 				// includes 1e40 natural case
            secondDerivs[0] = u[0] = 0.0;  // natural
        else
        {
            secondDerivs[0] = -0.5;
            u[0] = (3.0 / (x[1] - x[0])) * ((y[1] - y[0]) / (x[1] - x[0]) - leftSlope);
        }

        /* This is the decomposition loop of the tridiagonal algorithm */
        for (int i = 1; i <= count-2; i++)
        {
            // Forward sweep of the tridiagonal solve. Each row depends on row i-1, so the loop
            // must run left to right.
            sig = (x[i] - x[i-1]) / (x[i+1] - x[i-1]);
            p = sig * secondDerivs[i-1] + 2.0;

            secondDerivs[i] = (sig - 1.0) / p;
            u[i] = (y[i+1] - y[i]) / (x[i+1] - x[i])  -  (y[i] - y[i-1]) / (x[i] - x[i-1]);
            u[i] = (6.0 * u[i] / (x[i+1] - x[i-1]) - sig * u[i-1]) / p;
        }

        /* Set boundary condition for right side */
        if (rightSlope > 0.99e30) 				// include 1e40 case
        {
            qn = 0.0;
            un = 0.0;
        }
        else
        {
            qn = 0.5;
            un = (3.0 / (x[count-1] - x[count-2])) * (rightSlope - (y[count-1] - y[count-2])
                    / (x[count-1] - x[count-2]));
        }

        try {
            // With a single point, count-2 is -1. The exception is swallowed and the second
            // derivatives stay 0.
            secondDerivs[count-1] = (un - qn * u[count-2])  /  (qn * secondDerivs[count-2] + 1.0);
        } catch (ArrayIndexOutOfBoundsException z) {}

	/* This is the back-substitution loop of the tridiagonal algorithm */
        for (int k = count-2; k >= 0; k--)
            secondDerivs[k] = secondDerivs[k] * secondDerivs[k+1]  +  u[k];
    }






}

package net.valbezo;

public abstract class YuvFrameStats {
    /**
     * Returns 11 averages in the order listed below; a null buffer yields all zeros, otherwise the
     * values come straight from computeRegionStats.
     */
    public static int[] computeColorAverages(byte[] yuv, int width, int height) {
        // R, G, B averages; R+G averages of upper, lower, left, right half; luma averages of the same halves
        int[] colors = new int[11];
        if (yuv == null) {
            colors[0] = 0;
            colors[1] = 0;
            colors[2] = 0;
            colors[3] = 0;
            colors[4] = 0;
            colors[5] = 0;
            colors[6] = 0;
            colors[7] = 0;
            colors[8] = 0;
            colors[9] = 0;
            colors[10] = 0;
            return colors;
        }

        int uvp = width * height;
        int[] col = computeRegionStats(yuv, width, height);
        colors[0] = col[0];
        colors[1] = col[1];
        colors[2] = col[2];
        colors[3] = col[3];
        colors[4] = col[4];
        colors[5] = col[5];
        colors[6] = col[6];
        colors[7] = col[7];
        colors[8] = col[8];
        colors[9] = col[9];
        colors[10] = col[10];

        return colors;
    }

    /**
     * Expects an NV21 buffer of at least width * height * 3 / 2 bytes. Height must be at least 2
     * and width at least 3, or a half count stays zero and the division throws
     * ArithmeticException. Channel sums are ints: at 255 per pixel they hold about 8.4 million
     * pixels.
     */
    private static int[] computeRegionStats(byte[] yuv, int width, int height) {
        // R, G, B averages; R+G averages of upper, lower, left, right half; luma averages of the same halves
        int[] colors = new int[11];
        if (yuv == null) {
            colors[0] = 0;
            colors[1] = 0;
            colors[2] = 0;
            colors[3] = 0;
            colors[4] = 0;
            colors[5] = 0;
            colors[6] = 0;
            colors[7] = 0;
            colors[8] = 0;
            colors[9] = 0;
            colors[10] = 0;
            return colors;
        }

        int uvp = width * height;
        int red = 0, green = 0, blue = 0, pixelCount = 0;
        int rgSum = 0, rgCount = 0, ySum = 0, yCount = 0;
        int rgSumUpper = 0, rgCountUpper = 0, ySumUpper = 0, yCountUpper = 0;
        int rgSumLower = 0, rgCountLower = 0, ySumLower = 0, yCountLower = 0;
        int rgSumLeft = 0, rgCountLeft = 0, ySumLeft = 0, yCountLeft = 0;
        int rgSumRight = 0, rgCountRight = 0, ySumRight = 0, yCountRight = 0;
        int ofs = 0;
        for (int j = 0; j < height; j++) {
            // NV21: one interleaved V/U row after the Y plane for every two Y rows
            int uvOfs = uvp + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                // Luma is shifted by the video-range floor of 16 and clamped, so the luma averages
                // are on a 0..239 scale: byte 16 gives 0, byte 235 gives 219.
                int y = (0xff & yuv[ofs]) - 16;
                if (y < 0) y = 0;
                // One V/U pair serves two neighbouring columns, so it is read only on even
                // columns. V comes before U in NV21.
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvOfs++]) - 128;
                    u = (0xff & yuv[uvOfs++]) - 128;
                }
                // Fixed point scaled by 1024 (1192 is about 1.164 * 1024), so each channel lands
                // in 0..262143, i.e. 18 bits. For Y byte 235 with neutral chroma, y1 = 261048 and
                // 261048 >> 10 = 254.
                int y1 = 1192 * y;
                int r = (y1 + 1634 * v);
                int g = (y1 - 833 * v - 400 * u);
                int b = (y1 + 2066 * u);
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
                // pack to an ARGB pixel value
                int col = 0xff000000 | (((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));
                int color = (col >> 16) & 0xff; // R
                red += color;
                int color2 = (col >> 8) & 0xff; // G
                green += color2;
                int color3 = col & 0xff; // B
                blue += color3;
                pixelCount++;

                rgSum += color + color2;
                rgCount++;
                ySum += y;
                yCount++;

                // end of the upper half: store it and start counting the lower half
                if (j == (height / 2) - 1 && i == width - 1) {
                    rgSumUpper = rgSum;
                    rgSum = 0;
                    ySumUpper = ySum;
                    ySum = 0;
                    rgCountUpper = rgCount;
                    rgCount = 0;
                    yCountUpper = yCount;
                    yCount = 0;
                }
                // end of the frame: store the lower half
                if (j == height - 1 && i == width - 1) {
                    rgSumLower = rgSum;
                    ySumLower = ySum;
                    rgCountLower = rgCount;
                    yCountLower = yCount;
                }

                // left/right halves, the center column is not counted
                if (i < (width / 2)) {
                    rgSumLeft += color + color2;
                    rgCountLeft++;
                    ySumLeft += y;
                    yCountLeft++;
                }
                if(i > (width / 2)) {
                    rgSumRight += color + color2;
                    rgCountRight++;
                    ySumRight += y;
                    yCountRight++;
                }
                ofs++;
            }
        }

        // Integer division truncates every average.
        colors[0] = red/pixelCount;
        colors[1] = green/pixelCount;
        colors[2] = blue/pixelCount;

        // upper/lower R+G averages
        colors[3] = rgSumUpper/rgCountUpper;
        colors[4] = rgSumLower/rgCountLower;

        // left/right R+G averages
        colors[5] = rgSumLeft/rgCountLeft;
        colors[6] = rgSumRight/rgCountRight;

        // upper/lower y averages
        colors[7] = ySumUpper/yCountUpper;
        colors[8] = ySumLower/yCountLower;

        // left/right y averages
        colors[9] = ySumLeft/yCountLeft;
        colors[10] = ySumRight/yCountRight;

        return colors;
    }
}

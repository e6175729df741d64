package com.galronix.util;

import java.math.BigDecimal;

/**
 * Arithmetic on floats routed through BigDecimal. Every result is converted back to float.
 */
public class FloatCalculator {
    /**
     * 加法运算
     *
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static float add(float v1, float v2) {
        // Building from the float's string form makes 0.1f exactly 0.1, so add(0.1f, 0.2f) returns
        // 0.3f. NaN or infinite input throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1 + "");
        BigDecimal b2 = new BigDecimal(v2 + "");
        float f = b1.add(b2).floatValue();
        return f;
    }
    /**
     * 减法运算
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static float subtract(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1 + "");
        BigDecimal b2 = new BigDecimal(v2 + "");
        float f = b1.subtract(b2).floatValue();
        return f;
    }
    /**
     * 乘法运算
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static float multiply(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1 + "");
        BigDecimal b2 = new BigDecimal(v2 + "");
        float f = b1.multiply(b2).floatValue();
        return f;
    }
    /**
     * 除法运算(保留小数点后2位，四舍五入)
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @return 两个参数的商
     */
    public static float divide(float v1, float v2) {
        // Rounds to 2 places, half up: 1/3 gives 0.33 and 2/3 gives 0.67. A zero divisor throws
        // ArithmeticException.
        return divide(v1, v2, 2,BigDecimal.ROUND_HALF_UP);
    }
    /**
     * 除法运算
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            小数点后保留几位
     * @param roundingMode
     *            舍入模式三选一：BigDecimal.ROUND_HALF_UP 四舍五入
     *            BigDecimal.ROUND_UP                 进一法
     *            BigDecimal.ROUND_DOWN               去尾法
     * @return 两个参数的商
     */
    public static float divide(float v1, float v2, int scale, int roundingMode) {
        BigDecimal b1 = new BigDecimal(v1 + "");
        BigDecimal b2 = new BigDecimal(v2 + "");
        // The rounded quotient goes back to float, so 0.33 is stored as the nearest float.
        float f  = b1.divide(b2, scale, roundingMode).floatValue();
        return f;
    }
}

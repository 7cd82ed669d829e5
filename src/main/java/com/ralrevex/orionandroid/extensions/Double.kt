package com.ralrevex.orionandroid.extensions

import java.math.BigDecimal

/**
 * The number without trailing zeros and without exponent: 5.0 gives "5", 4.50 gives "4.5".
 */
fun Double.toCompactString(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

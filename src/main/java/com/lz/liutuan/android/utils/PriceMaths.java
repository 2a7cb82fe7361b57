/*
 * Wraps BigDecimal arithmetic for prices with fixed rounding rules. calcDishPrice splits a dish
 * price into shares by three percentage rates that must sum to 100. It returns the rounded price,
 * the shares and the rates in a DishPrice holder.
 */
package com.lz.liutuan.android.utils;

import java.math.BigDecimal;

/**      
 * 类名称：PriceMaths</br> 
 * 类描述：一套精确的BigDecimal的运算, 常用于货币相关场景</br>
 */
public class PriceMaths {

	//+
	public static BigDecimal add(BigDecimal num1, BigDecimal num2) {
		return num1.add(num2);
	}
	//-
	public static BigDecimal dec(BigDecimal num1, BigDecimal num2) {
		return num1.subtract(num2);
	}
	//*
	public static BigDecimal muc(BigDecimal num1, BigDecimal num2) {
		return num1.multiply(num2);
	}
	// / 四舍五入
	public static BigDecimal divide(BigDecimal num1, BigDecimal num2) {
		// Always rounds the quotient to two decimals, half up: 10 / 3 gives 3.33 and 2 / 3 gives
		// 0.67. A zero divisor throws ArithmeticException.
		return num1.divide(num2, 2, BigDecimal.ROUND_HALF_UP);
	}
	//构造
	public static BigDecimal build(String price) {
		// Parsing from a string keeps the exact decimal digits. A malformed string throws
		// NumberFormatException.
		return new BigDecimal(price);
	}
	//compare 
	public static int compare(BigDecimal num1, BigDecimal num2) {
		// compareTo ignores scale, so 1.0 and 1.00 compare as 0. The result is -1, 0 or 1.
		return num1.compareTo(num2);
	}
	public static int compare(BigDecimal num1, String num2) {
		return compare(num1, build(num2));
	}
	// 四舍五入
	public static BigDecimal round(BigDecimal bigDecimal) {
		// Two decimals, half up: 2.345 becomes 2.35.
		return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	// 四舍五入
	public static BigDecimal round2(String price) {
		BigDecimal bigDecil = new BigDecimal(price);
		// One decimal, half up: "2.35" becomes 2.4 and "2.34" becomes 2.3.
		return bigDecil.setScale(1, BigDecimal.ROUND_HALF_UP);
	}

	public static DishPrice calcDishPrice(BigDecimal dishOrPrice, BigDecimal signRate,
			BigDecimal discountRate, BigDecimal vouchersRate) {
		// Any null input, or rates that do not sum to exactly 100, yields null instead of a
		// result. The comparison ignores scale, so a sum of 100 or 100.00 passes.
		if (dishOrPrice == null || signRate == null || discountRate == null
				|| vouchersRate == null)
			return null;
		// 三个比例之和必须为100
		BigDecimal _100 = signRate.add(discountRate).add(vouchersRate);
		if (_100.compareTo(new BigDecimal("100.0")) != 0) {
			return null;
		}
		DishPrice price = new DishPrice();
		// The price is first rounded to one decimal, half up. Every share below is computed from
		// that rounded value.
		dishOrPrice = dishOrPrice.setScale(1, BigDecimal.ROUND_HALF_UP);
		// Example with price 25.55, sign rate 20, discount rate 50 and voucher rate 30. The price
		// rounds to 25.6. The discount-plus-voucher share is 25.6 × 80 / 100 = 20.48, truncated to
		// 20.4. The discount share is 12.8, and the voucher share is 20.4 − 12.8 = 7.6. Dividing
		// by 100 always terminates, so this exact divide cannot throw.
		BigDecimal dishSignDiscountPrice = dishOrPrice.multiply(
				discountRate.add(vouchersRate)).divide(build("100")).setScale(1,
				BigDecimal.ROUND_DOWN);
		BigDecimal dishDiscountPrice = dishOrPrice.multiply(discountRate)
				.divide(build("100")).setScale(1, BigDecimal.ROUND_DOWN);
		BigDecimal dishVouchersPrice = dishSignDiscountPrice
				.subtract(dishDiscountPrice);

		// The two share variables are reused to hold what remains of the price: 25.6 − 20.4 = 5.2
		// and 25.6 − 12.8 = 12.8 in the example. The voucher share is taken before this reuse.
		dishSignDiscountPrice = dishOrPrice.subtract(dishSignDiscountPrice);
		dishDiscountPrice = dishOrPrice.subtract(dishDiscountPrice);
		// The rates are only rescaled for the result: the discount rate is truncated and the
		// voucher rate rounded up to one decimal. signRate is not stored.
		discountRate = discountRate.setScale(1, BigDecimal.ROUND_DOWN);
		vouchersRate = vouchersRate.setScale(1, BigDecimal.ROUND_UP);
		price.setDishOrPrice(dishOrPrice);
		price.setDishSignDiscountPrice(dishSignDiscountPrice);
		price.setDishDiscountPrice(dishDiscountPrice);
		price.setDishDiscountRate(discountRate);
		price.setDishVouchersPrice(dishVouchersPrice);
		price.setDishVouchersRate(vouchersRate);
		return price;

	}
	/**
	 * Plain holder for the values calcDishPrice fills in. Each field stays null until its setter
	 * is called.
	 */
	public static class DishPrice {
		private BigDecimal dishOrPrice;
		private BigDecimal dishSignDiscountPrice;
		private BigDecimal dishDiscountPrice;
		private BigDecimal dishDiscountRate;
		private BigDecimal dishVouchersPrice;
		private BigDecimal dishVouchersRate;

		public BigDecimal getDishOrPrice() {
			return dishOrPrice;
		}
		public void setDishOrPrice(BigDecimal dishOrPrice) {
			this.dishOrPrice = dishOrPrice;
		}
		public BigDecimal getDishSignDiscountPrice() {
			return dishSignDiscountPrice;
		}
		public void setDishSignDiscountPrice(BigDecimal dishSignDiscountPrice) {
			this.dishSignDiscountPrice = dishSignDiscountPrice;
		}
		public BigDecimal getDishDiscountPrice() {
			return dishDiscountPrice;
		}
		public void setDishDiscountPrice(BigDecimal dishDiscountPrice) {
			this.dishDiscountPrice = dishDiscountPrice;
		}
		public BigDecimal getDishDiscountRate() {
			return dishDiscountRate;
		}
		public void setDishDiscountRate(BigDecimal dishDiscountRate) {
			this.dishDiscountRate = dishDiscountRate;
		}
		public BigDecimal getDishVouchersPrice() {
			return dishVouchersPrice;
		}
		public void setDishVouchersPrice(BigDecimal dishVouchersPrice) {
			this.dishVouchersPrice = dishVouchersPrice;
		}
		public BigDecimal getDishVouchersRate() {
			return dishVouchersRate;
		}
		public void setDishVouchersRate(BigDecimal dishVouchersRate) {
			this.dishVouchersRate = dishVouchersRate;
		}
		@Override
		public String toString() {
			return "DishPrice [dishOrPrice=" + dishOrPrice
					+ ", dishSignDiscountPrice=" + dishSignDiscountPrice
					+ ", dishDiscountPrice=" + dishDiscountPrice
					+ ", dishDiscountRate=" + dishDiscountRate
					+ ", dishVouchersPrice=" + dishVouchersPrice
					+ ", dishVouchersRate=" + dishVouchersRate + "]";
		}

	}
}

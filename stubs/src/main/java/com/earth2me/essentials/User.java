// Stand-in for an Essentials user: a balance.
package com.earth2me.essentials;

import java.math.BigDecimal;

public class User {
	private BigDecimal money = BigDecimal.ZERO;

	public BigDecimal getMoney() {
		return money;
	}

	public void takeMoney(BigDecimal value) {
		money = money.subtract(value);
	}

	public void giveMoney(BigDecimal value) {
		money = money.add(value);
	}
}

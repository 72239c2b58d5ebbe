/*
 * Describes one line of an order: product name, option name and type, unit price, quantity and
 * option id. getPrice and getTotalPrice scale the stored price on read, so a value passed to
 * setPrice does not come back unchanged.
 */
package com.zenredex.amobile.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OrderItemDTO {


    private String name;

    private String optionName;

    private String optionsType;

    private BigDecimal price;
    
    private BigDecimal totalPrice;
    
    /**
     * count defaults to 0, so an item with a price but no count reports a total of 0.00.
     */
    private int count;

    private Long productOptionId;

    
    public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionsType() {
        return optionsType;
    }

    public void setOptionsType(String optionsType) {
        this.optionsType = optionsType;
    }

    // price is kept in cents and returned in dollars
    public BigDecimal getPrice() {  
    	
        // Divides by 100 to two decimals, rounding half up; for example, a stored 1999 returns
        // 19.99 and 12345.6 returns 123.46. A null price stays null.
        return price == null ? null : price.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    
    public BigDecimal getTotalPrice() {  
    	// With a price set, every call recomputes the total as price times count divided by 100
    	// and overwrites the stored totalPrice; for example, price 250 and count 3 give 750, then
    	// 7.50. A value from setTotalPrice comes back only while the price is null.
    	if(price != null){
    	BigDecimal quantity = new BigDecimal(this.count);
    	this.totalPrice = price.multiply(quantity);
    	this.totalPrice = this.totalPrice.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    	}
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Long getProductOptionId() {
		return productOptionId;
	}

	public void setProductOptionId(Long productOptionId) {
		this.productOptionId = productOptionId;
	}

}

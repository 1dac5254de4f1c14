package com.belronix.rainbow.compare.datastructures;

import com.belronix.rainbow.compare.UnitBuilder;

/**
 * The class that represents the one unit of measurement that one wants to convert from to another.
 * 
 *
 */
public class Unit {
	
	/**
	 * The full name of the unit
	 */
	private String mName;
	
	/**
	 * A string representing the from unit as a symbol. This would be "$" instead of "US Dollar".
	 * Kept as a string object so that exotic symbols can be used.
	 */
	private String mSymbol;

    private String mCategory;

	/**
	 * Expects at least three entries in the order symbol, name, category. A shorter array throws
	 * ArrayIndexOutOfBoundsException before any field is set.
	 */
	public Unit(String[] unitInfo) {
		this(unitInfo[0], unitInfo[1], unitInfo[2]);
	}

    /**
     * Creates a Unit object with the specified symbol, name, and category name.
     * @param symbol
     * @param name
     * @param category
     */
	public Unit(String symbol, String name, String category) {
		mName = name;
		mSymbol = symbol;
		mCategory = category;
	}

    /*
     * Returns the multiplicative factor from this Unit to the Unit represented by the name
     * <code>toUnit</code>.
     */
    public double getConversionFactor(String toUnit) {
        // The lookup is keyed by this unit's symbol, not its name, so changing the symbol through
        // setSymbol changes which factor is returned.
        final UnitBuilder unitBuilder = UnitBuilder.getInstance();
        return unitBuilder.getConversionFactor(getSymbol(), toUnit);
    }

    /**
     * Sets the symbol of the unit.
     * @param units
     */
	public void setSymbol(String units) {
		// The new symbol also becomes the key for later getConversionFactor lookups.
		mSymbol = units;
	}

    /**
     * Returns the symbol of the unit.
     * @return
     */
	public String getSymbol() {
		return mSymbol;
	}

    /**
     * Sets the name of the unit.
     * @param units
     */
	public void setName(String units) {
		mName = units;
	}

    /**
     * Returns the name of the unit.
     * @return
     */
	public String getName() {
		return mName;
	}

    /**
     * Sets this object's category name.
     * @param category
     */
    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * Returns the category name of this Unit object as a string.
     */
    public String getCategory() {
        return mCategory;
    }
}

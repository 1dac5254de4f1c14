/*
 * Models one product in a price comparison as an animated circle that holds the product's price,
 * quantity and unit-price data and draws its own labels. The caller invokes draw once per frame
 * with the current time, which drives a state machine: spawning settles into steady, steady
 * alternates with pulsating, and transition moves the radius linearly toward a target and then
 * enters a queued next state. The shared AtomManager supplies screen size, master category and
 * full-screen radius, and receives busy, full-screen and ready-for-input flags. Resizes from the
 * manager are queued with setQueuedRadius and started on the next steady frame, and the comparison
 * data round-trips through a string array.
 */
package com.belronix.rainbow.compare;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Atom {
	private static final boolean DEBUG = false;
	public static final String TAG = Atom.class.getSimpleName();
	public static final String UNIT_PRICE_STR_DEFAULT = "Product";
	
	/**
	 * Indexed by id in getDefaultUnitPriceStr, getGenericName and drawFullText, so id must be 0 to
	 * 3 or those calls throw ArrayIndexOutOfBoundsException.
	 */
	public static final char[] associatedLetter = {'A', 'B', 'C', 'D'};
	public enum DEPENDENCY {INDEPENDENT, DEPENDENT};
	private static final long SPAWN_TIME = 500; // in milliseconds
	private static final long STEADY_IDLE_TIME = 2500;
	private static final long PULSATING_TIME = 1000;
	private static final long SETTLING_TIME = 200;
	private static final int PULSATE_CONSTANT = 2;
	private static final int SPAWN_CONSTANT = 2;
	private static final int OPACITY_MASK_OPAQUE = 0xff000000;
	private static final int MINIMUM_TEXT_SIZE = 15;
	public static final float DEFAULT_RADIUS = 80;
	public static final int INACTIVE_COLOR = 0xff555555;
	public static final int DEFAULT_COLOR = Color.WHITE;
	/**
	 * TRANSITION is entered only through the two-argument setState, because the one-argument
	 * overload ignores it and so has no target radius to supply.
	 */
	private enum ATOM_STATE {SPAWNING, PULSATING, STEADY, TRANSITION, FULLSCREEN};
	int id;
	float x=0, y=0;
	int z=0;
	String name="";
	float radius=0;
	/**
	 * Base radius for the current animation: spawning and pulsating oscillate around it, and
	 * transition starts from it.
	 */
	float radiusSnapShot=0;
	/**
	 * Radius that contract returns to, saved by expand or setFullscreenSettings before the circle
	 * grows.
	 */
	float nonFullScreenRadius=0;
	float newRadius=0;
	/**
	 * The construction radius, used as the baseline in setNewRadiusBasedOnUnitPrice and as the
	 * target in reset.
	 */
	float commonRadius=0;
	/**
	 * A pending resize; the next STEADY frame in draw reads the flag and starts a transition to
	 * newRadiusFromAtomManager.
	 */
	boolean atomManagerRequest=false;
	float newRadiusFromAtomManager=0;
	int color=DEFAULT_COLOR, originalColor=DEFAULT_COLOR;
	/**
	 * enterTime is System.currentTimeMillis() at the last setState, so timeDiff in draw restarts
	 * from zero in each state.
	 */
	Long enterTime, currentTime, timeDiff;
	ATOM_STATE atomState, nextState, oldState;
	boolean visible = true;
	boolean fullscreen = false;
	boolean cheapest = false;
	boolean equalFlag = false;
	boolean isSelected = false;
	double percentDiff = 0;
	String percentDiffString = "";
	ProductFragment.CATEGORY category = CATEGORY.DEFAULT;

	Typeface regularFont, lobsterFont;
	LinearGradient linearGradient;
	float screenHeight, screenWidth;
	AtomManager atomManager;
	public DEPENDENCY dependency = DEPENDENCY.INDEPENDENT;
	ArrayList<Double> dependencyGraph = new ArrayList<Double>();
	int commonDigit = 0;
	/**
	 * Added to elapsed steady time, so a positive value makes the idle pulse start sooner.
	 */
	long steady_idle_time_delay = 0;
	
	// For comparison
	double price = 0;
	double qty = 0;
	String unitStr = "";
	String unitPriceStr;
	double unitPriceDbl = 0;
	String convertedUnitPriceStr;
	double convertedUnitPrice;
	boolean useConvertedUnit = false;
	String convertedUnit = "";

	public Atom(float x, float y, float radius, int color, AtomManager atomManager) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.commonRadius = radius;
		this.color = color;
		this.visible = true;
		// Safe before atomManager is assigned because entering SPAWNING only snapshots the
		// constructor radius, which becomes the base of the spawn wobble; entering STEADY here
		// would dereference the still-null manager.
		setState(ATOM_STATE.SPAWNING);
		this.atomManager = atomManager;
		screenHeight = this.atomManager.getScreenHeight();
		screenWidth = this.atomManager.getScreenWidth();
		price = 0;
		qty = 0;
		unitPriceDbl = 0;
		unitPriceStr = "$ 0.00";
		unitStr = "";
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Compares position and radius exactly, not product data; a null argument yields false.
	 */
	public boolean isEqual(Atom atom) {
		boolean result = false;
		if (atom != null) {
			if (this.x == atom.x && this.y == atom.y && this.radius == atom.radius)
				result = true;
			else
				result = false;
		}
		return result;
	}
	
	public boolean isFullScreen() {
		return fullscreen;
	}
	
	/*
	 * This method is to be called after instanciation
	 * of an Atom
	 */
	public void passInFontFaces(Typeface tfOne, Typeface tfTwo) {
		regularFont = tfOne;
		lobsterFont = tfTwo;
	}
	
	/**
	 * Comparable when this atom has no category yet or shares the manager's master category; other
	 * atoms draw in INACTIVE_COLOR and never pulse.
	 */
	public boolean isComparable() {
		boolean result = true;
		if (!this.getCategory().equals(CATEGORY.DEFAULT) 
				&& !this.getCategory().equals(atomManager.getMasterCategory()))
			result = false;
		return result;
	}
	
	public void setBackGradient(Paint paint) {
		final double percentDarker = 0.30;
		// Each channel is scaled to 30%, e.g. red 200 becomes 60, giving the dark end of a
		// vertical gradient.
		int red = (int)(Color.red(color) * percentDarker);
		int green = (int)(Color.green(color) * percentDarker);
		int blue = (int)(Color.blue(color) * percentDarker);
		int darkerShade = Color.rgb(red, green, blue);
		final int[] color = {this.color + OPACITY_MASK_OPAQUE, darkerShade};
		// The gradient spans 1.10 radius above and below the centre, matching the enlarged back
		// circle drawn in drawGradientCircle.
		linearGradient = new LinearGradient( x, (float)(y - radius * 1.10), 
				x, (float)(y + radius * 1.10), color, null, 
				Shader.TileMode.MIRROR );
		paint.setShader(linearGradient);
	}
	
	public void setFrontGradient(Paint paint) {
		// With a factor of 1.00 the second stop has the same RGB as the first, so the front fill
		// differs only in its horizontal shader geometry across the diameter.
		final double percentDarker = 1.00;
		int red = (int)(Color.red(color) * percentDarker);
		int green = (int)(Color.green(color) * percentDarker);
		int blue = (int)(Color.blue(color) * percentDarker);
		int darkerShade = Color.rgb(red, green, blue);
		final int[] color = {this.color + OPACITY_MASK_OPAQUE, darkerShade};
		linearGradient = new LinearGradient( x - radius, y, 
				x + radius, y, color, null, 
				Shader.TileMode.MIRROR );
		paint.setShader(linearGradient);
	}
	
	/**
	 * time must come from the same clock as System.currentTimeMillis(), since it is subtracted
	 * from enterTime set in setState.
	 */
	public void draw(Canvas canvas, Paint paint, long time) {
		backupColor();
		// The opaque mask is added for this frame only; restoreColor at the end puts back the
		// value saved by backupColor, so the addition and any inactive or selected shading do not
		// pile up across frames.
		color = OPACITY_MASK_OPAQUE + color;
		
		if (!isComparable())
			color = INACTIVE_COLOR;
		
		if (isSelected) {
			float [] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Selection darkens by cutting HSV value to 85%.
			hsv[2] *= 0.85;
			color = Color.HSVToColor(hsv);
		}
		
		paint.setDither(true);
		timeDiff = time - enterTime;
		
		switch (getState()) {
			case SPAWNING:
				final double freq = 2 * Math.PI / SPAWN_TIME;
				// A decaying wobble: radius = snap + 0.75·snap·sin(2πt/500)/e^(t/1000). At t = 125
				// ms this is about snap·(1 + 0.75/1.133) ≈ 1.66·snap.
				radius = (float) (getRadiusSnapshot() + 
						0.75 * getRadiusSnapshot() * 
							(
								Math.sin(timeDiff*freq) / 
								Math.exp(timeDiff/(PULSATING_TIME))
							));
				paint.setColor(color);
				drawGradientCircle(canvas, paint);
				
				// 1000 / 2 = 500 ms, exactly one sine period, so the wobble ends near the snapshot
				// radius.
				if (timeDiff >= (PULSATING_TIME/PULSATE_CONSTANT))
					setState(ATOM_STATE.STEADY);
				break;
				
			case PULSATING:
				final double freq2 = 2 * Math.PI / PULSATING_TIME;
				final float snapShot = getRadiusSnapshot();
	
				// Swings ±10% of the snapshot over one 1000 ms period, e.g. 80 ranges from 72 to
				// 88.
				radius = (float) (snapShot + 0.1 * snapShot * 
						(
							Math.sin(timeDiff*freq2)
						));
				
				paint.setColor(color);
				drawGradientCircle(canvas, paint);
				drawFullText(canvas, paint);
				
				// After a full period sin is near zero; any float leftover is caught by
				// setState(STEADY), which transitions back to the snapshot.
				if (timeDiff >= PULSATING_TIME)
					setState(ATOM_STATE.STEADY);
				break;
				
			case STEADY:
				paint.setColor(color);
				drawGradientCircle(canvas, paint);
				drawFullText(canvas, paint);
				
				// A queued manager resize takes priority over the idle pulse, and STEADY is set as
				// the state to return to once the transition settles.
				if (atomManagerRequest == true) {
					setNextState(ATOM_STATE.STEADY);
					setState(ATOM_STATE.TRANSITION, getQueuedRadius());
				} else if (timeDiff + steady_idle_time_delay >= STEADY_IDLE_TIME && isComparable()) {
					// Pulsate the atom if no action occurs
					setState(ATOM_STATE.PULSATING);
				}
				break;
				
			case FULLSCREEN:
				break;
				
			default: // ATOM_STATE.TRANSITION
				final float snapShot2 = getRadiusSnapshot();
				// Linear interpolation over 200 ms: from 80 toward 120 the rate is 0.2 per ms, so
				// radius is 100 at t = 100 ms.
				final float rate = (newRadius - snapShot2) / SETTLING_TIME;
				radius = (timeDiff * rate) + snapShot2;
				
				paint.setColor(color);
				drawGradientCircle(canvas, paint);
				
				if (getNextState() == ATOM_STATE.FULLSCREEN) {
					// While growing to full screen, the manager is told it may show its input view
					// once the radius passes half the target.
					if (radius > 0.50 * newRadius)
						atomManager.setReadyForInputView(true);
				} else if (getOldState() == ATOM_STATE.FULLSCREEN) {
					// While shrinking out of full screen, the flag is dropped once the radius
					// falls below 80% of its starting size.
					if (radius < 0.80 * snapShot2)
						atomManager.setReadyForInputView(false);
				} else {
					drawFullText(canvas, paint);
				}
				
				// Ends after 220 ms or once within ±5% of the target, e.g. between 114 and 126 for
				// a target of 120.
				if (timeDiff >= SETTLING_TIME * 1.10 
						|| (radius > (0.95 * newRadius) 
							&& radius < (1.05 * newRadius))) {
					
					// Snapping to the exact target and re-snapshotting lets a following
					// setState(STEADY) find radius equal to the snapshot and stay put.
					radius = newRadius;
					takeRadiusSnapshot();
					if (getNextState() == null)
						setNextState(ATOM_STATE.STEADY);
					// The queued request is cleared only when this transition reached the queued
					// radius, so a different transition does not consume a pending resize.
					if (getOldState() != ATOM_STATE.FULLSCREEN 
							&& radius == getQueuedRadius() && atomManagerRequest == true) { 
						atomManagerRequest = false;
						clearQueuedRadius();
					}
					setState(getNextState());
				}
				break;
		}
		
		restoreColor();
	}
	
	public void drawGradientCircle(Canvas canvas, Paint paint) {
		setBackGradient(paint);
		// The back circle is 10% larger and drawn first, so the front circle covers its centre and
		// leaves a ring of the darker vertical gradient.
		canvas.drawCircle(x, y, (float)(radius * 1.10), paint);
		
		setFrontGradient(paint);
		canvas.drawCircle(x, y, radius, paint);
	}
	
	public boolean hasDefaultUnitPrice() {
		boolean result = false;
		String unitPrice = getUnitPriceStr();
		// True for the constructor's "$ 0.00", the literal "Product" or this atom's "Product X"
		// label, all after the manager's cleanup in getUnitPriceStr.
		if (unitPrice.equals("$ 0.00") || 
				unitPrice.equals(UNIT_PRICE_STR_DEFAULT) ||
				unitPrice.equals(getDefaultUnitPriceStr())) {
			result = true;
		}
		return result;
	}
	
	public void drawFullText(Canvas canvas, Paint paint) {
		String totalPriceStrToUse = "";
		String unitPriceStrToUse = "";
		boolean drawProductNameAndTotalPrice = true;
		boolean drawBigText = false;
		float radiusUnit, productNameY, bigTextSize, bigTextY, unitPriceY, totalPriceY, percentDiffY, 
			startingY, unitPriceSize, productNameSize, totalPriceSize, percentDiffSize;
		
		// The Cheapest or Equal header only makes sense when at least two atoms are being
		// compared.
		if (atomManager.getNumberOfAtomsValidForComparison() > 1) {
			if (cheapest || equalFlag) {
				drawBigText = true;
			}
		}
		
		String unitPrice = getUnitPriceStr();
		// Without price data the centre line shows the name, or the generic label, and the name
		// and total-price lines are skipped.
		if (hasDefaultUnitPrice() || unitPrice.equals(getDefaultUnitPriceStr()) 
				|| (price == 0 && qty == 0)) {
			drawProductNameAndTotalPrice = false;
			// Decide which text string to use
			if (this.getName().length() > 0)
				unitPriceStrToUse = name;
			else 
				unitPriceStrToUse = getDefaultUnitPriceStr();
		} else {
			unitPriceStrToUse = unitPrice;
			if (unitStr.length() <= 0) {
				unitPriceStrToUse += " / unit";
			}
			totalPriceStrToUse = "Price: $ " + String.format("%.2f", getPrice()); 
		}
		// All text sizes scale from a third of the radius, truncated to an integer: radius 80
		// gives 26, so the header is 31.2, unit price 26, name and total 20.8 and percent 16.9.
		startingY = (int)(radius / 3);
		
		// With radius 80 and radiusUnit 8, the name sits at y−52.4, header at y−21.2, unit price
		// at y+8.7, total at y+35.5 and percent at y+60.4.
		radiusUnit = radius / 10;
		float fromTheTop = y - radius;
		float fromTheMiddle = y;
		float fromTheBottom = y + radius;
		
		bigTextSize = (float)(startingY * 1.20);
		unitPriceSize = (float)(startingY * 1.00);
		if (drawProductNameAndTotalPrice || drawBigText)
			unitPriceSize = (float)(startingY * 1.00);
		productNameSize = (float)(startingY * 0.80);
		totalPriceSize = (float)(startingY * 0.80);
		percentDiffSize = (float)(startingY * 0.65);
		
		productNameY = (float) (fromTheTop + radiusUnit * 0.85 + productNameSize);
		bigTextY = (float) (productNameY + bigTextSize - radiusUnit * 0.00);
		unitPriceY = (float) (fromTheMiddle + (unitPriceSize / 3));
		totalPriceY = (float)(unitPriceY + radiusUnit * 0.75 + totalPriceSize);
		percentDiffY = (float)(totalPriceY + radiusUnit * 1.00 + percentDiffSize);
		
		// Eliminating text shader from gradient fills
		paint.setShader(null);
		paint.setColor(Color.BLACK);
		
		paint.setTypeface(regularFont);
		
		paint.setTextSize(unitPriceSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(1, 0, 1, 0xffdddddd);
		canvas.drawText(unitPriceStrToUse, x, unitPriceY, paint);
		// The shadow is switched off again so only the unit-price line carries it.
		paint.setShadowLayer(0, 0, 0, 0);
		
		if (drawProductNameAndTotalPrice) {
			String productStr = "";
			if (name.length() > 0)
				productStr = name;
			else
				productStr = "Product " + associatedLetter[id];
			
			paint.setTextSize(totalPriceSize);
			paint.setColor(0xff454545);
			canvas.drawText(totalPriceStrToUse, x, totalPriceY, paint);
			
			paint.setTextSize(productNameSize);
			canvas.drawText(productStr, x, productNameY, paint);
		}
		
		if (drawBigText) {
			paint.setTextAlign(Paint.Align.CENTER);
			String headerStr = "";
			if (cheapest) {
				headerStr = "Cheapest !";
			} else if (equalFlag) {
				headerStr = "Equal !";
			}
			
			// Uses the text cached by setPercentDiff; equal atoms skip this line below.
			String percentStr = getPercentDiffStr() + "% cheaper";
			
			paint.setColor(Color.WHITE);
			paint.setTypeface(lobsterFont);
			paint.setTextSize(bigTextSize);
			canvas.drawText(headerStr, x, bigTextY, paint);
			
			if (!equalFlag) {
				paint.setTextSize(percentDiffSize);
				// Shifted right by a third of the text size.
				canvas.drawText(percentStr, x + (percentDiffSize/3), percentDiffY, paint);
			}
		}
	}
	
	/**
	 * The next state is cleared first so the transition back to commonRadius ends in STEADY
	 * through the null check in draw.
	 */
	public void reset() {
		setName("");
		setUnit("");
		setUnitPriceStr(this.getDefaultUnitPriceStr());
		setUnitPrice(0);
		setPrice(0);
		setQty(0);
		clearNextState();
		setState(ATOM_STATE.TRANSITION, commonRadius);
		setCheapestFlag(false);
		setEqualFlag(false);
		setCategory(CATEGORY.DEFAULT);
		setUseConvertedUnit(false);
		setConvertedUnit("");
		setConvertedUnitPrice(0);
		setConvertedUnitPriceStr("");
	}
	
	/**
	 * Only slots 0, 1, 3 and 5 to 11 are filled and the others stay null; setInfoBasedOnStrArr
	 * reads the same indices, so both index lists must change together.
	 */
	public String[] getSavedInfoInStrArr() {
		final int NAME = 0;
		final int PRICE = 1;
		final int QTY = 3;
		final int UNIT = 5;
		final int UNIT_PRICE_DBL = 6;
		final int CONVERTED_UNIT_PRICE_DBL = 7;
		final int UNIT_PRICE_STR_NEW = 8;
		final int CONVERTED_UNIT_PRICE_STR_NEW = 9;
		final int USE_CONVERTED_UNIT = 10;
		final int CATEGORY = 11;
		final String[] savedInfo = new String[13];
		
		savedInfo[NAME] = name;
		savedInfo[PRICE] = Double.toString(price);
		savedInfo[QTY] = Double.toString(qty);
		savedInfo[UNIT] = unitStr;
		savedInfo[UNIT_PRICE_DBL] = Double.toString(unitPriceDbl);
		savedInfo[CONVERTED_UNIT_PRICE_DBL] = Double.toString(convertedUnitPrice);
		savedInfo[UNIT_PRICE_STR_NEW] = unitPriceStr; 
		savedInfo[CONVERTED_UNIT_PRICE_STR_NEW] = convertedUnitPriceStr;
		savedInfo[USE_CONVERTED_UNIT] = Boolean.toString(useConvertedUnit);
		savedInfo[CATEGORY] = getCategory().toString();
		
		return savedInfo;
	}
	
	/**
	 * Restores data only, not the animation state; a category string that is no CATEGORY constant
	 * makes valueOf throw.
	 */
	public void setInfoBasedOnStrArr(String[] savedInfo) {
		final int NAME = 0;
		final int PRICE = 1;
		final int QTY = 3;
		final int UNIT = 5;
		final int UNIT_PRICE_DBL = 6;
		final int CONVERTED_UNIT_PRICE_DBL = 7;
		final int UNIT_PRICE_STR_NEW = 8;
		final int CONVERTED_UNIT_PRICE_STR_NEW = 9;
		final int USE_CONVERTED_UNIT = 10;
		final int CATEGORY = 11;
		
		name = savedInfo[NAME];
		price = Double.valueOf(savedInfo[PRICE]);
		qty = Double.valueOf(savedInfo[QTY]);
		unitStr = savedInfo[UNIT]; 
		unitPriceDbl = Double.valueOf(savedInfo[UNIT_PRICE_DBL]);
		convertedUnitPrice = Double.valueOf(savedInfo[CONVERTED_UNIT_PRICE_DBL]);
		unitPriceStr = savedInfo[UNIT_PRICE_STR_NEW];
		convertedUnitPriceStr = savedInfo[CONVERTED_UNIT_PRICE_STR_NEW];
		useConvertedUnit = Boolean.valueOf(savedInfo[USE_CONVERTED_UNIT]);
		// Goes through setCategory, unlike the direct field writes above.
		setCategory(ProductFragment.CATEGORY.valueOf(savedInfo[CATEGORY]));
	}
	
	public String getDefaultUnitPriceStr() {
		return "Product " + Atom.associatedLetter[id];
	}
	
	public ATOM_STATE getState() {
		return atomState;
	}
	
	/**
	 * While pulsing, the current radius is mid-swing, so the snapshot is saved as the radius to
	 * come back to.
	 */
	public void expand() {
		if (getState() == ATOM_STATE.PULSATING)
			nonFullScreenRadius = getRadiusSnapshot();
		else
			nonFullScreenRadius = radius;
		
		final float fullScreenRadius = atomManager.getFullScreenRadius();
		setNextState(ATOM_STATE.FULLSCREEN);
		setState(ATOM_STATE.TRANSITION, fullScreenRadius);
	}
	
	/**
	 * fullscreen is cleared at once rather than at the end of the shrink, and draw's TRANSITION
	 * branch uses the old FULLSCREEN state to drop the ready-for-input flag.
	 */
	public void contract() {
		clearNextState();
		fullscreen = false;
		atomManager.setFullScreen(false);
		setState(ATOM_STATE.TRANSITION, nonFullScreenRadius);
	}
	
	/**
	 * Requests for TRANSITION are dropped here; use the two-argument form with a target.
	 */
	public void setState(ATOM_STATE state) {
		if (state != ATOM_STATE.TRANSITION) {
			setState(state, 0);
		}
	}

	public void setState(ATOM_STATE state, float newRadius) {
		enterTime = System.currentTimeMillis();
		// The outgoing state is kept so a transition can tell it came from full screen.
		setOldState(atomState);
		this.atomState = state;
		
		switch (state) {
			
			case TRANSITION:
				this.newRadius = newRadius;
				takeRadiusSnapshot();
				break;
				
			case SPAWNING:
			case PULSATING:
				takeRadiusSnapshot();
				break;
				
			case STEADY:
				// Return to original radius if different
				atomManager.setBusy(false);
				// Re-entering STEADY with a radius off the snapshot starts a transition back to
				// it; the next state is set after the nested call so the transition returns to
				// STEADY.
				if (radius != getRadiusSnapshot()) {
					setState(ATOM_STATE.TRANSITION, getRadiusSnapshot());
					setNextState(state);
				}
				break;
				
			case FULLSCREEN:
				fullscreen = true;
				atomManager.setFullScreen(true);
				break;
		}
	}
	
	public ATOM_STATE getNextState() {
		return nextState;
	}
	
	public void setNextState(ATOM_STATE nextState) {
		this.nextState = nextState;
	}
	
	public void clearNextState() {
		this.nextState = null;
	}
	
	public ATOM_STATE getOldState() {
		return oldState;
	}
	
	public void setOldState(ATOM_STATE oldState) {
		this.oldState = oldState;
	}
	
	public void clearOldState() {
		this.oldState = null;
	}
	
	/**
	 * Inclusive Euclidean hit test against the current, possibly animated, radius.
	 */
	public boolean isTouched(float eventX, float eventY) {
		
		boolean result = false;
		float dX = eventX - x;
		float dY = eventY - y;
		double squared = Math.pow(dX, 2) + Math.pow(dY, 2);
		double distance = Math.sqrt(squared);
		if (distance <= radius)
			result = true;		
		return result;
	}
	
	public void backupColor() {
		originalColor = color;
	}
	
	public void restoreColor() {
		color = originalColor;
	}
	
	public void setNewRadius(float radius) {
		if (this.newRadius != radius)
			newRadius = radius;
	}
	
	public void takeRadiusSnapshot() {
		this.radiusSnapShot = radius;
	}
	
	public float getRadiusSnapshot() {
		return radiusSnapShot;
	}
	
	public float getQueuedRadius() {
		return newRadiusFromAtomManager;
	}
	
	public void setQueuedRadius(float radius) {
		this.atomManagerRequest = true;
		this.newRadiusFromAtomManager = radius;
	}
	
	public void clearQueuedRadius() {
		// The request goes with the radius, or the next STEADY frame shrinks the atom to zero.
		atomManagerRequest = false;
		newRadiusFromAtomManager = 0;
	}
	
	public double roundTwoDecimals(double d) {
    	// DecimalFormat formats with the default locale and rounds HALF_EVEN. A ',' decimal
    	// separator becomes the '.' that Double.valueOf needs.
    	DecimalFormat twoDForm = new DecimalFormat("#.##");
    	// E.g. 3.14159 formats to "3.14" and parses back to 3.14.
    	return Double.valueOf(twoDForm.format(d).replace(",", "."));
	}
	
	public void setNewRadiusBasedOnUnitPrice(double average) {
		// Relative distance from the average; cheaper atoms grow. With commonRadius 80, average
		// 2.00 and unit price 1.50, the difference is −0.25·80 = −20, so the new radius is 100.
		double percentDiff = (getUnitPrice() - average) / average;
		float difference = (float)(commonRadius * percentDiff);
		float newRadius = commonRadius - difference;
		
		// Clamped to 5% to a third of screen width, e.g. 54 to 360 on a 1080-wide screen.
		final float upperBound = atomManager.getScreenWidth()/3;
		final float lowerBound = atomManager.getScreenWidth() * 0.05f;
		
		if (newRadius > upperBound)
			newRadius = upperBound;
		else if (newRadius < lowerBound)
			newRadius = lowerBound;
		
		// Only queues the radius; the resize starts on the atom's next STEADY frame.
		setQueuedRadius(newRadius);
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setUnitPrice(double unitPrice) {
		this.unitPriceDbl = unitPrice;
	}
	
	public void setUnit(String units) {
		this.unitStr = units;
	}
	
	public void setUnitPriceStr(String unitPrice) {
		this.unitPriceStr = unitPrice;
	}
	
	/**
	 * getUnit follows useConvertedUnit, so the converted unit is appended when it is active; with
	 * an empty unit the string is left as it was.
	 */
	public void setUnitPriceStrWithUnit(String unitPrice) {
		if (getUnit().length() > 0)
			this.unitPriceStr = unitPrice + " / " + getUnit();
	}
	
	public void setConvertedUnitPriceStrWithUnit(String unitPrice) {
		if (getUnit().length() > 0)
			this.convertedUnitPriceStr = unitPrice + " / " + getUnit();
	}
	
	public void setConvertedUnitPriceStr(String convertedUnitPrice) {
		this.convertedUnitPriceStr = convertedUnitPrice;
	}
	
	public void setConvertedUnitPrice(double convertedUnitPrice) {
		this.convertedUnitPrice = convertedUnitPrice;
	}
	
	public String getConvertedUnitPriceStr() {
		return convertedUnitPriceStr;
	}
	
	public double getConvertedUnitPrice() {
		return convertedUnitPrice;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public void setQty(double qty) {
		this.qty = qty;
	}
	
	/**
	 * Every unit getter switches on useConvertedUnit, so comparisons see converted values once the
	 * flag is set.
	 */
	public String getUnit() {
		if (!useConvertedUnit)
			return unitStr;
		else 
			return convertedUnit;
	}
	
	public String getOriginalUnit() {
		return unitStr;
	}
	
	public double getUnitPrice() {
		if (!useConvertedUnit)
			return unitPriceDbl;
		else
			return convertedUnitPrice;
	}
	
	public String getUnitPriceStr() {
		String unitPrice = "";
		if (!useConvertedUnit)
			unitPrice = unitPriceStr;
		else 
			unitPrice = convertedUnitPriceStr;
		return atomManager.unitlessCleanUp(unitPrice);
	}
	
	public String getName() {
		return name;
	}
	
	public String getGenericName() {
		return "Product " + associatedLetter[id];
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public double getPrice() {
		return price;
	}
	
	public double getQty() {
		return qty;
	}
	
	public void setCheapestFlag(boolean cheapest) {
		this.cheapest = cheapest;
	}
	
	public boolean getCheapestFlag() {
		return cheapest;
	}
	
	public void setEqualFlag(boolean equalFlag) {
		this.equalFlag = equalFlag;
	}
	
	public boolean getEqualFlag() {
		return equalFlag;
	}
	
	public CATEGORY getCategory() {
		return category;
	}
	
	public void setCategory(CATEGORY category) {
		this.category = category;
	}
	
	public double getPercentDiff() {
		return percentDiff;
	}
	
	public void setPercentDiff(double percentDiff) {
		this.percentDiff = percentDiff;
		// Keeps the cached display text in step with the number.
		setPercentDiffStr(percentDiff);
	}
	
	protected void setPercentDiffStr(String percentDiffStr) {
		this.percentDiffString = percentDiffStr;
	}
	
	protected void setPercentDiffStr(double percentDiff) {
		int[] wholeAndDecimal;
		String result = "";
		String first;
		String decimals;
		
		// Rounding to three decimals first keeps the whole and decimal parts consistent. The
		// decimal part is read as those three digits, so its leading zeros stay. A zero
		// difference yields an empty string.
		first = String.format("%.3f", percentDiff).replace(",", ".");
		// The last three characters are the rounded decimals; for 0.05 the text is "0.050", giving
		// "050".
		decimals = first.substring(first.length() - 3);
		wholeAndDecimal = new int[] {
				atomManager.getWholeNumber(Double.valueOf(first)),
				Integer.parseInt(decimals)
		};
		
		if (wholeAndDecimal[0] == 0 && wholeAndDecimal[1] == 0) {
			// A zero difference leaves the text empty
		} else if (wholeAndDecimal[1] == 0)
			result = Integer.toString(wholeAndDecimal[0]);
		else if (wholeAndDecimal[0] == 0)
			result = "0." + decimals.replaceAll("0+$", "");
		else
			result = String.format("%.1f", percentDiff);
		
		setPercentDiffStr(result);
	}
	
	public String getPercentDiffStr() {
		return percentDiffString;
	}
	
	public void resetDependency() {
		dependency = DEPENDENCY.INDEPENDENT;
		dependencyGraph.clear();
		commonDigit = 0;
	}
	
	public DEPENDENCY getDependency() {
		return dependency;
	}
	
	public void setDependency(DEPENDENCY dependency) {
		this.dependency = dependency;
	}
	
	public void setCommonDigit(int digit) {
		this.commonDigit = digit;
	}
	
	public int getCommonDigit() {
		return commonDigit;
	}
	
	public void setCommonIfBigger(int digit) {
		// Keeps the largest digit offered so far.
		if (digit > commonDigit)
			commonDigit = digit;
	}
	
	public void setConvertedUnit(String unit) {
		this.convertedUnit = unit;
	}
	
	public void setUseConvertedUnit(boolean flag) {
		this.useConvertedUnit = flag;
	}
	
	/**
	 * Leaves full screen at once with no animation; the snapshot equals the restored radius and
	 * the queued resize is cleared, so the STEADY entry starts no transition.
	 */
	public void setNotFullscreenSettings() {
		radius = nonFullScreenRadius;
		fullscreen = false;
		takeRadiusSnapshot();
		clearOldState();
		clearNextState();
		clearQueuedRadius();
		setState(ATOM_STATE.STEADY);
	}
	
	public void setFullscreenSettings() {
		// Mid-pulse or mid-transition the live radius is between values, so the snapshot is saved
		// instead: the pulse base, or the radius a transition started from.
		if (getState() == ATOM_STATE.PULSATING || getState() == ATOM_STATE.TRANSITION)
			nonFullScreenRadius = getRadiusSnapshot();
		else
			nonFullScreenRadius = radius;
		radius  = atomManager.getFullScreenRadius();
		setState(ATOM_STATE.FULLSCREEN);
	}
}

/*
 * Keeps the process-wide list of Atom circles used to compare products by unit price, and handles
 * their creation, placement, drawing order, touch lookup, sizing and saved state. refresh() is the
 * main pipeline: it adopts a shared master category when every atom has the same one, reorders the
 * list, converts master-category atoms to one common unit when their units differ, formats each
 * unit price string to a precision that shows where close prices differ, then queues radii so
 * cheaper atoms grow and flags the cheapest. List order is also paint order, so the last atom is
 * drawn on top, and sorting and bringToFront both rely on that. Screen size must be read before
 * the radius bounds and starting atoms are derived from the screen width; commonRadius, the master
 * category and the draw-request counters are shared state these steps read and write.
 */
package com.belronix.rainbow.compare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;

import com.belronix.generic.ChakLog;
import com.belronix.generic.ScreenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends CopyOnWriteArrayList, so each for-each loop here walks a snapshot that later adds or
 * removes cannot disturb, while every add, remove or set copies the backing array.
 */
public class AtomManager extends CopyOnWriteArrayList<Atom>{

	public static final String TAG = AtomManager.class.getSimpleName();

	private static final long serialVersionUID = 1551596629813684199L;
	Typeface mTf;
	/**
	 * Single shared instance, built on the first getInstance call; the context passed to later
	 * calls is ignored.
	 */
	private static AtomManager atomManager;
	ScreenManager mScreenManager;
	private Paint mPaint;	
	/**
	 * removeAtom appends each removed atom here.
	 */
	ArrayList <Atom> mRecycledAtoms;	
	private int screenWidth = 0;
	private int screenHeight = 0;
	boolean mReadyForInputView = false; // Identification for if the active atom is strong enough to make upper half - input panel display
	boolean mAtomFullScreenMode = false; // Identification for if atom mode is full screen. 
	/**
	 * This class only sets it true, in provideFullScreenAttention and exitFullScreen; clearing it
	 * takes a setBusy(false) call.
	 */
	boolean isBusy = false;
	/**
	 * Draw request state: setRequestForDraw(true, n) arms the flag and zeroes the counter, and
	 * draw() counts calls until the counter passes n. With n = 2 the flag survives three draw
	 * calls and is cleared during the fourth, when the counter reads 3.
	 */
	boolean requestForDraw = false;
	int requestNumberOfDraw = 0;
	int currentNumberOfDrawRequestFulfilled = 0;

	/**
	 * Category whose atoms take part in unit checks and conversion; DEFAULT after a reset, and
	 * refresh adopts the first atom's category when all atoms share one.
	 */
	ProductFragment.CATEGORY mMasterCategory = ProductFragment.CATEGORY.DEFAULT;
	/**
	 * Written by updateAtomRadii: false when two or more atoms carry the cheapest flag, true
	 * otherwise, including when no atom gets that flag.
	 */
	boolean mUniqueCheapestAtom = false;
	/**
	 * Atoms with a non-zero unit price that are comparable, as counted by the last updateAtomRadii
	 * call; zero when the average unit price was zero.
	 */
	int mNoOfAtomsValidForComparison = 0;

	/**
	 * Set by createInitialProductAtoms and refreshCommonRadius; calculateNewRadiusBasedOnUnitPrice
	 * scales from it and the boundary price math divides by it.
	 */
	private float commonRadius = 0; // common radius for each atom.
	/**
	 * Id for the next atom; it only increases, so ids stay distinct after removals, and getColor
	 * reads it before createAtom increments it.
	 */
	private int currentId = 0;
	/**
	 * getColor picks among these seven values by atom id.
	 */
	int[] colors ={0xff009c, 0x02d9ff, 0xffd200, 0x02f002, 0xcd0074, 0x4186d3, 0x8b00ff};
	Typeface regularFont;
	Typeface lobsterFont;
	Atom mFullScreenAtom; // Storing currently active fullscreen Atom
	Atom mCheapestAtom;
	/**
	 * With a 1080 pixel short side the constructor sets the upper bound to 1080 / 2.8, about
	 * 385.7, and the lower bound to 108.
	 */
	private float atomRadiusUpperBound = 100; // Run time calculation in ctor
	private float atomRadiusLowerBound = 10; // Run time calculation in ctor
	
	private static final String MASTER_CATEGORY = "MASTER_CATEGORY";
	/**
	 * Digits added after the shared common digit for close prices, and the fixed precision for
	 * independent prices routed to the small-value branch.
	 */
	private static final int UNIT_PRICE_ADDITIONAL_PRECISION = 3;
	
    /**
     * Doubles an atom's relative distance from the average price before it is turned into a radius
     * change.
     */
    private static final double RADIUS_EXAGGERATION_FACTOR = 2.0;


	private static final boolean DEBUG = false;

	/**
	 * Order matters: the ScreenManager must exist before getScreenDimension, and the screen width
	 * must be known before the radius bounds and the four starting atoms are computed from it.
	 */
	protected AtomManager(Context context) {
		super();
		resetCategory();
		mScreenManager = new ScreenManager(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle (Paint.Style.FILL_AND_STROKE);
		mRecycledAtoms = new ArrayList<Atom>();
		getScreenDimension();
		atomRadiusUpperBound = (float) (getScreenWidth()/2.8);
		atomRadiusLowerBound = 0.1f * getScreenWidth();
		createInitialProductAtoms();
	}

	public static AtomManager getInstance (Context context) {
		if (atomManager == null) {
			atomManager = new AtomManager(context);
		}
		
		return atomManager;
	}

	/**
	 * The atom is added to the recycled list before removal, whether or not it was a member;
	 * remove drops the first element equal to it.
	 */
	public void removeAtom(Atom atom){
		mRecycledAtoms.add(atom);
		this.remove(atom);
	}

	public Atom createAtom(float x, float y) {
		return createAtom(x, y, 0.0f, false);
	}
	
	public Atom createAtom(float x, float y, float r) {
		return createAtom(x, y, r, false);
	}	
	
	public Atom createAtom(float x, float y, boolean bypassRefreshRadius) {
		return createAtom(x, y, 0.0f, bypassRefreshRadius);
	}

	/**
	 * A radius of 0.0f means use commonRadius. Unless bypassRefreshRadius is set, every existing
	 * atom is first reset to the common radius. Each new atom gets the next id and the color for
	 * that id, and is appended, so it is drawn on top.
	 */
	public Atom createAtom(float x, float y, float r, boolean bypassRefreshRadius) {
		Atom atom;
		
		// calculateCommonRadius ignores the count it is given, so the added one does not change
		// the radius.
		if (!bypassRefreshRadius) refreshCommonRadius(this.size()+1); // Add-up 1 because the plus calculation does take upon addition.
		float radiusToUse;
		if (r == 0.0f) radiusToUse = commonRadius;
		else {
			radiusToUse = r;
		}
		
		// getColor runs before currentId advances, so an atom with id 9 gets colors[2].
		atom = new Atom(x, y, radiusToUse, getColor(), this);
		atom.setId(currentId);
		
		currentId++;
		this.add(atom);
		
		return atom;
	}

	/**
	 * 360 / numberOfAtoms is integer division done before widening, so 7 atoms give 51 rather than
	 * 51.43, and a count of zero throws ArithmeticException.
	 */
	public double findAngleBetweenAtoms(int numberOfAtoms){
		double angle = 0;
		angle = 360/(numberOfAtoms);// Note this is rounded to whole degree
		return angle;
	}

	/**
	 * Counts comparable atoms whatever their price; getNumberOfAtomsValidForComparison also
	 * requires a non-zero price.
	 */
	public int getNumberOfActiveAtoms () {
		int number = 0;
		for (Atom atom: this) {
			if (atom.isComparable()) number++;
		}

		return number;
	}
	
	/**
	 * Looks only at master-category atoms other than activeAtom, comparing each original unit with
	 * the previous one. Units kg, kg, kg give kg; kg, g stop at the mismatch and give an empty
	 * string, as does having no qualifying atom.
	 */
	public String getUnitIfAllUnitEqual(Atom activeAtom){
		String result = "";
		boolean allEqual = true;
		Atom temp = null;
		for(Atom atom : this){
			if (!atom.isEqual(activeAtom) && atom.getCategory() == getMasterCategory()) {
				if(temp != null) {
					if (!temp.getOriginalUnit().equals(atom.getOriginalUnit())){
						allEqual = false;
						break;
					}
				}
				temp = atom;
			}
		}
		
		if(allEqual) {
			if (temp != null) result = temp.getOriginalUnit();
		}
		return result;
	}
	
	public void createInitialProductAtoms () {
		
		// With a 1080 pixel width, calculateCommonRadius gives 205 and this 0.95 scaling truncates
		// to 194, which also becomes commonRadius.
		int atomRadius = (int) (calculateCommonRadius(2) * 0.95);
		commonRadius = atomRadius;
		
		// Four atoms placed around the screen center: top, left, right and bottom
		Point atomOne = new Point();
		Point atomTwo = new Point();
		Point atomThree = new Point();
		Point atomFour = new Point();
		
		// Worked layout with a screen center of 540, 960 and radius 194: cY is 864, giving atoms
		// at 540,388 (top), 292,798 (left), 788,798 (right) and 540,1208 (bottom).
		float cX = mScreenManager.getScreenCenterX();
		float cY = (float) (0.9*mScreenManager.getScreenCenterY());
		atomOne.x = (int)cX;
		atomTwo.x = (int) (0.9 * cX  - atomRadius);
		atomThree.x = (int) (1.1 * cX + atomRadius);
		atomFour.x = (int)cX;
		
		atomOne.y = (int) (0.45*cY);
		atomTwo.y = (int) (0.7*cY + atomRadius);
		atomThree.y = (int) (0.7*cY + atomRadius);
		atomFour.y = (int) (0.95*cY + atomRadius*2);
		
		// Passing true keeps createAtom from resetting radii, so all four keep the scaled radius
		// rather than calculateCommonRadius's value.
		Atom aOne = createAtom(atomOne.x, atomOne.y, atomRadius, true);
		Atom aTwo = createAtom(atomTwo.x, atomTwo.y, atomRadius, true);
		Atom aThree = createAtom(atomThree.x, atomThree.y, atomRadius, true);
		Atom aFour = createAtom(atomFour.x, atomFour.y, atomRadius, true);
		
		// Staggered delays of 0, 500, 1000 and 1500 are handed to each starting atom in turn.
		aOne.steady_idle_time_delay = 0;
		aTwo.steady_idle_time_delay = 500;
		aThree.steady_idle_time_delay = 1000;
		aFour.steady_idle_time_delay = 1500;
		
		// Runs the full pipeline once so the new atoms get their category, order, strings and
		// radii.
		refresh();
	}

	public void setFullScreen(boolean isFullScreen){
		mAtomFullScreenMode = isFullScreen;
	}

	public void setReadyForInputView(boolean ready){
		mReadyForInputView = ready;
	}

	public void setTypeface (Typeface tf) {
		mTf = tf;
		mPaint.setTypeface(mTf);
	}

	/**
	 * Stores the fonts and hands them to atoms already in the list; createAtom does not pass them
	 * to atoms made later.
	 */
	public void passInFontFaces (Typeface reg, Typeface lob){
		regularFont = reg;
		lobsterFont = lob;

		for (int i = 0; i< size(); i++) {
			get(i).passInFontFaces(regularFont, lobsterFont);
		}
	}

	/**
	 * secondAtom becomes the full-screen atom and is moved last so it paints over the others; the
	 * draw request of 2 keeps the flag up for three frames.
	 */
	public void swapActiveAtom (Atom firstAtom, Atom secondAtom) {
		mFullScreenAtom = secondAtom;
		firstAtom.setNotFullscreenSettings();
		secondAtom.setFullscreenSettings();
		bringToFront(secondAtom);
		setRequestForDraw(true, 2);
	}

	public boolean isFullScreen(){
		return mAtomFullScreenMode;
	}

	public boolean isReadyForInputView(){
		return mReadyForInputView;
	}

	/**
	 * Twice the longer screen side, so a circle of this radius covers the screen from any
	 * on-screen center.
	 */
	public float getFullScreenRadius(){
		return screenHeight*2;
	}

	public int getScreenWidth(){
		return screenWidth;
	}

	public int getScreenHeight(){
		return screenHeight;
	}

	/**
	 * Normalizes to portrait: after the swap screenWidth holds the shorter side and screenHeight
	 * the longer, whatever the current orientation.
	 */
	public void getScreenDimension(){
		screenHeight = mScreenManager.getScreenHeight();
		screenWidth = mScreenManager.getScreenWidth();

		if (screenHeight < screenWidth) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
	}

	/**
	 * Picks the color by the id about to be assigned, starting over after colors.length (7).
	 */
	public int getColor(){
		return colors[currentId % colors.length];
	}

	/**
	 * Returns the first hit in list order, which for overlapping atoms is the one drawn earliest;
	 * null when none is touched.
	 */
	public Atom isMemberAtomTouched(float a, float b) {
		Atom atom = null;

		for (Atom currentAtom: this) {
			if(currentAtom.isTouched(a, b)) {
				atom = currentAtom;
				break;
			}
		}

		return atom;
	}

	/**
	 * Unlike resetCategory, also resets every atom.
	 */
	public void resetAll() {
		setMasterCategory(ProductFragment.CATEGORY.DEFAULT);
		for (int i = 0; i< size(); i++) {
			get(i).reset();
		}	
	}

	public void resetCategory() {
		setMasterCategory(ProductFragment.CATEGORY.DEFAULT);
	}
	
	/**
	 * Clears the atom's pricing fields without running refresh, so order, strings and radii are
	 * not recomputed here.
	 */
	public void resetAtom(Atom atom){
		atom.setUnit(null);
		atom.setUnitPriceStr("Product");
		atom.setUnitPrice(0.0);
		atom.setPrice(0.0);
		atom.setQty(0.0);
	}

	/**
	 * Counts this frame against any pending draw request first, then paints visible atoms in list
	 * order so later atoms cover earlier ones.
	 */
	public void draw(Canvas canvas, Long gameTime) {
		if (requestForDraw()) {
			if (currentNumberOfDrawRequestFulfilled > requestNumberOfDraw) {
				clearRequestForDraw();
			}
			currentNumberOfDrawRequestFulfilled++;			
		}

		for (Atom atom : this) {
			if (atom.isVisible()) {
				atom.draw(canvas, mPaint, gameTime);
			}
		}
	}
	

	public boolean requestForDraw(){
		return requestForDraw;
	}

	public void clearRequestForDraw(){
		requestForDraw = false;
	}

	/**
	 * Zeroing the counter lets a new request restart the count even while an older one is active.
	 */
	public void setRequestForDraw(boolean request, int numberOfDraw){
		requestNumberOfDraw = numberOfDraw;
		currentNumberOfDrawRequestFulfilled = 0;
		requestForDraw = request;
	}
	
	

	
	/**
	 * The result depends on screenWidth alone: its integer fifth scaled by 0.95 and truncated, so
	 * 1080 gives 216 * 0.95 = 205.2, returned as 205.
	 */
	public int calculateCommonRadius (int numberOfAtoms) {
		return (int) ((screenWidth/5) * 0.95);
	}

	/**
	 * Writes the new value straight into every atom's radius field.
	 */
	public void refreshCommonRadius (int  numberOfAtoms) {
		commonRadius = calculateCommonRadius(numberOfAtoms);
		for (int i =0; i< size(); i++) {
			get(i).radius = commonRadius;
		}
	}

	/**
	 * Does nothing when the atom is already last; otherwise it is removed and appended so it is
	 * painted last. An atom not in the list is simply appended.
	 */
	public void bringToFront(Atom newActiveAtom) {
		if (size() > 0) {

			if (!get(size()-1).isEqual(newActiveAtom)) {
				this.remove(newActiveAtom);
				this.add(newActiveAtom);
			}
		}
	}

	/**
	 * Scans the whole list and returns the last atom with this id, or null when none matches.
	 */
	public Atom getAtomById(int id) {
		Atom returnAtom = null;
		for (Atom atom : this) {
			if (atom.id == id) {
				returnAtom = atom;
			}
		}
		return returnAtom;
	}

	/**
	 * atom must be non-null since expand is called on it. The full-screen and input-view flags are
	 * cleared and the busy flag raised while the atom expands on top of the others.
	 */
	public void provideFullScreenAttention(Atom atom){
		setBusy(true);
		setFullScreen(false);
		setReadyForInputView(false);
		mFullScreenAtom = atom; // The atom to provide full screen attention
		bringToFront(mFullScreenAtom);
		mFullScreenAtom.expand();
	}

	/**
	 * Raises the busy flag even when no full-screen atom is set.
	 */
	public void exitFullScreen(){
		setBusy(true);
		
		if (mFullScreenAtom != null)
				mFullScreenAtom.contract();
	}

	public void setBusy(boolean busy){
		isBusy = busy;
	}

	public boolean isBusy(){
		return isBusy;
	}
	
	/**
	 * Needs a full-screen atom to have been set by provideFullScreenAttention or swapActiveAtom.
	 */
	public int getFullScreenColor(){
		return mFullScreenAtom.color;
	}
	
	/**
	 * Despite the name, the bubble pass swaps when the current price is lower than the next,
	 * leaving prices in descending order, for example 2, 5, 3 becoming 5, 3, 2. Zero-priced atoms
	 * are then moved to the front, and finally non-comparable atoms ahead of them.
	 */
	public void sortAtomsInAscendingOrder() {
		boolean reswapped = true;

		// Repeats full passes until one makes no swap.
		while (reswapped) {
			reswapped = false;
			for (int i = 0; i < this.size()-1; i++) {
				Atom curActiveAtom = this.get(i);
				Atom nextActiveAtom = get(i+1);
				// Logic here is that when you swap it always ends up with having highest price value fro each loop
				if (curActiveAtom.getUnitPrice() < nextActiveAtom.getUnitPrice()) {
					Atom temp = curActiveAtom;
					this.set(i, nextActiveAtom);
					this.set(i+1, temp); 
					reswapped = true;
				}
			}
		}

		// move atoms with no data in them to the front
		int emptyAtomPoint = 0;
	
		// Finds the last non-zero price from the end; everything after it is zero-priced. If every
		// price is zero the point stays 0 and the whole list is moved.
		for (int j = this.size()-1; j >=0; j--) {
			Atom atom = this.get(j);
			if(atom.getUnitPrice() != 0){
				emptyAtomPoint = j+1;
				break;
			}
		}
		
		// Arrange empty atoms to the front
		int arrSize = this.size();
		if (emptyAtomPoint <= arrSize - 1) {
			// Removing at k and inserting at 0 leaves later indices unchanged, so the loop can
			// keep walking forward. Prices 5, 3, 0a, 0b end up as 0b, 0a, 5, 3; with all prices
			// zero the order is reversed.
			for (int k = emptyAtomPoint; k < arrSize; k++) {
				Atom atom = this.get(k);
				this.remove(k);
				this.add(0, atom);
			}
		}

		// Arrange different category atoms to the front
		for (int s = 0; s<this.size(); s++) {
			// After each move the atoms before s shift right by one, so the next index still holds
			// an unvisited atom. Comparable A, non-comparable X, comparable B, non-comparable Y
			// become Y, X, A, B.
			Atom atom = this.get(s);
			if (!atom.isComparable()) {
				this.remove(s);
				this.add(0, atom);
			}
		}			
	}
	
	/**
	 * Order matters: the master category is settled before the unit checks that filter on it,
	 * flags are cleared before conversion sets them, unit price strings are written after
	 * conversion so they can check useConvertedUnit, and radii come last.
	 */
	public void refresh(){
		setMasterCategoryIfAllAtomsCategoryEqual();		
		sortAtomsInAscendingOrder();
		clearConversionFlags(); // This line should be called before as it clears conversion flag in the atoms.
		if (requireAutoUnitConversion()) {
			autoUnitConversion();
		}
		optimizeUnitPrice();
		updateAtomRadii();
	}
	
	/**
	 * Called at both ends of optimizeUnitPrice so dependency flags from one pass never carry into
	 * the next.
	 */
	public void resetAllDependency() {
		for (Atom atom : this) {
			atom.resetDependency();
		}
	}
	
	public void dump(String addExplanation){
		ChakLog.d(TAG, "dump()" + addExplanation);
		for (Atom atom : this) {
			ChakLog.d(TAG, "Atom id # " + atom.id);
			ChakLog.d(TAG, "Unit price (double): " + atom.getUnitPrice());
			ChakLog.d(TAG, "Unit price (String): " + atom.getUnitPriceStr());
		}
	}
	
	public void dump(){
		dump("");
	}
	
	/**
	 * Two atoms are dependent only when both are comparable, neither holds the default unit price,
	 * the prices differ and getWholeNumber returns the same value for both; equal prices are never
	 * dependent.
	 */
	public boolean checkDependency(Atom active, Atom child) {
		boolean isDependent = false;

		// Cannot be dependent if they are denamic equals.
		if (active.isComparable() && child.isComparable() && !active.hasDefaultUnitPrice() && !child.hasDefaultUnitPrice()) {
			double activeUnitPrice = active.getUnitPrice();
			double childUnitPrice = child.getUnitPrice();
			if ((activeUnitPrice != childUnitPrice)&&getWholeNumber(activeUnitPrice) == getWholeNumber(childUnitPrice)) isDependent = true;
		}
		
		return isDependent;
	}
	
	/**
	 * Compares the getDecimalNumberStr strings character by character and returns the index of the
	 * first difference minus one: 2345 against 2378 first differ at index 2, giving 1. A
	 * difference at the first character gives -1, and no difference within the shorter string
	 * gives 0.
	 */
	public int findCommonDigit(Atom active, Atom child) {
		int commonDigit = 0;

		double activeUnitPrice = active.getUnitPrice();
		double childUnitPrice = child.getUnitPrice();
		char[] activeUnitPriceDecimalArr = getDecimalNumberStr(activeUnitPrice).toCharArray();
		char[] childUnitPriceDecimalArr = getDecimalNumberStr(childUnitPrice).toCharArray();
		
		int limit = 0;
		if (activeUnitPriceDecimalArr.length<childUnitPriceDecimalArr.length) limit = activeUnitPriceDecimalArr.length;
		else limit = childUnitPriceDecimalArr.length;
		for(int i = 0; i<limit; i++){
			if (activeUnitPriceDecimalArr[i] != childUnitPriceDecimalArr[i]){
				commonDigit = (i-1);
				break;
			}
		}
		

		return commonDigit;
	}

	//  Dependency Algo'
	// 0. Ignore the duplicated Unit price
	// 1. Check the dependency between the different unit price in the multiple products
	// 2. Find the most significant digit from the left side that has different number.
	// 3. In order for the change impact to be highly seen in front of the user, price need to be shown 3 more effective digits 
	public void optimizeUnitPrice(){
		ChakLog.d("optimizeUnitPrice()", "Start");
		// Starts from cleared flags so only pairs found in this call count.
		resetAllDependency();

		// Visits every unordered pair once; an atom in several dependent pairs is given each
		// pair's common digit through setCommonIfBigger.
		for (int i = 0; i< size() - 1; i++){
			Atom active = get(i);
				
			for (int s = i + 1; s< size(); s++){ // s for second atom
				Atom child = get(s);
					
				if (checkDependency(active, child)){

					// Find common digit that has different number
					int commonDigit = findCommonDigit(active, child);
					
					active.setDependency(Atom.DEPENDENCY.DEPENDENT);
					child.setDependency(Atom.DEPENDENCY.DEPENDENT);
					
					active.setCommonIfBigger(commonDigit);
					child.setCommonIfBigger(commonDigit);
				}
			}
		}
		
		for(int n = 0; n<size();n++){
			Atom atom = get(n);
			if(atom.isComparable()){
				if (atom.getDependency() == Atom.DEPENDENCY.DEPENDENT) {
					int commonDigit = atom.getCommonDigit();
					String unit = "";
					// Dependent prices show the common digit plus three decimals: a common digit
					// of 1 gives %.4f, so 1.23456 prints as $ 1.2346, and a common digit of -1
					// gives two decimals.
					int precision = commonDigit + UNIT_PRICE_ADDITIONAL_PRECISION;
					String pStr = "%." + precision + "f";
					unit = String.format(pStr, atom.getUnitPrice());
					// useConvertedUnit, set by autoUnitConversion, picks which string receives the
					// result.
					if (atom.useConvertedUnit) atom.setConvertedUnitPriceStrWithUnit("$ " + unit);
					else atom.setUnitPriceStrWithUnit("$ " + unit);
				}
				// If one of the atoms from the list is independent, simply display only two precision
				else if(atom.getDependency() == Atom.DEPENDENCY.INDEPENDENT) {
					double unitPrice = atom.getUnitPrice();
					ChakLog.d(TAG, "Unit price is " + unitPrice);
					ChakLog.d(TAG, "Current atom id is " + atom.id);
					// Independent prices get two decimals when getWholeNumber is positive,
					// otherwise three, so a value on the three-decimal branch such as 0.0456
					// prints as $ 0.046. Atoms in any other dependency state keep their strings.
					if (getWholeNumber(unitPrice)>0) {						
						int precision = 2;
						String pStr = "%." + precision + "f";
						String unit = String.format(pStr, atom.getUnitPrice());
						if (atom.useConvertedUnit) atom.setConvertedUnitPriceStrWithUnit("$ " + unit);
						else atom.setUnitPriceStrWithUnit("$ " + unit);
					}
					else {
						
						int precision = UNIT_PRICE_ADDITIONAL_PRECISION; // Use 3 to show least 3 digits after the dot
						String pStr = "%." + precision + "f";
						String unit = String.format(pStr, atom.getUnitPrice());
						if (atom.useConvertedUnit) atom.setConvertedUnitPriceStrWithUnit("$ " + unit);
						else atom.setUnitPriceStrWithUnit("$ " + unit);
					}
				}
			}
			
		}
		
		// Flags are cleared again, so dependency state does not outlive this call.
		resetAllDependency();
	}

	/**
	 * Returns the index where neighbouring strings first differ, never looking past the index
	 * already found. For $ 0.006, $ 0.0252, $ 0.0032 both pairs first differ at index 5, so 5 is
	 * returned. Fewer than two strings, or a first pair with no difference, returns 0.
	 */
	public int findCommonMostSignificantDigits (ArrayList<String> inputStr) { // ex) $ 0.006 $ 0.0252 $ 0.0032 
		int commonMostSignificantDigits = 0;
		for (int i = 0; i<inputStr.size()-1; i++) {
			char[] currentCurrency = inputStr.get(i).toCharArray();
			char[] nextCurrency = inputStr.get(i+1).toCharArray();
			int iterStop = Math.min(currentCurrency.length, nextCurrency.length);
			if (i!= 0) {
				if (commonMostSignificantDigits < iterStop ) iterStop = commonMostSignificantDigits;
			}
			for (int j = 0; j<iterStop; j++) {
				if (currentCurrency[j] != nextCurrency[j]) {
					commonMostSignificantDigits = j;
					break;
				}
			}
			if (commonMostSignificantDigits == 0) break;
		}

		return commonMostSignificantDigits;
	}
	

	
/**
 * True when the master-category atoms do not all share the first such atom's unit; kg, kg, g gives
 * true, and one or no such atom gives false.
 */
public boolean requireAutoUnitConversion(){
	boolean requireAutoUnitConversion = false;
	String preUnit = null;
	
	ChakLog.d(TAG, false,"requireAutoUnitConversion():: Master category is " + getMasterCategory());
				
	for (Atom atom : this) {
		if (atom.getCategory().equals(getMasterCategory())) {
			ChakLog.d(TAG, false,"requireAutoUnitConversion():: Atom id "+ atom.id +" Category is "+ atom.getCategory());
			String unit = atom.getUnit();
			if(preUnit == null) {
				preUnit = unit;
			}
			else {
				if (!unit.equals(preUnit)) requireAutoUnitConversion = true;
			}
		}
	}
	
	
	return requireAutoUnitConversion;
}

/**
 * Works in three steps: gathers each master-category atom's unit price and unit, builds one
 * candidate per distinct unit holding its own copy of that whole list converted into the candidate
 * unit, then lets decideMasterUnit choose a unit and converts the comparable, priced atoms that
 * use another one.
 */
public void autoUnitConversion(){
	ArrayList<UnitPrice> masterUnitPriceArr = new ArrayList<UnitPrice>();
	for (Atom atom : this) {
		if (atom.getCategory().equals(getMasterCategory())) {
			UnitPrice unitPrice = new UnitPrice(atom.getUnitPrice(),atom.getUnit());
			masterUnitPriceArr.add(unitPrice);
		}
	}
	
	ArrayList <UnitAndUnitPriceArrayListPair> multiDimensionalUnitPriceArr = new ArrayList <UnitAndUnitPriceArrayListPair>();
	
	

	for(int i = 0; i<this.size(); i++){
		Atom atom = this.get(i);
		ChakLog.d(TAG, "autoUnitConversion-first-loop: atom # " + atom.id + " category: " + atom.getCategory() + " master category: " + getMasterCategory());
		if (atom.getCategory().equals(getMasterCategory())) {
			String myUnit = atom.getUnit();
			ChakLog.d(TAG, "autoUnitConversion-first-loop: atom # "+ atom.id +" category: " + atom.getCategory() + " master category: " + getMasterCategory() + " atom unit is " + myUnit);
			boolean unitExist = false;
			// An empty candidate list needs no search; otherwise a unit is added only if no
			// candidate has it yet.
			if (multiDimensionalUnitPriceArr.size()== 0) {
				// The pair constructor clones each UnitPrice, so converting one candidate's
				// entries leaves the others untouched.
				UnitAndUnitPriceArrayListPair unitAndUnitPricePair = new UnitAndUnitPriceArrayListPair(myUnit, masterUnitPriceArr);
				multiDimensionalUnitPriceArr.add(unitAndUnitPricePair);
			}
			else {
				for (UnitAndUnitPriceArrayListPair pair : multiDimensionalUnitPriceArr){
					if (pair.getUnit().equals(myUnit)) {
						unitExist = true;
						break;
					}
				}
				if(!unitExist) {
					UnitAndUnitPriceArrayListPair unitAndUnitPricePair = new UnitAndUnitPriceArrayListPair(myUnit, masterUnitPriceArr);
					multiDimensionalUnitPriceArr.add(unitAndUnitPricePair);
				}
			}		
		}
	}
		
	UnitBuilder unitBuilder = UnitBuilder.getInstance();

	for(int j = 0; j< multiDimensionalUnitPriceArr.size(); j++){
		UnitAndUnitPriceArrayListPair unitAndUnitPricePair = multiDimensionalUnitPriceArr.get(j); // pair
		String targetUnit = unitAndUnitPricePair.getUnit();
		for(int s = 0; s < unitAndUnitPricePair.size() ; s++){ // This loop is where unit exchange happens!
			UnitPrice unitPrice = unitAndUnitPricePair.get(s);
			double quantity = unitPrice.getQuantity();
			String startingUnit = unitPrice.getUnit();
			// Entries already in the target unit keep their value.
			if (!startingUnit.equals(targetUnit)) {
				double conversionRate = unitBuilder.getConversionFactor(startingUnit, targetUnit);
				// The stored unit price is divided by the factor from its own unit to the
				// candidate unit, as convert() does.
				quantity /= conversionRate;
				unitPrice.setQuantity(quantity);
				unitPrice.setUnit(targetUnit);
			}
		}
	}
	
	String unit = decideMasterUnit(multiDimensionalUnitPriceArr);
	ChakLog.d(TAG,false,"Auto unit conversion. Master unit is " + unit);
	// Every atom, in any category, first has its converted-unit flag cleared; only atoms whose
	// unit differs from the chosen one and that are comparable with a non-default price are
	// converted.
	for(int i = 0; i<this.size(); i++){
		Atom atom = this.get(i);
		atom.setUseConvertedUnit(false);
		if (!atom.getUnit().equals(unit)) {
			if(!atom.hasDefaultUnitPrice()&& atom.isComparable()){
				ChakLog.d(TAG, false,"Atom id # "+ atom.id + " Unit is " + atom.getUnit());
				convert(atom, unit, unitBuilder);
			}
		}		
	}	
}

private void clearConversionFlags(){
	Iterator<Atom> iter = this.iterator();
	while(iter.hasNext()) {
		Atom atom = iter.next();
		atom.useConvertedUnit = false;
	}
}

/**
 * Divides the unit price by the factor from the atom's own unit to the target, so a factor of 1000
 * turns 2.0 into 0.002, and builds a plain Double.toString label; optimizeUnitPrice, which refresh
 * runs next, calls setConvertedUnitPriceStrWithUnit for dependent and independent atoms.
 */
private void convert(Atom atom, String unit, UnitBuilder unitBuilder){
	double conversionRate = unitBuilder.getConversionFactor(atom.getUnit(), unit);
	atom.setConvertedUnit(unit);
	double convertedUnitPrice = atom.getUnitPrice() / conversionRate;
	atom.setConvertedUnitPrice(convertedUnitPrice);
	atom.setConvertedUnitPriceStr("$ " + Double.toString(convertedUnitPrice) + " / " + unit);
	atom.setUseConvertedUnit(true);
}

/**
 * Scores each candidate unit by the total length of the trimmed decimal strings of its converted
 * prices and returns the lowest, the first one on ties: totals 5, 3, 3 pick the second candidate.
 * Through refresh this runs only when at least two distinct units exist, so there are at least two
 * candidates.
 */
private String decideMasterUnit(ArrayList <UnitAndUnitPriceArrayListPair> multiDimensionalUnitPriceArr) {
	int[] numberOfDecimalPlacesForEachUnit = new int[multiDimensionalUnitPriceArr.size()];
	
	// Iterate over each unit array
	for (int j = 0; j < multiDimensionalUnitPriceArr.size(); j++) {
		int numberOfDecimalPlaces = 0;
		UnitAndUnitPriceArrayListPair currentUnitAndUnitPricePair = multiDimensionalUnitPriceArr.get(j);
		
		// Get quantity and unit from master unit price array
		for (int k = 0; k < currentUnitAndUnitPricePair.size(); k++) {
			UnitPrice unitPrice = currentUnitAndUnitPricePair.get(k);
			// Now you can create String of price without trailing zero
			String[] dropTrailingZero = {Double.toString(getWholeNumber(unitPrice.getQuantity())), getDecimalNumberStr(unitPrice.getQuantity())};
			
			// An all-zero decimal string trims to empty and adds nothing to the score.
			String removedTrailingZero = trimTrailingZero(dropTrailingZero[1]);
			numberOfDecimalPlaces += removedTrailingZero.length();
		}
		numberOfDecimalPlacesForEachUnit[j] = numberOfDecimalPlaces;
	}

	// Check which index has min number
	int idx = 0;
	for (int i = 0; i < numberOfDecimalPlacesForEachUnit.length; i++) {
		if (idx != i && numberOfDecimalPlacesForEachUnit[idx] > numberOfDecimalPlacesForEachUnit[i]) idx = i;
	}

	// idx now points to lowest decimal places unit in the ArrayList
	return multiDimensionalUnitPriceArr.get(idx).getUnit();
}


/**
 * Keeps everything up to the last non-'0' character: 2500 gives 25, 0250 gives 025, and an empty
 * or all-zero string gives an empty string.
 */
public String trimTrailingZero(String stringToTrim) {
	char[] arr = stringToTrim.toCharArray();
	int idx = -1;
	for (int i = 0; i < arr.length; i++) {
		if (arr[i]!= '0') {
			idx = i;

		}
	}

	String returnStr = "";
	if (idx == -1) returnStr = "";
	else if (idx >= arr.length) returnStr = stringToTrim;
	else returnStr = stringToTrim.substring(0, idx+1);

	return returnStr;
}

	public void debugPrint(ArrayList <UnitAndUnitPriceArrayListPair> arr, String title) {
	ChakLog.d(TAG,false,"debugPrint(ArrayList <UnitAndUnitPriceArrayListPair> arr):" +title);
	for (int j = 0; j < arr.size(); j++) {
		UnitAndUnitPriceArrayListPair temp = arr.get(j);
		ChakLog.d(TAG,false,"debugPrint(): Array for " + temp.getUnit());
		for (int k = 0; k < temp.size(); k++) {
			UnitPrice unitPrice = temp.get(k);
			ChakLog.d(TAG,false,"debugPrint():Item # " + k + " Unit Price: "+ unitPrice.getQuantity() + " / " + unitPrice.getUnit());
		}
	}
}
	
	public void resetCategoryIfNoUnitIsSet(){
		
		boolean atLeastOneUnitIsSet = false;
		for (Atom atom : this) {
			// Stops at the first atom whose unit string is non-empty.
			if (atom.getUnit().length()>0){
				atLeastOneUnitIsSet = true;
				break;
			}
		}
		// The category is reset when no atom has a non-empty unit.
		if (!atLeastOneUnitIsSet) {
			resetCategory();
		}
	}

	/**
	 * Compares neighbours only; with zero or one atom it returns true.
	 */
	public boolean hasSameCategory(){
		boolean result = true;
		for (int i = 0; i<=(size()-2); i++) {
			Atom curr = get(i);
			Atom next = get(i+1);
			
			if (!curr.getCategory().equals(next.getCategory())) result=false;
		}
		
		return result;
	}
	
	public ProductFragment.CATEGORY getMasterCategory(){
		return mMasterCategory;
	}
	
	public void setMasterCategory(ProductFragment.CATEGORY cat){
		ChakLog.d(TAG,false,"setMasterCategory() = "+ cat.toString());
		mMasterCategory = cat;
	}
	
	/**
	 * Matches the enum by toString; a null or unknown string leaves the category unchanged, which
	 * covers a restore from a Bundle without the key.
	 */
	public void setMasterCategory(String stringVersion){
		for (ProductFragment.CATEGORY cat : ProductFragment.CATEGORY.values()) {
			if (cat.toString().equals(stringVersion)) {
				setMasterCategory(cat);
				break;
			}
		}
	}
	
	/**
	 * Expects at least one atom, since hasSameCategory is true for an empty list and get(0) is
	 * then read.
	 */
	public void setMasterCategoryIfAllAtomsCategoryEqual() {
		if(hasSameCategory()) {
			setMasterCategory(get(0).getCategory());
		}
	}
	
	public void debugPrint(){

		int i = 0;
		for (Atom atom : this) {
			i++;
		}
	}
	
	/**
	 * Shallow copy: a new ArrayList holding the same Atom objects, so reordering it leaves this
	 * list alone but changes to an atom show in both.
	 */
	public ArrayList<Atom> customClone () {
		ArrayList<Atom> returnArr = new ArrayList<Atom>(size());
		for (Atom atom : this) {
			returnArr.add(atom);
		}
		return returnArr;
	}
	
	public String  customUnitPriceRounder(double unitPrice) {
		return PrecisionManager.customUnitPriceRounder(unitPrice);
	}
	
	public float getAtomRadiusUpperBound(){
		return atomRadiusUpperBound;
	}

	public float getAtomRadiusLowerBound(){
		return atomRadiusLowerBound;
	}

	/**
	 * Removes every occurrence of the " / unit" suffix text, wherever it appears.
	 */
	public String unitlessCleanUp(String string){
		return string.replace(" / unit", "");
	}
	
	/**
	 * quantity holds a unit price expressed in unit; clone builds a fresh copy with the same two
	 * values.
	 */
	class UnitPrice implements Cloneable {
		double quantity = 0.0;
		String unit = ""; 
		
		public UnitPrice(double quantity, String unit){
			super();
			this.quantity = quantity;
			this.unit = unit;
		}
		
		public UnitPrice(){
			this (0.0, "");
		}
		
		@Override
		public UnitPrice clone(){
			return new UnitPrice(quantity, unit);
		}
		
		public double getQuantity(){
			return quantity;
		}
		
		public String getUnit (){
			return unit;
		}
		
		public void setUnit(String unit){
			this.unit = unit;
		}
		
		public void setQuantity(double quantity){
			this.quantity = quantity;
		}
	}
	
	/**
	 * A candidate unit paired with copies of the master unit prices, which autoUnitConversion
	 * rewrites into that unit.
	 */
	class UnitAndUnitPriceArrayListPair extends ArrayList<UnitPrice> {
		
		private static final long serialVersionUID = 1L;
		String unit = "";		
		  
		public UnitAndUnitPriceArrayListPair (){
		}
		
		public UnitAndUnitPriceArrayListPair (String unit){
			this.unit = unit;
		}
		
		public UnitAndUnitPriceArrayListPair (String unit, ArrayList<UnitPrice> sourceArr){
			this.unit = unit;
			add (sourceArr);
		}
		
		public UnitAndUnitPriceArrayListPair (ArrayList<UnitPrice> sourceArr){
			add (sourceArr);
		}
		
		public void setUnit (String unit){
			this.unit = unit;
		}

		/**
		 * Overloads ArrayList.add: given a whole list it appends a clone of each element, and the
		 * inner add(price.clone()) resolves to the single-element add.
		 */
		public void add(ArrayList<UnitPrice> sArr){
			for (UnitPrice price : sArr) {
				add(price.clone());
			}			
		}
	
		public String getUnit(){
			return unit;
		}
	}
	
	/**
	 * Does nothing when the adjusted average is zero, which happens when no atom is comparable
	 * with a non-zero price; cheapest and equal flags then keep their old values. Otherwise each
	 * valid atom gets a queued radius, the cheapest gets the percent gap to the runner-up, and
	 * every atom at the cheapest price is flagged cheapest, or only equal when no runner-up was
	 * found.
	 */
	public void updateAtomRadii () {
		Atom cheapestAtom = null;
		int secondCheapestAtomIndex = 99; // 99 marks that no second cheapest atom was found

		double averageUnitPrice = getAverageUnitPrice();		
		averageUnitPrice = adjustAverageUnitPriceIfBoundaryViolated(averageUnitPrice);
		mNoOfAtomsValidForComparison = 0;
		if (averageUnitPrice != 0.0) {
		
		for(int i = 0; i< size(); i++){
			Atom atom = get(i);
			atom.setCheapestFlag(false);
			atom.setEqualFlag(false);
			
			if(atom.getUnitPrice() != 0 && atom.isComparable()) {
				float radius = calculateNewRadiusBasedOnUnitPrice(atom, averageUnitPrice);
				atom.setQueuedRadius(radius);
				mNoOfAtomsValidForComparison++;
				// Find the cheapest atom and set flag
				if (cheapestAtom == null) {
					cheapestAtom = atom;
				}
				else {
					// Atoms has different price
					if (cheapestAtom.getUnitPrice() > atom.getUnitPrice()) {
						// Descending prices 5, 4, 3 end with cheapest 3 at index 2 and runner-up
						// index 1, price 4; the stored index is the position just before the new
						// cheapest.
						cheapestAtom = atom;
						// If current index i = 4, code will store 3 Atom object as a second cheapest object
						secondCheapestAtomIndex = i-1;
					}
					else if (cheapestAtom.getUnitPrice() != atom.getUnitPrice()) {
						// A price above the cheapest also becomes the runner-up index.
						secondCheapestAtomIndex = i;
					}
				}
				
			}
		}
		boolean set = true;

		if (secondCheapestAtomIndex == 99) {
			set = false; 
		}
		else {
			Atom secondCheapestAtom = get(secondCheapestAtomIndex);
			double secondCheapestUnitPrice = secondCheapestAtom.getUnitPrice();
			double cheapestUnitPrice = cheapestAtom.getUnitPrice();
			double difference = Math.abs(cheapestUnitPrice-secondCheapestUnitPrice);
			// Gap as a percentage of the runner-up price: cheapest 3 and runner-up 4 give 25.
			double increasePercent = (difference*100)/secondCheapestUnitPrice;	
			cheapestAtom.setPercentDiff (increasePercent);
		}
		
		int cheapestCount = 0;
		for (int i = 0; i < size(); i++) {
			Atom atom = get(i);
			if(atom.getUnitPrice() != 0 && atom.isComparable()) {
				// check for other atoms with same unitPrice amount as cheapest one
				if (cheapestAtom.getUnitPrice() == atom.getUnitPrice()) {				
					if(set) {
						atom.setCheapestFlag(true);	
						atom.setPercentDiff(cheapestAtom.getPercentDiff());
						cheapestCount++;
					}
					// Since set flag is false - simply change boolean
					else {
						atom.setEqualFlag(true);
					}
				}
			}
		}
		
		// True also when all valid prices are equal, since no cheapest flags are set then.
		if (cheapestCount>1) mUniqueCheapestAtom = false;
		else mUniqueCheapestAtom = true;
		}
	}

	public boolean getUniqueCheapestAtomFlag(){
		return mUniqueCheapestAtom;
	}
	
	public int getNumberOfAtomsValidForComparison() {
		return mNoOfAtomsValidForComparison;
	}
	
	/**
	 * Recomputes the mean over valid atoms, replacing the price of any atom whose radius at avg
	 * hits a bound. With commonRadius 205, lower bound 108 and avg 2.0, a lower-bound hit counts
	 * as 2.0 * (2 - 108/205), about 2.95; an upper-bound hit at 385.7 counts as about 0.24. No
	 * valid atoms gives 0.0.
	 */
	public double adjustAverageUnitPriceIfBoundaryViolated(double avg){
		double[] aryQueuedUP = new double[size()]; // New atom total
		double unitPriceTotal = 0.0;
		int i = 0;
		for(Atom atom : this) {
			double unitPrice = atom.getUnitPrice();
			if(unitPrice != 0 && atom.isComparable()) {
				int boundaryTestResult = boundaryTest(atom, avg);
				if (boundaryTestResult == 1) {// LowerBound Violation!
					double newUnitPrice = calculateUnitPriceGivenLBViolation(avg);
					unitPrice = newUnitPrice;
				}
				else if (boundaryTestResult == 2) { // Upper boundary violation
					double newUnitPrice = calculateUnitPriceGivenUBViolation(avg);
					unitPrice = newUnitPrice;
				}
				aryQueuedUP[i] = unitPrice;

				unitPriceTotal += aryQueuedUP[i];
				i++;
				}
			}

		double adjustedAvg = 0.0;
		if (i!=0)  adjustedAvg = unitPriceTotal/i;
		else adjustedAvg = 0.0;

		return adjustedAvg;
	}
	
	/**
	 * Inverts the radius formula without the exaggeration factor: a radius equal to commonRadius
	 * gives avg, and half of commonRadius gives 1.5 * avg.
	 */
	public double calculateBoundaryAdjustedUnitPrice(float radius, double avg){
		return  (avg*(2-(radius/commonRadius)));
	}
	
	public double calculateUnitPriceGivenLBViolation(double avg){
		//adjust average unit price
		return calculateBoundaryAdjustedUnitPrice(getAtomRadiusLowerBound(), avg);
	}
	public double calculateUnitPriceGivenUBViolation(double avg){
		//adjust average unit price
		return calculateBoundaryAdjustedUnitPrice(getAtomRadiusUpperBound(), avg);
	}
	
	/**
	 * Tests every atom, priced or not, and returns 0 for no hit, 1 for a lower-bound hit only, 2
	 * for an upper-bound hit only and 3 for both.
	 */
	public int boundaryTest(double avg){
		boolean violatedLB = false, violatedUB = false;
		for(Atom atom : this) {
			float radius = calculateNewRadiusBasedOnUnitPrice(atom, avg);
			if (radius <= getAtomRadiusLowerBound()) violatedLB = true;
			else if (radius >= getAtomRadiusUpperBound()) violatedUB = true;
		}

		int result = 0;
		if (violatedLB) {
			if (violatedUB) {
				// Handling double boundary violation
				result = 3;
			}
			else {
				result = 1;
			}
		}
		else if (violatedUB) result = 2;
		
		
		return result;

	}
	
	/**
	 * Same codes for one atom; its single radius is checked against the lower bound first, so it
	 * yields 0, 1 or 2.
	 */
	public int boundaryTest(Atom atom, double avg){
		boolean violatedLB = false, violatedUB = false;
			float radius = calculateNewRadiusBasedOnUnitPrice(atom, avg);
			// calculateNewRadiusBasedOnUnitPrice clamps to the bounds, so a clamped radius equals
			// a bound exactly and the inclusive tests catch it.
			if (radius <= getAtomRadiusLowerBound()) violatedLB = true;
			else if (radius >= getAtomRadiusUpperBound()) violatedUB = true;

		int result = 0;
		if (violatedLB) {
			if (violatedUB) {
				// Handling double boundary violation
				result = 3;
			}
			else {
				result = 1;
			}
		}
		else if (violatedUB) result = 2;
		
		
		return result;

	}
	
	/**
	 * Radius is commonRadius * (1 - 2 * (price - avg) / avg), clamped to the bounds, so cheaper
	 * atoms grow. With commonRadius 205 and avg 2.0, price 1.5 gives 307.5 and price 2.5 gives
	 * 102.5, clamped up to 108 on a 1080 wide screen. avg must be non-zero, as updateAtomRadii
	 * checks before calling.
	 */
	public float calculateNewRadiusBasedOnUnitPrice(Atom atom, double avg){
		double diff = (atom.getUnitPrice() - avg)/avg;
		double percentDifference =  diff * RADIUS_EXAGGERATION_FACTOR;

		// Change the percentage based radius sign
		float difference = (float) (commonRadius * percentDifference);
		float fQueuedRadius = commonRadius - difference;

		// Screen Boundary Check
		float ub = getAtomRadiusUpperBound();
		float lb = getAtomRadiusLowerBound();
	
		if (fQueuedRadius > ub) fQueuedRadius = ub;
		else if (fQueuedRadius < lb) fQueuedRadius = lb;
		
		return fQueuedRadius;
	}
	
	
	
	/**
	 * Mean of the non-zero unit prices of comparable atoms; 0.0 when there are none.
	 */
	public double getAverageUnitPrice(){
		double unitPriceTotal = 0.0;
		int i = 0;
		for(Atom atom : this) {
			double unitPrice = atom.getUnitPrice();
			if(unitPrice != 0 && atom.isComparable()) {
				unitPriceTotal += unitPrice;
				i++;
			}
		}

		double averageUnitPrice = 0.0;
		if (i>0) averageUnitPrice = unitPriceTotal/i; 
		return averageUnitPrice;
	}
	
	public int getWholeNumber(double doubleNum){
		return PrecisionManager.getWholeNumber(doubleNum);
	}
	
	public String getDecimalNumberStr(double doubleNum){
		return PrecisionManager.getDecimalNumberStr(doubleNum);
	}

	/**
	 * Saves the master category by its toString and each atom's info under ATOM_ plus its id.
	 */
	public void onSave (Bundle savedInstanceState) {
		savedInstanceState.putString(MASTER_CATEGORY, getMasterCategory().toString());		
		for(Atom atom : this){
			String key = "ATOM_"+atom.id;
			savedInstanceState.putStringArray(key, atom.getSavedInfoInStrArr());
		}
	}
	
	/**
	 * Restores by id, so atoms must carry the same ids as when saved; a missing key hands a null
	 * array to the atom. refresh then rebuilds order, strings and radii.
	 */
	public void onRestore (Bundle resumedInstanceState) {
		setMasterCategory(resumedInstanceState.getString(MASTER_CATEGORY));
		for(Atom atom : this){
			String key = "ATOM_"+atom.id;
			atom.setInfoBasedOnStrArr(resumedInstanceState.getStringArray(key));
		}
		refresh();
	}
	
    /**
     * Straight-line distance between the two atom centers.
     */
    public double distanceInBetween(Atom a, Atom b){
    	double a_xDiff = a.x - b.x;
    	double a_yDiff = a.y - b.y;
    
    	double a_squared = Math.pow(a_xDiff, 2) + Math.pow(a_yDiff, 2);
    	double distance = Math.sqrt(a_squared);
    	
    	return distance;
    }
    

    
    /**
     * Angle of the atom around the screen center in degrees, turned by -90. With y growing
     * downward, an atom straight below the center gives 0, one to the right gives -90, one above
     * gives -180 and one to the left gives 90.
     */
    public double calcAngleFromCenter(Atom a) {
    	Point center = mScreenManager.getScreenCenter();
    	double a_xDiff = a.x - center.x;
    	double a_yDiff = a.y - center.y;

    	double angle = Math.atan2(a_yDiff, a_xDiff);
    	angle =  Math.toDegrees(angle) - 90;

    	return angle;
    }
}

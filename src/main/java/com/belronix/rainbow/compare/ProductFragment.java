/*
 * Edits one product, an atom looked up by id in the shared AtomManager. Its price, quantity, unit
 * and name fields write each change back to the atom and redraw a per-unit price. The atom id
 * comes from the constructor or the saved-instance bundle, and onCreateView must inflate the
 * layout before onActivityCreated finds views and fills them from the atom. Picking a unit from a
 * list dialog sets the atom's category and may change a master category kept in the AtomManager
 * for all atoms, asking the user first when the two disagree. Saving rebuilds the atom's unit
 * price strings, and exiting asks the host ProductEditActivity to save and then finishes it.
 */
package com.belronix.rainbow.compare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belronix.app.RainbowDialog;
import com.belronix.generic.Assert;
import com.belronix.generic.ChakLog;

import java.text.DecimalFormat;

public class ProductFragment extends Fragment {
	private static final boolean DEBUG = false;
	/**
	 * Bundle key under which onSaveInstanceState stores the atom id and onActivityCreated reads it
	 * back.
	 */
	private static final String ATOM_ID = "ATOM_ID";
	public static final String TAG = ProductFragment.class.getSimpleName();

	/**
	 * Product categories; getName gives display labels, where MISC reads "MISCELLANEOUS" and
	 * UNITLESS reads "NO UNIT". DEFAULT stands for a master category that has not been set yet.
	 */
	public enum CATEGORY {
		WEIGHT, LENGTH, VOLUME, MISC, UNITLESS, DEFAULT;
		public String getName() {
			String result = "";
			switch(this) {
			case WEIGHT:
				result = "WEIGHT";
				break;
			case LENGTH:
				result = "LENGTH";
				break;
			case VOLUME:
				result = "VOLUME";
				break;
			case MISC:
				result = "MISCELLANEOUS";
				break;
			case UNITLESS:
				result = "NO UNIT";
				break;
			case DEFAULT:
				result = "DEFAULT";
				break;
			default:
				break;
			}
			return result;
		}
	}

	// Unit Conversion
	UnitManipulator unitManipulator;

	// Atom manager
	AtomManager atomManager;

	// Categories saving
	CATEGORY mCategory;

	//Product View
	View productView = null;

	// Views that reference input layout UI
	EditText edtPrice, edtName, edtQty, edtUnits;
	ImageButton ibNameEdit, ibNameAccept, ibNameCancel;
	TextView lUnitPrice, txtUnitPrice, txtName;
	Button btnPrevious, btnInputDetails, btnNext, btnInputOk;
	LinearLayout inputLayout;
	Dialog mDialogUnits, mDialogCategoryChange;
	UnitAdapter mUnitAdapter;

	// Holds the active atom which this ProductFragment manages
	Atom activeAtom; 

	// Current product input field price, quantity, and units
	String oldPriceStr, oldQtyStr, units = "";
	String unitPriceStr = "";
	/**
	 * Values parsed from the price and quantity boxes; 0 stands for both an empty box and a typed
	 * zero.
	 */
	double price = 0, qty = 0;

	// Activity lifecycle callbacks
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Check for state to restore
		if(savedInstanceState != null) {
			// The restored id replaces the constructor value, because a recreated fragment is
			// built with the no-argument constructor and would otherwise keep id 0.
			atomId = savedInstanceState.getInt(ATOM_ID);
		}

		// Retrieve atom manager
		atomManager = AtomManager.getInstance(getActivity());

		// Retrieve active atoms 
		activeAtom = atomManager.getAtomById(atomId);

		// Get unit manipulator
		unitManipulator = UnitManipulator.getInstance();

		// Setup input
		setupInputLayout();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// productView must be assigned here, before onActivityCreated runs, since setupInputLayout
		// finds every view through it.
		productView = inflater.inflate(R.layout.input_layout, null);

		return productView;
	}

	// Create product and input
	private int atomId = 0;
	/**
	 * No-argument constructor used when the framework recreates the fragment; atomId stays 0 until
	 * onActivityCreated restores it.
	 */
	public ProductFragment() {	

	}

	public ProductFragment(int id) {
		atomId = id;
	}

	// Create views and formatting
	public void setupInputLayout() {
		inputLayout = (LinearLayout)productView.findViewById(R.id.input_layout);
		lUnitPrice = (TextView)productView.findViewById(R.id.lbl_unit_price);
		txtUnitPrice = (TextView)productView.findViewById(R.id.txt_unit_price);
		edtUnits = (EditText)productView.findViewById(R.id.edt_unit);
		edtPrice = (EditText)productView.findViewById(R.id.edt_price);
		edtQty = (EditText)productView.findViewById(R.id.edt_qty);
		edtName = (EditText)productView.findViewById(R.id.edt_product);
		// The Done key accepts the name edit; returning true consumes every editor action, Done or
		// not.
		edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					acceptEditProductName();
				}
				return true;
			}
		});

		// Product name edit
		txtName = (TextView)productView.findViewById(R.id.product_edit_txt_product_name);
		ibNameEdit = (ImageButton)productView.findViewById(R.id.product_edit_ib_edit_prod_name);
		ibNameAccept = (ImageButton)productView.findViewById(R.id.product_edit_ib_accept_name_edit);
		ibNameCancel = (ImageButton)productView.findViewById(R.id.product_edit_ib_cancel_name_edit);
		ibNameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initEditProductName();
			}
		});

		// Product name text view
		txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initEditProductName();
			}
		});

		ibNameAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptEditProductName();
			}
		});
		ibNameCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEditProductName();
			}
		});

		// Functionality for text editing
		edtPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence oldPrice, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The price is parsed into the field first because the refresh reads price and qty
				// from the fields, not from the text.
				updatePrice(s);
				refreshInputViewUnitPrice();
			}
		});

		edtQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				updateQty(s);
				refreshInputViewUnitPrice();
			}
		});

		btnInputOk = (Button)productView.findViewById(R.id.btn_visualize);
		btnInputOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitInputMode();
			}
		});

		// The host must be a ProductEditActivity; the two typefaces are read from its fields.
		ProductEditActivity productEditAct = (ProductEditActivity)getActivity();
		Typeface tf = productEditAct.tf;
		Typeface tfRobotoBoldCondensed = productEditAct.tfRobotoBoldCondensed;
		txtName.setTypeface(tfRobotoBoldCondensed);
		lUnitPrice.setTypeface(tf);
		txtUnitPrice.setTypeface(tfRobotoBoldCondensed);

		edtUnits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchUnitSelectMenu(v);
			}
		});

		edtUnits.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Any text change, including one from setUnits, refreshes units and redraws the
				// price with the unit suffix.
				units = edtUnits.getText().toString();
				updateUnitPriceTogetherWithUnit();
			}
		});
		
		// Runs last so the watchers registered above already react to the text it puts in the
		// boxes.
		setupInputView();
	}

	public void setupInputView() {
		setInputLayoutColor(activeAtom.color);
		
		setInputViewPrice(activeAtom.getPrice());
		setInputViewQty(activeAtom.getQty());
		// Called after price and quantity are shown, because setInputViewUnit checks whether those
		// boxes are empty.
		setInputViewUnit(activeAtom);

		String productName = activeAtom.getName();
		// An atom with an empty name is shown under its generic name.
		if (!(productName.length() > 0)) {
			productName = activeAtom.getGenericName();
		}
		setName(productName);

		refreshInputViewUnitPrice();
	}


	// Retrieves price from the EditText box
	public void updatePrice() {
		updatePrice(edtPrice.getText().toString());
	}

	// Updates atom price, overloaded with CharSequence, Editable, and no passing parameters
	public void updatePrice(Editable editable) {
		updatePrice(editable.toString());
	}
	public void updatePrice(CharSequence charSeq) {
		updatePrice(charSeq.toString());
	}
	public void updatePrice(String priceStr) {
		String temp = StringProcessor.process(priceStr);
		// An empty or "0" result leaves price at 0; for example, a processed "2.5" gives 2.5. The
		// value is then copied into the atom when one is loaded.
		if (!temp.equals("0") && temp.length() > 0) {
			price = Double.valueOf(temp);
		} else {
			price = 0;
		}
		if (activeAtom != null) {
			activeAtom.setPrice(price);
		}
	}

	// Retrieves qty from the EditText box
	public void updateQty() {
		updateQty(edtQty.getText().toString());
	}

	// Updates atom quantity, overloaded with CharSequence, Editable, and no passing parameters
	public void updateQty(Editable editable) {
		updateQty(editable.toString());
	}
	public void updateQty(CharSequence charSeq) {
		updateQty(charSeq.toString());
	}
	public void updateQty(String qtyStr) {
		// Commas become dots so a locale-style "1,5" parses as 1.5.
		String temp = qtyStr.replace(",", ".");

		if (!temp.equals("0") && temp.length() > 0) {
			// Text that is no number yet, such as a lone ".", counts as no quantity.
			try {
				qty = Double.valueOf(temp);
			} catch (NumberFormatException e) {
				qty = 0;
			}
		} else {
			qty = 0;
		}
		if (activeAtom != null) {
			activeAtom.setQty(qty);
		}
	}

	// Display unit price in input view
	public void refreshInputViewUnitPrice() {	
		// With zero quantity the text stays "$ 0.00" without a unit, and no division happens. For
		// example, price 3 and qty 2 with units "kg" give 1.5, passed through PrecisionManager's
		// rounding and followed by " / kg".
		String unitPrice = "$ 0.00"; 
		if (qty != 0) {
			double unitPriceDbl = price / qty; 
			ChakLog.d(TAG, "Dividing price " + price + " by qty " + qty);
			ChakLog.d(TAG, "Raw double unit Price is " + unitPriceDbl);

			unitPrice = "$ " + customUnitPriceRounder(unitPriceDbl);	
			if (units.length() > 0) unitPrice += " / " + units;
			else unitPrice += " / unit";

			ChakLog.d(TAG, "Unit Price is now " + unitPrice);
		}
		setUnitPrice(unitPrice);
	}

	// Calculate unit price based on qty and price.
	public double calculateUnitPriceWithoutUnit() {
		// Returns 0 instead of dividing when qty is 0.
		return qty != 0 ? price / qty : 0;
	}

	// Extracts name to save into atom
	public String getNameInInputView() {
		return edtName.getText().toString();
	}

	public void saveInfoToAtom() {
		saveInfoToAtom(false);
	}

	// Takes info from input fields and saves into atom held in this fragment
	public void saveInfoToAtom(boolean skipCategoryPrompt) {
		ChakLog.d(TAG, inputLayout == null ? "Input layout is nullm # " + activeAtom.id : "Save input info to atom # " + activeAtom.id);
		
		// Save name
		String name = getNameInInputView();
		// An empty name box leaves the atom's existing name unchanged.
		if(name.length() > 0)
			activeAtom.setName(name);
		
		// Save unit price
		double unitPriceWithoutUnit = calculateUnitPriceWithoutUnit();
		String unit = getUnits();
		// The raw quotient is stored; only the string forms below are rounded.
		activeAtom.setUnitPrice(unitPriceWithoutUnit);
		ChakLog.d(TAG, false, "Unit price saved is " + unitPriceWithoutUnit);
		ChakLog.d(TAG, false, "Input unit is " + unit);

		// The category is settled before the unit strings are built, with the dialog suppressed
		// when skipCategoryPrompt is true.
		updateCategory(unit, skipCategoryPrompt);

		ChakLog.d(TAG, false, "Unit to use is " + activeAtom.getUnit());

		// Update unit price
		if (unit.length() > 0)
		{
			// A unit in the box is written to the atom with the price string; with no unit the
			// atom's unit is left as it was and the string ends in " / unit".
			activeAtom.setUnitPriceStr("$ " + customUnitPriceRounder(unitPriceWithoutUnit) + " / " + unit);
			activeAtom.setUnit(unit);			
		}
		else activeAtom.setUnitPriceStr("$ " + customUnitPriceRounder(unitPriceWithoutUnit) + " / unit");
		ChakLog.d(TAG, false, "unit price (2) " + activeAtom.getUnitPriceStr());

		// Save converted unit price
		if (activeAtom.useConvertedUnit) { // Unit price also should be converted
			UnitBuilder unitBuilder = UnitBuilder.getInstance();
			// Factor between the unit in the box and the unit the atom now reports; the assertion
			// demands it be positive before it is used as a divisor.
			double cF = unitBuilder.getConversionFactor(unit, activeAtom.getUnit());
			ChakLog.d(TAG, false, "Atom id " + activeAtom.id + " Conversion factor from/to ( " + unit + " / " + activeAtom.getUnit() + " ): " + cF);
			Assert.isTrue(cF > 0, "Non-positive conversion factor");

			// For example, a unit price of 2.0 and a factor of 1000 give 0.002. The converted
			// string uses Double.toString, so it is not rounded.
			double newUnitPrice = unitPriceWithoutUnit / cF;
			activeAtom.setConvertedUnitPrice(newUnitPrice);
			activeAtom.setConvertedUnitPriceStr("$ " + Double.toString(newUnitPrice) + " / " + unit);
		}
		ChakLog.d(TAG, false, "unit price (3) " + activeAtom.getUnitPriceStr());
	}



	/**
	 * Rounding and formatting come from PrecisionManager; every unit price string in this class
	 * goes through here.
	 */
	public String customUnitPriceRounder(double unitPrice) {
		return PrecisionManager.customUnitPriceRounder(unitPrice);
	}

	// Sets the unit price value and displays it
	public void setUnitPrice(double unitPrice) {
		txtUnitPrice.setText("$ " + customUnitPriceRounder(unitPrice));
	}

	public void setUnitPrice(String unitStr) {
		txtUnitPrice.setText(unitStr);
	}

	// Detects whether unit category is different than what has already been detected
	// Regular updateCategory method - category change prompt enabled
	public void updateCategory(String unit) {
		updateCategory(unit, false);
	}
	
	// Detects whether unit category is different than what has already been detected
	// Calls Alert dialog for user to choose if new category is different than what he would like to use
	public void updateCategory(String unit, boolean skipCategoryPrompt) {
		// The atom's category is set first; the master category shared in the AtomManager is
		// reconciled after that.
		CATEGORY newCategory = getCategoryBasedOnUnit(unit);

		ChakLog.d(TAG, false, "Current master category is " + getMasterCategory().getName());
		ChakLog.d(TAG, false, "New category is " + newCategory.getName() + " evaluted from unit " + unit);
		
		// A unitless result is stored only when the atom already has a nonzero unit price, so an
		// atom with no price keeps its previous category.
		if (newCategory.equals(CATEGORY.UNITLESS)) {
			if (activeAtom.getUnitPrice() != 0) {
				activeAtom.setCategory(CATEGORY.UNITLESS);
			}
		} else {
			activeAtom.setCategory(newCategory);
		}

		// The first atom categorized while the master is DEFAULT sets the master category without
		// a prompt.
		if (getMasterCategory().equals(CATEGORY.DEFAULT)) {
			setMasterCategory(newCategory);
		} else {
			// A differing category is adopted silently when the AtomManager reports
			// hasSameCategory; otherwise the user is asked, unless prompting is skipped.
			if (!newCategory.equals(getMasterCategory()) && !skipCategoryPrompt) {
				if (atomManager.hasSameCategory()) {
					setMasterCategory(newCategory);
				} 
				else {
					promptCategorySelect(newCategory, (ProductEditActivity) getActivity());
				}
			}
		}
	}

	// Updates unit price and displays together with the unit text
	public void updateUnitPriceTogetherWithUnit() {
		// Unlike refreshInputViewUnitPrice, zero quantity shows the rounded 0 here, and an empty
		// unit adds no suffix at all.
		double unitPriceWithoutUnit = calculateUnitPriceWithoutUnit();

		unitPriceStr = "$ " + customUnitPriceRounder(unitPriceWithoutUnit);
		if (getUnits().length() > 0) unitPriceStr += " / " + getUnits();
		setUnitPrice(unitPriceStr);
	}

	// Rounds double for only two decimals
	public double roundTwoDecimals(double d)
	{
		// "#.##" keeps at most two decimals, for example 3.14159 gives "3.14"; a locale comma is
		// turned into a dot so Double.valueOf can parse it.
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		return Double.valueOf(twoDForm.format(d).replace(",", "."));
	}

	// View manipulation methods
	public void setUnits(String unit) {
		// Setting the text fires the units watcher, which updates the units field and the price
		// display.
		edtUnits.setText(unit);
	}

	/**
	 * Returns the cached field, not a fresh read of the edit box.
	 */
	public String getUnits() {
		return units;
	}

	public void setPrice(String price) {
		edtPrice.setText(price);
	}

	public void setQty(String qty) {
		edtQty.setText(qty);
	}

	/**
	 * Returns the raw text, which may be empty.
	 */
	public String getPrice() {
		return edtPrice.getText().toString();
	}

	public String getQty() {
		return edtQty.getText().toString();
	}

	public void setMasterCategoryBasedOnUnit(String unit) {
		unitManipulator.getCategory(unit);
		setMasterCategory(getCategoryBasedOnUnit(unit));
	}

	// Maps the unit's category name to a CATEGORY; null when the name is not recognized
	public CATEGORY getCategoryBasedOnUnit(String unit) {
		// Only "Misc" depends on the unit itself: an empty unit string maps to UNITLESS, any other
		// to MISC.
		String category = unitManipulator.getCategory(unit);
		CATEGORY result = null;

		if (category.equals("Weight")) {
			result = CATEGORY.WEIGHT;
		} else if (category.equals("Volume")) {
			result = CATEGORY.VOLUME;
		} else if (category.equals("Length")) {
			result = CATEGORY.LENGTH;
		} else if (category.equals("Misc")) {
			if (!unit.equals("")) {
				result = CATEGORY.MISC;
			} else {
				result = CATEGORY.UNITLESS;
			}
		}
		return result;
	}

	// Gets current master ProductAdapter category
	public CATEGORY getMasterCategory() {
		return atomManager.getMasterCategory();
	}

	// Sets current master ProductAdapter category
	public void setMasterCategory(CATEGORY category) {
		atomManager.setMasterCategory(category);
	}

	// Unit selection menu
	public void launchUnitSelectMenu(final View v) {
		// The dialog and its adapter are built once, on the first tap, and reused for later taps.
		if (mDialogUnits == null) {
			mDialogUnits = new Dialog(v.getContext());
			mDialogUnits.setTitle("Choose units");
			mDialogUnits.setContentView(R.layout.dialog_units);

			ListView listview = (ListView) mDialogUnits.findViewById(R.id.dialog_units_listview);

			// This button only dismisses the dialog, without picking a unit.
			Button btnOk = (Button) mDialogUnits.findViewById(R.id.dialog_units_btnCancel);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogUnits.dismiss();
				}
			});

			// Custom adapter
			if (mUnitAdapter == null) {
				mUnitAdapter = new UnitAdapter(v.getContext());
			}
			listview.setAdapter(mUnitAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id)
				{
					// The unit comes from the adapter row at the tapped position and is applied
					// before the dialog closes.
					String unit = mUnitAdapter.getUnit(pos);
					process(unit);
					mDialogUnits.dismiss();
				}
			});
		}
		mDialogUnits.show();
	}

	/**
	 * The box is set first so the watcher updates units; the atom's unit is then set, and the
	 * category is checked with prompting allowed.
	 */
	public void process(String unit) {
		setUnits(unit);
		activeAtom.setUnit(unit);
		updateCategory(unit);
	}

	public void promptCategorySelect(final CATEGORY newCategory, ProductEditActivity productEditActivity) {
		// Yes sets the master category and asks the AtomManager to refresh; No only closes the
		// dialog and leaves the master as it was.
		DialogInterface.OnClickListener categoryDialogOnClickListener =
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					ChakLog.d(TAG, "Atom # " + activeAtom.id + " prompts for master category and is set to " + String.valueOf(newCategory));
					atomManager.setMasterCategory(newCategory);
					atomManager.refresh();

					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		// The message names the current master category and the proposed one by their display
		// labels.
		String dialogTitle = "Change category from " + getMasterCategory().getName() + " to " + newCategory.getName() + " ?";

		RainbowDialog.Builder builder = new RainbowDialog.Builder(getActivity());
		builder
		.setTitle("Change category?")
		.setMessage(dialogTitle)
		.setPositiveButton("Yes", categoryDialogOnClickListener)
		.setNegativeButton("No", categoryDialogOnClickListener)
		.show();
		
	}



	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);		
		ChakLog.d(TAG, "onSaveInstanceState");

		// Saves atom Id
		savedInstanceState.putInt(ATOM_ID, activeAtom.id);

		// Save input view info
		saveInfoToAtom();
	}

	// This saves Product Fragment atom's info into a string
	public String[] getInputInfoStrArr() {
		// Index layout shared with setInputInfo: name, price, quantity, unit.
		int NAME = 0;
		int PRICE = 1;
		int QTY = 2;
		int UNIT = 3;

		String[] infoStr = new String[4];
		infoStr[NAME] = getNameInInputView();
		infoStr[PRICE] = getPrice();
		infoStr[QTY] = getQty();
		infoStr[UNIT] = getUnits();

		return infoStr;
	}

	/**
	 * Expects an array of at least four strings in the order produced by getInputInfoStrArr;
	 * setting price, quantity and unit fires their watchers.
	 */
	public void setInputInfo(String[] infoStr) {
		int NAME = 0;
		int PRICE = 1;
		int QTY = 2;
		int UNIT = 3;

		setName(infoStr[NAME]);
		setPrice(infoStr[PRICE]);
		setQty(infoStr[QTY]);
		setUnits(infoStr[UNIT]);
	}

	// This ends input editing mode in the app
	public void exitInputMode() {
		// The save is requested while the activity is still running; overridePendingTransition
		// follows finish to choose the exit animation.
		requestAtomInfoSave();
		getActivity().finish(); 

		// Activity transition
		getActivity().overridePendingTransition(R.animator.mainfadein, R.animator.splashfadeout);
	}

	public void resetCategory() {
		setMasterCategory(CATEGORY.DEFAULT);
	}

	public void setInputViewPrice(double val) {
		// A zero value is shown as an empty box, which updatePrice reads back as 0.
		if (val != 0) {
			edtPrice.setText(Double.toString(val));
		} else {
			edtPrice.setText("");
		}
	}

	public void setInputViewQty(double val) {
		if (val != 0) {
			edtQty.setText(Double.toString(val));
		} else {
			edtQty.setText("");
		}
	}

	public void setInputViewUnit(Atom atom) {
		// The unit starts from the atom's original unit; an empty one may be replaced below by a
		// unit shared by the other atoms.
		String unit = atom.getOriginalUnit();
		if (!(unit.length() > 0) && !(getQty().length() > 0) && !(getPrice().length() > 0)) {
			// Unspecified unit, unspecified qty, unspecified price:
			// Override unit to same specified unit for all others if all others are the same
			if (atomManager.getNumberOfActiveAtoms() >= 1 && atomManager.getMasterCategory() != CATEGORY.DEFAULT 
					&& atomManager.getMasterCategory() != CATEGORY.UNITLESS) 
				unit = atomManager.getUnitIfAllUnitEqual(atom);
		}
		setUnits(unit);
	}

	public void setName(String name) {
		txtName.setText(name);
	}

	public void setInputLayoutColor(int color) {
		// The background is the atom color with its HSV value raised by half.
		inputLayout.setBackgroundColor(lighten(color, 0.5));
	}
	
	/**
	 * Multiplies the HSV value by 1 + percent, for example 0.4 to 0.6 with 0.5;
	 * Color.HSVToColor(float[]) returns an opaque color, so any alpha in the input is dropped.
	 */
	public static int lighten(int color, double percent) {
		float[] hsv = new float[3];
	    Color.colorToHSV(color, hsv);
	    hsv[2] *= 1+percent;
	    return Color.HSVToColor(hsv);
	}

	/**
	 * Swaps the label and edit button for the edit box and accept/cancel buttons, loading the box
	 * with the name now shown.
	 */
	public void initEditProductName() {
		ibNameEdit.setVisibility(View.GONE);
		txtName.setVisibility(View.GONE);
		edtName.setText(txtName.getText());

		ibNameAccept.setVisibility(View.VISIBLE);
		ibNameCancel.setVisibility(View.VISIBLE);
		edtName.setVisibility(View.VISIBLE);

	}

	public void cancelEditProductName() {
		exitEditProductName();
	}

	public void acceptEditProductName() {
		String newName = edtName.getText().toString();
		// An empty entry is replaced by the atom's generic name before it is shown.
		if (!(newName.length() > 0)) {
			newName = activeAtom.getGenericName();
		}
		setName(newName);

		exitEditProductName();
	}

	public void exitEditProductName() {
		// The edit box is what gets saved, so it is left holding the name shown: the accepted
		// one, the generic one for an empty entry, or the old one on cancel.
		edtName.setText(txtName.getText());
		ibNameAccept.setVisibility(View.GONE);
		ibNameCancel.setVisibility(View.GONE);
		edtName.setVisibility(View.GONE);

		
		ibNameEdit.setVisibility(View.VISIBLE);
		txtName.setVisibility(View.VISIBLE);
	}
	

	// Returns the hosting activity as a ProductEditActivity
	public ProductEditActivity getProductEditActivity() {
		// Cast assumes the host activity is a ProductEditActivity, as setupInputLayout does.
		return (ProductEditActivity) getActivity();
	}
	
	// Requests parent (activity) to save the atom
	public void requestAtomInfoSave() {
		// Saving the atom is left to the activity; this fragment only asks for it.
		getProductEditActivity().saveAtomInfo();
	}
	
	/// Wrappers for methods in the parent activity
	public FragmentManager getSupportFragmentManager() {
		// These wrappers need an attached activity; getActivity is called on every use.
		return getActivity().getSupportFragmentManager();
	}
	
	public FragmentTransaction getSupportFragmentTransaction() {
		// Each call begins a new transaction, which the caller has to commit.
		return getActivity().getSupportFragmentManager().beginTransaction();
	}
	
	public MenuInflater getMenuInflater() {
		return getActivity().getMenuInflater();
	}
	
	public LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}
}

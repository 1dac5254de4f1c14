/*
 * Drives ProductEditActivity under Robolectric: each test starts the editor with an intent
 * carrying an atom id, finds pager pages by their fragment tag, and works a ProductFragment's
 * price, quantity, name and unit widgets. The unit and OK tests also read AtomManager or the main
 * activity to see that edits reach the products. setUp clears the AtomManager singleton so every
 * test starts from empty products.
 */
package com.belronix.rainbow.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	ProductEditActivity editor;

	@Before
	public void setUp() throws Exception {
		Device.freshAtoms();
	}

	private void startEditor(Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible; the
		// idle afterwards runs posted work such as the pager's first fragment transaction.
		editor = Robolectric.buildActivity(ProductEditActivity.class, intent).setup().get();
		Device.idle();
	}

	private void startEditor(int atomId) {
		startEditor(new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class)
				.putExtra(RainbowCompareActivity.ATOM_ID, atomId));
	}

	private ProductFragment page(int position) {
		// Idling first lets a pending fragment transaction commit, since findFragmentByTag cannot
		// see a page before that.
		Device.idle();
		return (ProductFragment) editor.getSupportFragmentManager()
				.findFragmentByTag(FragmentPagerAdapter.makeFragmentName(editor.viewPager.getId(), position));
	}

	private static void pickUnit(ProductFragment page, String symbol) {
		// The click opens the unit dialog; rows are matched by the symbol from mUnitAdapter rather
		// than by row text, and the first match is clicked with its index as both position and id.
		page.edtUnits.performClick();
		ListView list = (ListView) page.mDialogUnits.findViewById(R.id.dialog_units_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (page.mUnitAdapter.getUnit(i).equals(symbol)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Reached only when no row has the symbol, so a misspelled unit fails the test at once
		// instead of picking nothing.
		throw new AssertionError("no unit " + symbol);
	}

	private static void type(ProductFragment page, String price, String qty) {
		page.edtPrice.setText(price);
		page.edtQty.setText(qty);
	}

	@Test
	public void editorShowsUnitPriceEditsNameSwipesAndExplainsSwipeOnce() {
		startEditor(0);
		Dialog swipeHelp = ((android.support.v4.app.DialogFragment) editor.getSupportFragmentManager()
				.findFragmentByTag("OneTimeProdEdTag")).getDialog();
		// The one-time swipe help is a DialogFragment kept under the tag "OneTimeProdEdTag".
		assertEquals("Right/Left Swipe", shadowOf(swipeHelp).getTitle());

		ProductFragment page = page(0);
		type(page, "3", ".");
		// A quantity of just "." yields $ 0.00; with 3 and 2 the label shows 1.50 per "unit"
		// because no unit has been chosen yet.
		assertEquals("$ 0.00", page.txtUnitPrice.getText().toString());
		type(page, "3", "2");
		assertEquals("$ 1.50 / unit", page.txtUnitPrice.getText().toString());

		page.ibNameEdit.performClick();
		assertEquals(View.VISIBLE, page.edtName.getVisibility());
		// The edit box opens holding the current name, which for atom 0 is the default "Product
		// A".
		assertEquals("Product A", page.edtName.getText().toString());
		page.edtName.setText("Milk");
		page.ibNameAccept.performClick();
		assertEquals("Milk", page.txtName.getText().toString());
		assertEquals(View.GONE, page.edtName.getVisibility());

		page.txtName.performClick();
		page.edtName.setText("Juice");
		// Cancel keeps the last accepted name and puts it back into the input, dropping "Juice".
		page.ibNameCancel.performClick();
		assertEquals("Milk", page.txtName.getText().toString());
		assertEquals("Milk", page.getNameInInputView());

		page.txtName.performClick();
		page.edtName.setText("");
		// The IME done action on an empty name falls back to the default name and shows the name
		// label again.
		page.edtName.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Product A", page.txtName.getText().toString());
		assertEquals("Product A", page.getNameInInputView());
		assertEquals(View.VISIBLE, page.txtName.getVisibility());

		for (int position = 1; position < 4; position++) {
			editor.viewPager.setCurrentItem(position);
			// Pages 1 to 3 belong to products B to D; charAt picks the letter for each position.
			assertEquals("Product " + "ABCD".charAt(position), page(position).txtName.getText().toString());
		}
		assertEquals(4, editor.viewPagerAdapter.getCount());

		startEditor(1);
		// A second start finds no fragment under that tag, so the swipe help shows only once.
		assertNull(editor.getSupportFragmentManager().findFragmentByTag("OneTimeProdEdTag"));
	}

	@Test
	public void unitChooserSetsTheUnitAndAnotherCategoryAsksToChange() {
		AtomManager manager = AtomManager.getInstance(RuntimeEnvironment.getApplication());
		// Atom 1 holds kg under a WEIGHT master category, so the editor's unit choice can clash
		// with it.
		Products.fill(manager.getAtomById(1), "Rice", 4, 2, "kg", CATEGORY.WEIGHT);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		startEditor(0);
		ProductFragment page = page(0);
		type(page, "3", "2");

		page.edtUnits.performClick();
		Dialog units = page.mDialogUnits;
		assertTrue(units.isShowing());
		assertEquals("Choose units", shadowOf(units).getTitle());
		ListView list = (ListView) units.findViewById(R.id.dialog_units_listview);
		assertEquals(UnitBuilder.getInstance().getSupportUnits().size(), list.getAdapter().getCount());
		// Row 14 of the catalogue list is kg; each row shows the symbol and the full name.
		View row = list.getAdapter().getView(14, null, list);
		assertEquals("kg", ((TextView) row.findViewById(R.id.dialog_units_item_symbol)).getText().toString());
		assertEquals("Kilogram", ((TextView) row.findViewById(R.id.dialog_units_item_name)).getText().toString());
		units.findViewById(R.id.dialog_units_btnCancel).performClick();
		assertFalse(units.isShowing());

		pickUnit(page, "kg");
		assertFalse(units.isShowing());
		assertEquals("kg", page.edtUnits.getText().toString());
		// 3 for 2 kg is 1.50 per kg, now labelled with the chosen unit.
		assertEquals("$ 1.50 / kg", page.txtUnitPrice.getText().toString());

		// L is a volume unit while the master is WEIGHT, so picking it asks for confirmation; No
		// leaves the master category unchanged.
		pickUnit(page, "L");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Change category?", shadowOf(ask).getTitle());
		assertEquals("Change category from WEIGHT to VOLUME ?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The idle runs the work the click posts before the category is read.
		Device.idle();
		assertEquals(CATEGORY.WEIGHT, manager.getMasterCategory());

		pickUnit(page, "L");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		// Yes switches the master category to VOLUME.
		assertEquals(CATEGORY.VOLUME, manager.getMasterCategory());
	}

	@Test
	public void okSavesOpenPagesAndTheMainScreenFlagsTheCheapest() {
		RainbowCompareActivity main = Robolectric.buildActivity(RainbowCompareActivity.class).setup().get();
		// Launching from the main screen gives the exact intent, atom id included, that the editor
		// is then started with.
		main.launchProductInputActivity(0);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		startEditor(started.intent);
		ProductFragment first = page(0);
		ProductFragment second = page(1);
		type(first, "3", "2");
		pickUnit(first, "kg");
		type(second, "4", "2");
		pickUnit(second, "kg");
		// OK on the first page saves both filled pages and finishes the editor.
		first.btnInputOk.performClick();
		assertTrue(editor.isFinishing());

		// Delivering RESULT_OK makes the main screen take up the edits: 1.50 against 2.00 per kg
		// makes atom 0 cheapest by (2 - 1.5) / 2 = 25 percent and gives it the larger queued
		// radius.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		Atom cheaper = main.atomManager.getAtomById(0);
		Atom dearer = main.atomManager.getAtomById(1);
		assertEquals("$ 1.50 / kg", cheaper.getUnitPriceStr());
		assertEquals("$ 2.00 / kg", dearer.getUnitPriceStr());
		assertTrue(cheaper.getCheapestFlag());
		assertFalse(dearer.getCheapestFlag());
		assertEquals("25", cheaper.getPercentDiffStr());
		assertTrue(cheaper.getQueuedRadius() > dearer.getQueuedRadius());
		// Atom 2 was never edited, so it stays empty.
		Products.assertEmpty(main.atomManager.getAtomById(2));
	}
}

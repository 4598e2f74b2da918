/*
 * Robolectric tests drive the dictionary app as a user would: typing in the search field, tapping
 * rows, switching direction in settings, and checking the viewer, history and about screens. Each
 * test launches a fresh main activity with no dictionary copy or history file. The helpers return
 * the intent that a tap or menu choice fires, so each next screen is built from it. History is
 * checked on screen and as "direction word" lines in its file.
 */
package com.fenvitix.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

// Starts the app from its manifest's launcher in Robolectric and drives it as a user would.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the same folder DBHelper copies into, so deleting files here reaches the app's real
	 * dictionary copy and history.
	 */
	static final File DIR = new File("/data/data/com.fenvitix.sozluk/databases");
	static final File HISTORY = new File(DIR, "dichistoryv4.dat");
	ActivityController<mainActivity> controller;
	mainActivity main;

	@Before
	public void start() {
		// Removing both files makes every test copy the dictionary afresh and start with no
		// history, so earlier tests leave nothing behind.
		HISTORY.delete();
		new File(DIR, "sozluk.db").delete();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenvitix.sozluk");
		// Checks that the manifest's launcher entry really is mainActivity before building it from
		// that intent.
		assertEquals(mainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(mainActivity.class, launch).setup();
		main = controller.get();
	}

	static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add((String) lv.getAdapter().getItem(i));
		return rows;
	}

	/**
	 * Reads the list straight after setText, so the assertions rely on the list already reflecting
	 * the new text when setText returns.
	 */
	List<String> type(String text) {
		((EditText) main.findViewById(R.id.etSQL)).setText(text);
		return rows((ListView) main.findViewById(R.id.list));
	}

	static Intent tap(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// A null view is passed and the position doubles as the row id; the returned intent is
		// null if the tap starts nothing.
		lv.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent menu(Activity a, int itemId) {
		Menu menu = new RoboMenu(a);
		// The options menu is filled into a fake menu first, so findItem can find the item that is
		// then selected.
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(itemId));
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Main is paused before Prefs is opened and resumed after the value is set; the tests then see
	 * the list change, so the resume is what applies the new direction.
	 */
	void setDirection(String direction) {
		controller.pause();
		Prefs prefs = Robolectric.buildActivity(Prefs.class, menu(main, R.id.preferences)).setup().get();
		((ListPreference) prefs.findPreference("listPref")).setValue(direction);
		controller.resume();
	}

	static void assertViewer(Intent viewer, String word, String meaning, String direction) {
		assertEquals(WordViewer.class.getName(), viewer.getComponent().getClassName());
		Bundle extras = viewer.getExtras();
		assertEquals(word, extras.getString("word"));
		assertEquals(meaning, extras.getString("meaning"));
		assertEquals(direction, extras.getString("direction"));
	}

	static List<String> historyLines() throws Exception {
		return Files.readAllLines(HISTORY.toPath());
	}

	@Test
	public void startsWithSearchFieldAndWholeDictionary() {
		assertTrue(main.findViewById(R.id.etSQL).isShown());
		assertTrue(main.findViewById(R.id.list).isShown());
		// With the search field still empty, all 24 rows of the dictionary are listed.
		assertEquals(24, rows((ListView) main.findViewById(R.id.list)).size());
	}

	@Test
	public void looksUpTurkishToEnglish() throws Exception {
		// Uppercase "YÜZ" still finds the lowercase words, and the two meaning rows of yüz arrive
		// joined as "face, hundred".
		assertEquals(Arrays.asList("yüz", "yüzmek"), type("YÜZ"));
		assertViewer(tap(main, R.id.list, 0), "yüz", "face, hundred", "tr2en");
		assertEquals(Arrays.asList("tr2en yüz"), historyLines());
	}

	@Test
	public void looksUpEnglishToTurkish() throws Exception {
		// In tr2en only Turkish words are matched, so "s" gives su alone; after the switch the
		// same text lists the English words, and row 2 is sugar.
		assertEquals(Arrays.asList("su"), type("s"));
		setDirection("en2tr");
		assertEquals(Arrays.asList("school", "sea", "sugar", "swim"),
				rows((ListView) main.findViewById(R.id.list)));
		assertViewer(tap(main, R.id.list, 2), "sugar", "şeker", "en2tr");
		assertEquals(Arrays.asList("en2tr sugar"), historyLines());
	}

	@Test
	public void textThatBeginsNoWordListsNothing() {
		assertTrue(type("xyz").isEmpty());
	}

	@Test
	public void keepsTheLastTwentyLookUps() throws Exception {
		// Twenty entries are seeded, so one more lookup must push out the oldest.
		PrintStream ps = new PrintStream(HISTORY);
		for (int i = 0; i < 20; i++)
			ps.println("tr2en w" + i);
		ps.close();
		type("kedi");
		tap(main, R.id.list, 0);
		List<String> lines = historyLines();
		// The file stays at 20 lines: w0 is dropped from the front and the new lookup is appended
		// at the end.
		assertEquals(20, lines.size());
		assertEquals("tr2en w1", lines.get(0));
		assertEquals("tr2en kedi", lines.get(19));
	}

	/**
	 * Records göz in tr2en and then hundred in en2tr, so the history holds one entry for each
	 * direction.
	 */
	History openHistory() {
		type("göz");
		tap(main, R.id.list, 0);
		setDirection("en2tr");
		type("hundred");
		tap(main, R.id.list, 0);
		return Robolectric.buildActivity(History.class, menu(main, R.id.history)).setup().get();
	}

	@Test
	public void historyShowsNewestFirstInEachEntrysDirection() {
		History history = openHistory();
		// Newest first, the reverse of the file's order, and each row reopens the viewer in the
		// direction it was looked up in.
		assertEquals(Arrays.asList("hundred", "göz"), rows((ListView) history.findViewById(R.id.listHistory)));
		assertViewer(tap(history, R.id.listHistory, 0), "hundred", "yüz", "en2tr");
		assertViewer(tap(history, R.id.listHistory, 1), "göz", "eye", "tr2en");
	}

	@Test
	public void clearHistoryEmptiesListAndFile() throws Exception {
		History history = openHistory();
		// The clear item empties the on-screen list and the file in the same step.
		menu(history, R.id.clearHistory);
		assertTrue(rows((ListView) history.findViewById(R.id.listHistory)).isEmpty());
		assertTrue(historyLines().isEmpty());
	}

	@Test
	public void geriClosesHistoryAndExitClosesMain() {
		History history = openHistory();
		menu(history, R.id.geri);
		assertTrue(history.isFinishing());
		menu(main, R.id.exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutShowsItsText() {
		About about = Robolectric.buildActivity(About.class, menu(main, R.id.aboutUs)).setup().get();
		assertEquals("Sözlük", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.textView2)).getText().length() > 0);
	}

	static List<String> spoken(Intent intent) {
		ActivityController<WordViewer> controller = Robolectric.buildActivity(WordViewer.class, intent).setup();
		WordViewer viewer = controller.get();
		// The TextToSpeech init callback is fired by hand so the viewer sets its language, which
		// must end up as US English.
		shadowOf(viewer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.US, shadowOf(viewer.tts).getCurrentLanguage());
		viewer.findViewById(R.id.tvWord).performClick();
		viewer.findViewById(R.id.tvMeaning).performClick();
		// The user leaves the screen briefly and comes back: tapping still speaks.
		controller.pause().resume();
		viewer.findViewById(R.id.tvWord).performClick();
		viewer.findViewById(R.id.tvMeaning).performClick();
		return shadowOf(viewer.tts).getSpokenTextList();
	}

	@Test
	public void wordViewerSpeaksOnlyTheEnglishSide() {
		type("çay");
		Intent tr2en = tap(main, R.id.list, 0);
		setDirection("en2tr");
		type("tea");
		Intent en2tr = tap(main, R.id.list, 0);
		// In both directions only "tea" is spoken, once for each round of taps; tapping the
		// Turkish side speaks nothing.
		assertEquals(Arrays.asList("tea", "tea"), spoken(tr2en));
		assertEquals(Arrays.asList("tea", "tea"), spoken(en2tr));
	}
}

/*
 * Main dictionary screen: each edit to the search box queries the database for suggestions in the
 * chosen direction and shows them sorted. A tapped suggestion is looked up, appended to the
 * history file and opened in WordViewer. The direction is read from the "listPref" preference on
 * every query and defaults to "tr2en", so a change made in Prefs applies from the next query. The
 * options menu opens History, Prefs or About, or closes the screen.
 */
package com.fenvitix.sozluk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Scanner;

public class mainActivity extends Activity implements OnItemClickListener, TextWatcher {
	EditText et;
	DBHelper dbHelper;
	File f;
	SharedPreferences prefs;
	ListView lv;

	/**
	 * This list is replaced on every suggest() call and sorted there in place, so its indices
	 * match the rows shown and onItemClick can index it by position.
	 */
	ArrayList<String> suggestion = new ArrayList<String>();
	ArrayAdapter<String> adapterForList;
	String query;
	String directionDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		setContentView(R.layout.main);
		et = (EditText) findViewById(R.id.etSQL);
		lv = (ListView) findViewById(R.id.list);
		et.addTextChangedListener(this);
		lv.setOnItemClickListener(this);
		dbHelper = new DBHelper(this);
		f = new File("/data/data/com.fenvitix.sozluk/databases/dichistoryv4.dat");

		// Create the dictionary database
		try {
			// This runs before any query; an IOException becomes an Error, which ends the app
			// instead of letting it continue without a dictionary.
			dbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent ourIntent = new Intent(this, WordViewer.class);
		Bundle backpack = new Bundle();
		String s = suggestion.get(position);
		backpack.putString("word", s);
		String mean = query(s);
		backpack.putString("meaning", mean);
		// The direction is read again here and saved with the word, so History can later repeat
		// the lookup in the same direction.
		directionDetector = prefs.getString("listPref", "tr2en");
		backpack.putString("direction", directionDetector);
		ourIntent.putExtras(backpack);
		addWordToHistory(s, directionDetector);
		startActivity(ourIntent);
	}

	private void addWordToHistory(String s, String direction) {
		if (!(f.exists())) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The whole file is loaded, the new entry is added and the file is rewritten, so entries
		// stay in lookup order with the oldest first.
		ArrayList<String> history = new ArrayList<String>();
		ArrayList<String> historyWordDirection = new ArrayList<String>();
		try {
			Scanner scanfile = new Scanner(f);
			while (scanfile.hasNextLine() && history.size() <= 20) {
				historyWordDirection.add(scanfile.next());
				history.add(scanfile.nextLine().substring(1));
			}
			scanfile.close();
			// Keep at most 20 entries, dropping the oldest
			if (history.size() == 20) {
				// With exactly 20 entries, each entry moves down one slot, entry 0 (the oldest) is
				// overwritten, and the new word takes slot 19; with 5 entries the new word is
				// simply appended as the sixth.
				for (int j = 1; j < 20; j++) {
					history.set(j - 1, history.get(j));
					historyWordDirection.set(j - 1, historyWordDirection.get(j));
				}
				history.set(19, s);
				historyWordDirection.set(19, direction);
			} else {
				history.add(s);
				historyWordDirection.add(direction);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// PrintStream truncates the file, and each line is written back as direction, space,
			// word, which is the format that History and the reading loop above parse.
			PrintStream ps = new PrintStream(f);
			for (int k = 0; k < history.size(); k++)
				ps.println(historyWordDirection.get(k) + " " + history.get(k));
			ps.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String query(String query) {

		// An unset preference reads as "tr2en", and any value other than "en2tr" uses the
		// Turkish-to-English table.
		directionDetector = prefs.getString("listPref", "tr2en");
		try {
			dbHelper.openDataBase();
			String result;
			if (directionDetector.equals("en2tr"))
				result = dbHelper.getMeaningEN2TR(query);
			else
				result = dbHelper.getMeaningTR2EN(query);

			// The database is opened and closed around each lookup rather than kept open across
			// calls.
			dbHelper.close();

			return result;
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	public void suggest() {
		directionDetector = prefs.getString("listPref", "tr2en");
		// Lowercases Turkish text with Turkish rules, so "I" becomes "ı" and "İ" becomes "i";
		// English text keeps "I" as "i".
		query = et.getText().toString().toLowerCase(
				directionDetector.equals("en2tr") ? Locale.ENGLISH : new Locale("tr", "TURKEY"));
		try {
			dbHelper.openDataBase();
			if (directionDetector.equals("en2tr"))
				suggestion = dbHelper.getSuggestionsEN2TR(query);
			else
				suggestion = dbHelper.getSuggestionsTR2EN(query);
			// Sorting the list itself, not only the copied array, keeps click positions in step
			// with the displayed order.
			Collections.sort(suggestion);
			String[] liste = suggestion.toArray(new String[suggestion.size()]);
			adapterForList = new ArrayAdapter<String>(this, R.layout.listview, R.id.word, liste);
			lv.setAdapter(adapterForList);

			dbHelper.close();

		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.cool_menu, menu);

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.history:

			Intent historyIntent = new Intent(this, History.class);

			startActivity(historyIntent);

			break;
		case R.id.preferences:
			Intent prefsIntent = new Intent(this, Prefs.class);

			startActivity(prefsIntent);
			break;
		case R.id.aboutUs:
			Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
			break;
		case R.id.exit:
			finish();
			break;

		}

		return true;

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke reruns the suggestion query, so the list always tracks the full current
		// text of the box.
		this.suggest();

	}

	@Override
    protected void onPause() {
            super.onPause();
    }

	@Override
    protected void onResume() {
            // Refreshing on resume picks up a direction that was changed in Prefs while this
            // screen was hidden.
            this.suggest();
            super.onResume();
    }

}

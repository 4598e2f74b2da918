/*
 * Shows the lookup history kept in a plain text file, with one "<direction> <word>" line per
 * lookup, as a clickable list with the newest entry first. onCreate reads the file into two
 * parallel lists, words and directions, whose indices must stay paired. A click looks up the
 * meaning using the stored direction and opens WordViewer. The options menu either closes the
 * screen or empties both the file and the list.
 */
package com.fenvitix.sozluk;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public class History extends Activity implements OnItemClickListener
{
DBHelper dbHelper;
File f ;
ArrayList<String> history;
ArrayList<String> historyWordDirection;
ListView lv;
ArrayAdapter<String> adapterForList;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		
			dbHelper = new DBHelper(this);
			lv = (ListView) findViewById(R.id.listHistory);
			// This is the same path mainActivity writes to, so lookups made there appear here the
			// next time this screen is created.
			f = new File("/data/data/com.fenvitix.sozluk/databases/dichistoryv4.dat");
			history = new ArrayList<String>();
			historyWordDirection = new ArrayList<String>();
			checkAndReadFile();
			adapterForList = new ArrayAdapter<String>(this, R.layout.listview, R.id.word, history);
			// Newest entries first
			Collections.reverse(history);
			// Both lists are reversed together so the word at a list position still matches the
			// direction at that position.
			Collections.reverse(historyWordDirection);
			lv.setAdapter(adapterForList);
			lv.setOnItemClickListener(this);
		
	}
private void checkAndReadFile(){
	// A missing file is created empty and nothing is read, so both lists stay empty.
	if(! (f.exists())){
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	else {
		try {
			Scanner s = new Scanner(f);
			// Each line: "<direction> <word>"
			while(s.hasNextLine())
			{
				// next() takes the direction token, then nextLine() returns the rest of the line
				// with its leading space, which substring(1) drops: "en2tr apple" gives "en2tr"
				// and "apple".
				historyWordDirection.add(s.next());
				history.add(s.nextLine().substring(1));
			}
			s.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
super.onCreateOptionsMenu(menu);
MenuInflater inflater = getMenuInflater();
inflater.inflate(R.menu.histmenu, menu);
return true;
}
public boolean onOptionsItemSelected(MenuItem item){
	switch (item.getItemId()) {
	case R.id.geri:
		finish();
		break;
	case R.id.clearHistory:
		clearHistory();
		break;
	}
	return true;
}
private void clearHistory() {
		// Deleting and recreating the file leaves it empty, so later reads and appends start from
		// nothing.
		f.delete();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		history.clear();
		historyWordDirection.clear();
		// The cleared list is bound through a new adapter so the view shows no rows.
		adapterForList = new ArrayAdapter<String>(this, R.layout.listview, R.id.word, history);
		lv.setAdapter(adapterForList);
		
	}
    public String query(String query, String direction){
		try{
	dbHelper.openDataBase();
	String result;
		// Any direction other than "en2tr" falls through to the Turkish-to-English lookup.
		if(direction.equals("en2tr"))
		result = dbHelper.getMeaningEN2TR(query);
	else 
		result=dbHelper.getMeaningTR2EN(query);

	dbHelper.close();
	return result;
		}catch(SQLException sqle){
			throw sqle;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent ourIntent = new Intent(this, WordViewer.class);
			Bundle backpack = new Bundle();
			// position is the clicked row, which is the same index in both lists.
			String s = history.get(position);
			backpack.putString("word", s);
			// The meaning is looked up with the direction saved with the entry, not with the
			// current preference.
			String mean = query(s, historyWordDirection.get(position));
			backpack.putString("meaning", mean);
			String direction = historyWordDirection.get(position);
			backpack.putString("direction", direction);
			ourIntent.putExtras(backpack);
				startActivity(ourIntent);
	}

}

/*
 * Displays a word and its meaning, passed in the starting Intent's extras under "word", "meaning"
 * and "direction", and speaks the English side aloud when it is tapped. The text-to-speech engine
 * is created in onCreate, stopped on pause and shut down on destroy.
 */
package com.fenvitix.sozluk;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.Locale;

public class WordViewer extends Activity implements OnClickListener{

	TextView tvWord, tvMean;
    String word, meaning, direction;
    TextToSpeech tts;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordview);
		tvWord =(TextView) findViewById(R.id.tvWord);
		tvWord.setOnClickListener(this);
		tvMean = (TextView) findViewById(R.id.tvMeaning);
		tvMean.setOnClickListener(this);
		Bundle gotBasket = getIntent().getExtras();
		word = gotBasket.getString("word");
		meaning = gotBasket.getString("meaning");
		direction = gotBasket.getString("direction");
		Log.i("direction", direction);
		tvWord.setText(word);
		tvMean.setText(meaning);
		// setLanguage runs only after the engine reports an init status other than ERROR, and it
		// uses US English because only English text is ever spoken.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {					
					public void onInit(int status) {
						if(status != TextToSpeech.ERROR)
				             tts.setLanguage(Locale.US);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the English side is spoken
		switch(v.getId()){
		case R.id.tvWord:
			// For "en2tr" the word is the English side; QUEUE_ADD appends to speech already queued
			// rather than interrupting it.
			if(direction.equals("en2tr"))
			tts.speak(word,TextToSpeech.QUEUE_ADD, null);
			break;
		case R.id.tvMeaning:
			// For "tr2en" the meaning is the English text, so only then is the meaning read aloud.
			if(direction.equals("tr2en"))
			tts.speak(meaning,TextToSpeech.QUEUE_ADD, null);
		break;
			
		}
	}
	@Override
    protected void onPause() {
            // Stops any queued speech whenever this screen leaves the foreground.
            if(tts != null){
                     tts.stop();
            }
            super.onPause();
    }
	@Override
    protected void onDestroy() {
            // Releases the engine only when the screen goes away, so it still speaks on return.
            if(tts != null){
                     tts.shutdown();
            }
            super.onDestroy();
    }

}

/*
 * Runs the practice screen. It picks a round of random sentences from SentenceBank and steps
 * through them with the Next button. It can speak the current sentence in French through
 * text-to-speech, or record the microphone and play the recording back. After questionsPerRound
 * presses of Next, a wait spinner appears, then an interstitial ad if one has loaded. The round is
 * then rebuilt by reshuffleQuestions, either directly or from the ad's close callback. The
 * text-to-speech engine is created only after the voice-data check activity returns a pass, so tts
 * can be null and its callers catch NullPointerException.
 */
package com.app.lingua5tech.speakfrench;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class SpeakFrenchActivity extends Activity implements OnInitListener {
	
	/**
	 * Holds the current round's sentences; onCreate creates the list and reshuffleQuestions clears
	 * and refills the same list.
	 */
	public static ArrayList<String> selectedQuestions;
    public static String logTag = "SpeakFrenchActivity";
    public static String defaultLocale = "en_uk";
	private Button rateButton;
	public InterstitialAd interstitialAd;
    /**
     * Written by the recording thread and read by the runnable it posts to the UI thread.
     */
    private int progress;
	private Handler uiHandler  = new Handler();
	private Handler handler = new Handler();
    private ProgressDialog countdownDialog;
    private ProgressDialog waitDialog;
    public  Button nextButton;
    private Button speakButton;
    private Button recordButton;
	private TextView questionText;
    private int previousIndex = -1;
    private String pendingText = "";
    private Context appContext;
	private TextToSpeech tts;
	private int threshold = 220;
	public int questionIndex = 0;
	/**
	 * Random picks use nextInt(bankSize), so indices run from 0 to bankSize-1.
	 */
	public int bankSize = SentenceBank.questions.length;
	/**
	 * Sets both how many sentences a round picks and where questionIndex wraps back to 0.
	 */
	public int questionsPerRound = 6;
	/**
	 * Counts Next presses in the current round; reaching questionsPerRound starts the wait, ad and
	 * reshuffle path.
	 */
	public int answeredCount = 0;
	/**
	 * Loop counter while filling selectedQuestions; it ends equal to questionsPerRound.
	 */
	private int shownCount = 0;
	private int randomIndex = 0;
	/**
	 * volatile because the UI thread sets it and the recording thread clears it.
	 */
	private volatile boolean busy = false;
    private int pendingCount = 0;
    /**
     * Request code for the voice-data check, matched in onActivityResult.
     */
    private int ttsCheckRequestCode = 0;
    private String  languageCode = "en";
	public int spareOne = 0;
	public int spareTwo = 0;
	private FirebaseAnalytics analytics;
	private boolean firstRun = true;
	private boolean enabled = true;
	String currentQuestion = "";
	String lastQuestion = "";
	public String adUnitId = "YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * Shows a spinner that cannot be cancelled, then calls showAdOrStart after 3000 ms. The
	 * spinner stays up until reshuffleQuestions dismisses it, either directly or after the ad
	 * closes.
	 */
	private void showWaitDialog() {
        // show it
        waitDialog = new ProgressDialog(recordButton.getContext(),R.style.AppCompatAlertDialogStyle);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setCancelable(false);
        waitDialog.show();
        try {
            waitDialog.setMessage("Please Wait");
        }catch(Exception w){
        }

        // isLoaded is only checked after this delay, so an ad that finishes loading within the 3
        // seconds can still be shown.
        handler.postDelayed(new Runnable() {
            public void run() {
                showAdOrStart();
            }
        }, 3000);
    }
	
	/**
	 * Outside the else branch, the round is not rebuilt here. In onCreate, the ad listener's
	 * onAdClosed() callback calls reshuffleQuestions as well.
	 */
	private void showAdOrStart() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
			reshuffleQuestions();
        }
    }
	
	private void openMarketPage() {
        Uri playStoreUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, playStoreUri);
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException anf) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Records 150000 16-bit mono samples at 11025 Hz, about 13.6 seconds of audio, then streams
	 * them back to the speaker. Each step catches its own exceptions, so a failed start, read or
	 * stop does not stop the method before the two release calls.
	 */
	private int recordAndPlayback() {
	    // sampling frequency
	    int fs = 11025;
	    // The array length sets both how many samples are read and the buffer size passed to the
	    // recorder.
	    final short[] audio = new short[150000];
	    AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, fs,
	                                     AudioFormat.CHANNEL_IN_MONO,
	                                     AudioFormat.ENCODING_PCM_16BIT, audio.length);
	    try {
	        ar.startRecording();
	    }catch (final Exception e1){
            // This runs on the recording thread, so the toast is posted to the UI thread through
            // uiHandler.
            uiHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(appContext, "Unable To Record: " + e1.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        try {
            ar.read(audio, 0, audio.length);
        }catch (Exception e2){

        }
        //stop recording
        try {
            ar.stop();
        }catch (Exception e3){

        }

        // A 4096-byte stream-mode track; write feeds the whole recorded array through that small
        // buffer in pieces.
        AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, fs,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                4096, AudioTrack.MODE_STREAM);
        try {
            at.play();
        }catch (Exception e4){

        }
        try {
            at.write(audio, 0, audio.length);
        }catch (Exception e5){

        }
        //stop and release resources
        try {
            at.stop();
        }catch (Exception e6){

        }
        at.release();
        ar.release();
		// Returning 100 makes the caller's while (progress < 100) loop end after a single
		// recording.
		return 100;
	}
	
	/**
	 * Called at startup and after each ad closes, so an ad can be ready when the next round ends.
	 */
	public void loadAd() {
		// A new request is made only when both of InterstitialAd's isLoaded() and isLoading() are
		// false.
		if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Starts a new round: dismisses the wait spinner, zeroes the counters and fills
	 * selectedQuestions with questionsPerRound random picks, then shows the first of them.
	 */
	public void reshuffleQuestions(){
		// Reached only through showWaitDialog's delayed call, either directly or after the ad it
		// showed has closed, so waitDialog is already set.
		waitDialog.dismiss();
		answeredCount = 0;
		questionIndex = 0;
		shownCount = 0;
		randomIndex = 0;
		selectedQuestions.clear();
		Random ran = new Random();
		// Each pick is independent, so one round can repeat a sentence; with a bank of 50 and 6
		// picks, each pick has 50 possible indices.
		while(shownCount < questionsPerRound){
			randomIndex = ran.nextInt(bankSize);
			selectedQuestions.add(SentenceBank.questions[randomIndex]);
			shownCount++;
		}
		// questionIndex was reset to 0 above, so the new round opens on its first pick.
		currentQuestion = selectedQuestions.get(questionIndex);
		questionText.setText(currentQuestion);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ttsCheckRequestCode) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // success, create the TTS instance
                tts = new TextToSpeech(this, this);
            } else {
                // missing data, install it
                Toast.makeText(this,
                "Missing Data: You Need To Install This Package.",
                Toast.LENGTH_LONG).show();
                Toast.makeText(this,
                        "Missing Data: You Need To Install This Package.",
                        Toast.LENGTH_LONG).show();
                Toast.makeText(this,
                		"Install Package From Android Market. Thank You.",
                        Toast.LENGTH_LONG).show();
                try{
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                } catch (NullPointerException e) {
                    Log.e("TestActivity", "Error in activity", e);
                    Toast.makeText(this, "Intent Start 1: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (ActivityNotFoundException e) {
                    Log.e("TestActivity", "Error in activity", e);
                    Toast.makeText(this, "Intent Start 2: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                
            }
        } else if(requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK){
				String inSpeech = questionText.getText().toString();
				inSpeech.trim();
                super.onActivityResult(requestCode, resultCode, data);
			}
        }
        
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//initiate the app page and add app context
		appContext = getApplicationContext();

		//Setup Notification Stuff
        analytics = FirebaseAnalytics.getInstance(this);
		FirebaseMessaging.getInstance().subscribeToTopic("daily");
        FirebaseMessaging.getInstance().subscribeToTopic("days3");

		//load Interstitial Ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(adUnitId);
		// When onAdClosed() fires on this listener, a new ad is requested and the round is rebuilt.
		// This is one of the paths that dismisses waitDialog.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadAd();
				reshuffleQuestions();
			}
        });
        try{
        	loadAd();
        } catch (Exception e){
		}

		//Load Eula Dialogue
		new EulaDialog(this).show();
		
		//retrieve the current question position from memory
		SharedPreferences sharedPref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Restores the saved position, which Next stores in the range 0 to questionsPerRound-1.
		// For example, a saved 3 shows the fourth sentence of the freshly built round.
		questionIndex = sharedPref.getInt("retrieveInt", 0);
		if(questionIndex >= bankSize){
			questionIndex = 0;
		}

		//this is an empty arrayList of strings that we add the questions into
        selectedQuestions = new ArrayList<String>();
        // Same fill as reshuffleQuestions; shownCount starts at 0 from its field initializer.
        try{
            Random ran = new Random();
            while(shownCount < questionsPerRound){
                randomIndex = ran.nextInt(bankSize);
                selectedQuestions.add(SentenceBank.questions[randomIndex]);
                shownCount++;
            }
        } catch (Exception e){
            //do nothing
        }

		questionText = (TextView) findViewById(R.id.text_result);
		// If the restored index is not below the list size, get throws and the catch leaves the
		// text view unchanged.
		try{
			currentQuestion = selectedQuestions.get(questionIndex);
            questionText.setText(currentQuestion);
		} catch (Exception e){
			//do nothing
		}
		
		//add functionality to the Next Button
		nextButton = (Button) findViewById(R.id.next);
		// Advances within the round with wraparound, saves the position, shows the sentence and
		// counts the press. With 6 per round, a press at index 5 goes to 0, and the sixth press
		// brings answeredCount to 6 and calls showWaitDialog.
		nextButton.setOnClickListener(new OnClickListener() {
			
            @Override public void onClick(View v) {
            	//increment the current question position
				questionIndex++;

				//wrap around at the end of the round
				if(questionIndex >= questionsPerRound){
					questionIndex = 0;
				}
				//save the current question position to memory
				getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putInt("retrieveInt", questionIndex).commit();
                //now select the next question from the array and display it
				try{
                    currentQuestion = selectedQuestions.get(questionIndex);
                    questionText.setText(currentQuestion);
				} catch (Exception e){
					//do nothing
				}
				answeredCount++;
				if(answeredCount >= questionsPerRound){
					//show the ad, then pick a new set of questions
					showWaitDialog();
				}
            }
        });
		
		rateButton = (Button) findViewById(R.id.primary);
        
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        try{
            // The outcome arrives in onActivityResult under ttsCheckRequestCode.
            startActivityForResult(checkIntent, ttsCheckRequestCode);
        } catch (NullPointerException e) {
            Log.e("TestActivity", "Error in activity", e);
            Toast.makeText(this, "Intent Start 1: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            Log.e("TestActivity", "Error in activity", e);
            Toast.makeText(this, "Intent Start 2: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        try{
            // tts is assigned in onActivityResult, which runs only after onCreate returns, so on a
            // new instance it is still null here and the exception is caught. The speak handler
            // sets the language again before every utterance.
            tts.setLanguage(Locale.FRANCE);
        }catch (Exception e3){
            //nothing
        }

		//if the user clicks the button open the market page
        rateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            			openMarketPage();
            }
        });
        
        speakButton = (Button) findViewById(R.id.speak_button);
        // Speaks the displayed sentence in French. If tts has not been created yet, the
        // NullPointerException is shown in a toast instead.
        speakButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	try{
            		String toSpeak = questionText.getText().toString();
            		toSpeak.trim();
            		if(toSpeak.equals("")){
                        Toast.makeText(SpeakFrenchActivity.this,
                                "You Need To Enter Text.", Toast.LENGTH_LONG).show();
                    }
          		    if (toSpeak == null || toSpeak.length() <= 0) {
                        Toast.makeText(SpeakFrenchActivity.this,
                                "You Need To Enter Text.", Toast.LENGTH_LONG).show();
                    }
                    else{
                        tts.setLanguage(Locale.FRANCE);
                        // QUEUE_ADD appends to any speech still playing, so repeated taps are
                        // spoken one after another.
                        tts.speak(toSpeak, TextToSpeech.QUEUE_ADD, null);
                    }
            	}catch (NullPointerException e1) {
        			Toast.makeText(SpeakFrenchActivity.this,
        					"Start Button 1: " + e1.getMessage(), Toast.LENGTH_LONG).show();
            	} catch (ActivityNotFoundException e2) {
                    Log.e("TestActivity", "Error in activity", e2);
                    Toast.makeText(SpeakFrenchActivity.this,
                    		"Please re-Start The program and download the extra Language Package.", Toast.LENGTH_LONG).show();
                }
            }
        });
        
        recordButton = (Button) findViewById(R.id.trigger);
        recordButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // one recording at a time, even when its countdown was cancelled
                if (busy) {
                    return;
                }
                busy = true;
                countdownDialog = new ProgressDialog(v.getContext());
                countdownDialog.setCancelable(true);
                try{
                    countdownDialog.setMessage("Answer the Question in 7 Seconds.");
                } catch (Exception e){
					//do nothing
				}
                // The maximum is 100 to match the value recordAndPlayback returns, so the bar is
                // full when the recording ends.
                countdownDialog.setProgress(0);
                countdownDialog.setMax(100);
                countdownDialog.show();
                
                // Reset before the thread starts so its loop runs.
                progress = 0;
                
                // Because recordAndPlayback returns 100, the loop runs once: the recording and
                // playback, a one-second pause, then posting progress 100 to the dialog.
                new Thread(new Runnable() {
                    public void run() {
                        while (progress < 100) {
                            progress = recordAndPlayback();
                            
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    countdownDialog.setProgress(progress);
                                }
                            });
                        }
                        if (progress >= 100) {
                            countdownDialog.dismiss();
                            // Cleared only after playback and the pause, so a tap during that time
                            // is ignored by the busy check.
                            busy = false;

                        }
                    }
                }).start();
            }
        });
    }
	
	@Override
    protected void onDestroy() {
    	try {
			// Releases the engine; the catch covers the case where the voice check never passed
			// and tts was never created.
			tts.shutdown();
		} catch (NullPointerException e) {
			//nothing
		}
        super.onDestroy();
    }
    
    @Override
    public void onInit(int status) {
        
        // Success needs no action, because the language is set before each speak call.
        if (status == TextToSpeech.SUCCESS) {
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this,
                    "Error occurred while initializing Text-To-Speech engine",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Err an error me thinks",
                    Toast.LENGTH_LONG).show();
            
        }
    }
    
    @Override
    protected void onPause(){
    	try {
			// Stops any speech in progress when the screen leaves the foreground.
			tts.stop();
		} catch (NullPointerException e) {
			//nothing
		}
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
    	try {
			tts.stop();
		} catch (NullPointerException e) {
        	//nothing
    	}
        super.onStop();
    }
}

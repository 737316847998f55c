/*
 * Runs a two-card translation screen. The source card holds editable text or a placeholder view,
 * and the target card holds a progress bar or the translated text. A tap on the translate button
 * checks connectivity, shows the target progress bar and starts a TranslateTask. That task reads
 * the codes from LanguageSettings and the sourceText field, writes translatedText, and swaps the
 * result view in. Two radio buttons flip the language direction by rewriting LanguageSettings.
 * Toolbar menus speak, copy, share, clear or dictate text, a layout listener tracks the soft
 * keyboard, and a connectivity receiver registered in onResume and removed in onPause refreshes
 * both toolbars.
 */
package marathi.translator.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TranslatorPage extends AppCompatActivity implements Toolbar.OnMenuItemClickListener,	View.OnClickListener {

	private CardView srcCard;
	private Toolbar srcToolbar;
	private LinearLayout srcContent;
	private Button translateButton;
	private CardView trgCard;
	private Toolbar trgToolbar;
	private LinearLayout trgContent;
	private EditText srcText;
	private ScrollView trgTextScroll;
	private TextView trgText;
	private ProgressBar srcProgress;
	private ProgressBar trgProgress;
	private RecognitionView srcEmptyView;
	/**
	 * Written by TranslateTask off the UI thread and read by showResult on it. Null means the last
	 * request failed.
	 */
	String translatedText;
	TextSpeaker ttsPlayer = null;
	/**
	 * Text handed to both the translator and the speech player. Each audio action and each
	 * translate tap overwrites it before use.
	 */
	String sourceText;
	TranslateTask translateTask;
	/**
	 * Changed only by the global layout listener in onCreate. It decides which source toolbar
	 * icons show and whether a source toolbar tap toggles the target card.
	 */
	private boolean keyboardOpen = false;
	private LinearLayout rootLayout;
	ArrayList<String> speechResults;
	/**
	 * Matched in onActivityResult to pick out the dictation result from other results.
	 */
	int speechRequestCode = 1;
	RecognitionListener recognitionListener;
	Intent speechIntent;
	SpeechRecognizer speechRecognizer;
	/**
	 * Refreshes both toolbars on every connectivity broadcast. Because it is registered in
	 * onResume and unregistered in onPause, those two calls must stay paired.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			updateSourceBar();
			updateTargetBar();
		}
	};

	private RadioGroup radioGroup;
	RadioButton radioFirst;
	RadioButton radioSecond;

	InterstitialAd interstitialAd;

	/**
	 * Sets an item's visibility and enabled state, and dims its icon. The alpha is 122 only when
	 * the item is both highlighted and enabled, and 61 otherwise. Every caller here passes
	 * highlighted as true, so the alpha in effect follows enabled.
	 */
	private void setMenuItemState(MenuItem item, boolean visible, boolean highlighted, boolean enabled) {
		item.setVisible(visible);
		item.getIcon().setAlpha(highlighted && enabled?122://Enabled
				61);//Disabled
		item.setEnabled(enabled);
	}

	/**
	 * Makes view the only child of srcContent, top-aligned for the edit text and centred for
	 * anything else, and skips the swap when it is already shown. The translate button is enabled
	 * only while neither card shows its progress bar.
	 */
	private void showSourceView(View view) {
		if (view != srcContent.getChildAt(0)) {
			srcContent.removeAllViews();
			srcContent.setGravity(view == srcText ? Gravity.TOP : Gravity.CENTER);
			srcContent.addView(view);
		}
		translateButton.setEnabled(view != srcProgress && trgContent.getChildAt(0) != trgProgress);
		updateSourceBar();
	}

	/**
	 * Returns true when a network is connected. Otherwise it shows a one-button dialog with the
	 * given title and message and returns false, so callers treat true as permission to proceed.
	 */
	private boolean showOfflineDialogIfNeeded(String title, String message) {
		if(isNetworkAvailable()) {
			return true;
		} else {
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
			return false;
		}
	}

	/**
	 * Mirrors showSourceView for the target card: the result scroll view is top-aligned and the
	 * progress bar centred. It also checks srcContent's child, so the button state stays
	 * consistent whichever card changed last.
	 */
	private void showTargetView(View view) {
		if (view != trgContent.getChildAt(0)) {
			trgContent.removeAllViews();
			trgContent.setGravity(view == trgTextScroll ? Gravity.TOP : Gravity.CENTER);
			trgContent.addView(view);
		}
		translateButton.setEnabled(srcContent.getChildAt(0) != srcProgress && view != trgProgress);
		updateTargetBar();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(srcText.getApplicationWindowToken(), 0);
	}
	/**
	 * Rebuilds the source toolbar from the current state on every call. The keyboard item shows
	 * only over the placeholder view, and the clear item only while the edit text is shown with
	 * the keyboard open.
	 */
	private void updateSourceBar() {
		View currentView = srcContent.getChildAt(0);
		boolean isEmptyViewCurrent = (currentView == srcEmptyView);
		boolean isEditTextCurrent = (currentView == srcText && keyboardOpen);

		srcToolbar.setTitle(LanguageSettings.sourceLanguageName);
		// The expander points down when the target card is visible. Otherwise it points right
		// while typing and up when not typing.
		srcToolbar.setNavigationIcon(trgCard.getVisibility() == View.VISIBLE ?
				R.drawable.ic_expander_down :
				keyboardOpen ? R.drawable.ic_expander_right : R.drawable.ic_expander_up);
		srcToolbar.getNavigationIcon().setAlpha(114);
		setMenuItemState(srcToolbar.getMenu().findItem(R.id.action_src_audio), true, true, true);
		setMenuItemState(srcToolbar.getMenu().findItem(R.id.action_mic), true, true, true);
		setMenuItemState(srcToolbar.getMenu().findItem(R.id.action_keyboard), isEmptyViewCurrent, true, true);
		setMenuItemState(srcToolbar.getMenu().findItem(R.id.action_clear), isEditTextCurrent, true, true);
		srcToolbar.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
		srcToolbar.findViewById(R.id.menu_separator).setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the target toolbar. Speak, copy and share become visible once the progress or
	 * result view is current, but stay dimmed and disabled until the result itself is shown.
	 */
	private void updateTargetBar() {
		View currentView = trgContent.getChildAt(0);
		boolean isResultOrProgressShown = (currentView == trgTextScroll || currentView == trgProgress);
		boolean isResultShown = (currentView == trgTextScroll);
		trgToolbar.setTitle(LanguageSettings.targetLanguageName);
		trgToolbar.setNavigationIcon(srcCard.getVisibility()
				== View.VISIBLE ? R.drawable.ic_expander_up : R.drawable.ic_expander_down);
		trgToolbar.getNavigationIcon().setAlpha(114);
		setMenuItemState(trgToolbar.getMenu().findItem(R.id.action_trg_audio), isResultOrProgressShown, true, isResultShown);
		setMenuItemState(trgToolbar.getMenu().findItem(R.id.action_copy), isResultOrProgressShown, true, isResultShown);
		setMenuItemState(trgToolbar.getMenu().findItem(R.id.action_share), isResultOrProgressShown, true, isResultShown);
		trgToolbar.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
		// The separator is shown only when those three items are visible.
		trgToolbar.findViewById(R.id.menu_separator).setVisibility(
				isResultOrProgressShown ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null active network counts as offline, as does one that is present but not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		return isConnected;
	}

	/**
	 * A new instance is built on every resume. Its listener's onAdClosed() finishes this
	 * activity.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(TranslatorPage.this);
		interstitialAd.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_ad_unit));
		interstitialAd.setAdListener( new AdListener() {
			public void onAdLoaded() {
			}

			public void onAdFailedToLoad(int errorCode) {
			}

			public void onAdClosed() {
				super.onAdClosed();
				TranslatorPage.this.finish();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Handles the menu items of both toolbars, since the activity listens to each. Returning false
	 * leaves unknown ids unhandled.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_clear:
			// Empties only the source field. The target card keeps its last translation.
			srcText.setText("");
			return true;
		case R.id.action_keyboard:
			showSourceView(srcText);
			return true;
		case R.id.action_copy:
			ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies whatever the target view holds, which may be an earlier result or an empty
			// string.
			myClipboard.setText(this.trgText.getText());
			Toast.makeText(this.getApplicationContext(), R.string.translation_copied,
					Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_mic:
			if (!isNetworkAvailable()) {
				Toast.makeText(this.getApplicationContext(), R.string.toast_unavailable_stt_offline,
						Toast.LENGTH_SHORT).show();
			} else {
				if (keyboardOpen) {
					hideKeyboard();
				}
				// A new recognizer is created on every mic tap, and the previous one is destroyed.
				// The same intent drives both startListening and the activity started below.
				if (speechRecognizer != null) {
					speechRecognizer.destroy();
				}
				speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
				speechRecognizer.setRecognitionListener(recognitionListener);
				speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageSettings.sourceLanguageCode);
				speechIntent.putExtra("calling_package", this.getClass().getPackage().getName());
				speechRecognizer.startListening(speechIntent);
				try {
					// If starting the recognition activity throws, the exception is caught and a
					// toast is shown, so the tap never ends the screen.
					startActivityForResult(speechIntent, speechRequestCode);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Your device is not registered with TextToSpeech engine, please register through your device settings.",
							Toast.LENGTH_SHORT).show();
				}
			}

			return true;
		case R.id.action_share:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, this.trgText.getText().toString());
			startActivity(Intent.createChooser(intent, this.getResources().getText(R.string.share_with)));
			return true;
		case R.id.action_src_audio:
			// Both audio items go through speakSourceText by loading the text to speak into
			// sourceText first. A tap while the player reports it is speaking stops playback
			// instead of starting again.
			sourceText = this.srcText.getText().toString();
			if (ttsPlayer.isSpeaking()) {
				ttsPlayer.stop();
			} else {
				speakSourceText();
			}
			return true;
		case R.id.action_trg_audio:
			// Putting the target text into sourceText does not reach the next request, because a
			// translate tap reloads sourceText from srcText first.
			sourceText = this.trgText.getText().toString();
			if (ttsPlayer.isSpeaking()) {
				ttsPlayer.stop();
			} else {
				speakSourceText();
			}
			return true;
		default:
			return false;
		}
	}

	protected void speakSourceText() {
		ttsPlayer.speak(sourceText);
	}

	/**
	 * Stops and cancels the recognizer started by the mic tap before anything else. Any exception
	 * here is swallowed, for example when no recognizer was ever created.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
		} catch (Exception e) {}
		// Only the first result is appended, after a space. For example,
		// "hello" plus "world" gives "hello world", and an empty field gives " world".
		if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
			speechResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
			srcText.setText(srcText.getText().toString() + " " + speechResults.get(0));
			// Moves the cursor to the end so that further typing continues after the dictated
			// words.
			srcText.setSelection(srcText.getText().length());
		}
	}

	public void onBackPressed() {
		// When an ad is loaded, it is shown instead of finishing here. The listener set in
		// loadInterstitialAd finishes the activity later. super.onBackPressed always runs
		// afterwards.
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				finish();
			}
		} else {
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * Handles the translate button and taps on either toolbar, which were all given this activity
	 * as their click listener in onCreate.
	 */
	public void onClick(View v) {
		if (v == translateButton) {
			if (showOfflineDialogIfNeeded(
					this.getResources().getString(R.string.offline_on_translate_error_title),
					this.getResources().getString(R.string.offline_on_translate_error_message))) {
				// When the placeholder is current, this branch shows the target progress bar and
				// starts no task.
				if (srcContent.getChildAt(0) == srcEmptyView) {
					showTargetView(trgProgress);
				} else if(srcContent.getChildAt(0) == srcText) {
					if (keyboardOpen) {
						hideKeyboard();
					}
					showTargetView(trgProgress);
					// sourceText is captured on the UI thread before the task starts, so the
					// background call reads a fixed string rather than the live field.
					sourceText = srcText.getText().toString();
					if (isNetworkAvailable()) {
						translateTask = new TranslateTask();
						// The empty array becomes doInBackground's params. translateText does not
						// use it and reads sourceText and LanguageSettings instead.
						translateTask.execute(new String[0]);
					}
				}
			}
		} else if(v == srcToolbar && !keyboardOpen) {
			// A source toolbar tap toggles the target card only while the keyboard is closed,
			// because the layout listener controls that card's visibility while typing.
			trgCard.setVisibility(trgCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			updateSourceBar();
		} else if(v == trgToolbar) {
			// Tapping the target toolbar toggles the source card. The refresh after the toggle
			// updates the expander icon to match.
			srcCard.setVisibility(srcCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			updateTargetBar();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.translator_page);
		getSupportActionBar().hide();

		ttsPlayer = new TextSpeaker();
		ttsPlayer.initialize(TranslatorPage.this, "");

		rootLayout = (LinearLayout) findViewById(R.id.activity_main);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		srcCard = (CardView) findViewById(R.id.src_card);
		srcToolbar = (Toolbar) findViewById(R.id.src_toolbar);
		// Menus are inflated here because updateSourceBar and updateTargetBar look items up by id
		// and call methods on them, so they must exist before either runs.
		srcToolbar.inflateMenu(R.menu.first_card);
		srcToolbar.setOnMenuItemClickListener(this);
		srcToolbar.setOnClickListener(this);
		srcContent = (LinearLayout) findViewById(R.id.src_content);
		translateButton = (Button) findViewById(R.id.translate_button);
		translateButton.setOnClickListener(this);
		trgCard = (CardView) findViewById(R.id.trg_card);
		trgToolbar = (Toolbar) findViewById(R.id.trg_toolbar);
		trgToolbar.inflateMenu(R.menu.second_card);
		trgToolbar.setOnMenuItemClickListener(this);
		trgToolbar.setOnClickListener(this);
		trgContent = (LinearLayout) findViewById(R.id.trg_content);

		srcText = (EditText) findViewById(R.id.src_text);
		// The placeholder and both progress bars are built in code rather than found in the
		// layout, so they appear only when showSourceView or showTargetView adds them.
		srcEmptyView = new RecognitionView(getApplicationContext());
		srcProgress = new ProgressBar(getApplicationContext());
		srcProgress.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		trgTextScroll = (ScrollView) findViewById(R.id.trg_text_scroll);
		trgText = (TextView) findViewById(R.id.trg_text);
		trgProgress = new ProgressBar(getApplicationContext());
		trgProgress.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		radioFirst = (RadioButton) findViewById(R.id.radioButton1);
		radioSecond = (RadioButton) findViewById(R.id.radioButton2);

		// These defaults match the first radio button being checked and set the direction before
		// any toolbar is drawn in onResume.
		radioFirst.setChecked(true);
		LanguageSettings.sourceLanguageName = "Hindi";
		LanguageSettings.targetLanguageName = "English";
		LanguageSettings.sourceLanguageCode = "mr";
		LanguageSettings.targetLanguageCode = "en";

		// A height difference above 150dp is taken as the soft keyboard being shown
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int savedTrgVisibility;
			public void onGlobalLayout()
			{
				int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
				// densityDpi divided by 160 is pixels per dp. At 480 dpi that ratio is 3, so a
				// 600-pixel difference is 200 dp and counts as the keyboard opening, while 300
				// pixels is 100 dp and counts as closing. Exactly 150 dp changes nothing.
				int dp = (int) (heightDiff / (TranslatorPage.this.getResources().getDisplayMetrics().densityDpi / 160f));
				if (dp > 150 && !keyboardOpen) {
					keyboardOpen = true;
					// The target card's visibility is saved on open and restored on close instead
					// of being forced to visible.
					savedTrgVisibility = trgCard.getVisibility();
					trgCard.setVisibility(View.GONE);
					updateSourceBar();
				} else if (dp < 150 && keyboardOpen) {
					keyboardOpen = false;
					trgCard.setVisibility(savedTrgVisibility);
					// Focus is cleared when the keyboard goes away, and the toolbar then drops the
					// clear item because keyboardOpen is false.
					srcText.clearFocus();
					updateSourceBar();
				}
			}
		});
		// Each radio listener sets LanguageSettings from its own button's state, sets the other
		// button to match, and refreshes both toolbars. Only the branch where its own button
		// became checked also empties both text views.
		radioFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (radioFirst.isChecked()) {
						radioSecond.setChecked(false);
						LanguageSettings.sourceLanguageName = "Hindi";
						LanguageSettings.targetLanguageName = "English";
						LanguageSettings.sourceLanguageCode = "mr";
						LanguageSettings.targetLanguageCode = "en";
						updateSourceBar();
						updateTargetBar();
						srcText.setText("");
						trgText.setText("");
					} else {
						radioFirst.setChecked(true);
						LanguageSettings.sourceLanguageName = "English";
						LanguageSettings.targetLanguageName = "Hindi";
						LanguageSettings.sourceLanguageCode = "en";
						LanguageSettings.targetLanguageCode = "mr";
						updateSourceBar();
						updateTargetBar();
					}
				}
			});
		// Mirrors the first listener with the directions swapped.
		radioSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (radioSecond.isChecked()) {
					radioFirst.setChecked(false);
					LanguageSettings.sourceLanguageName = "English";
					LanguageSettings.targetLanguageName = "Hindi";
					LanguageSettings.sourceLanguageCode = "en";
					LanguageSettings.targetLanguageCode = "mr";
					updateSourceBar();
					updateTargetBar();
					srcText.setText("");
					trgText.setText("");
				} else {
					radioSecond.setChecked(true);
					LanguageSettings.sourceLanguageName = "Hindi";
					LanguageSettings.targetLanguageName = "English";
					LanguageSettings.sourceLanguageCode = "mr";
					LanguageSettings.targetLanguageCode = "en";
					updateSourceBar();
					updateTargetBar();
				}
			}
		});

		// Every callback is empty. The dictated text arrives through onActivityResult instead.
		recognitionListener = new RecognitionListener() {
			public void onBeginningOfSpeech() {}

			public void onBufferReceived(byte[] arg0) {}

			public void onEndOfSpeech() {}

			public void onError(int arg0) {}

			public void onEvent(int arg0, Bundle arg1) {}

			public void onPartialResults(Bundle arg0) {}

			public void onReadyForSpeech(Bundle arg0) {}

			public void onResults(Bundle data) {}

			public void onRmsChanged(float arg0) {}
		};

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// When another app shares plain text to this screen, that text is preloaded into the
		// source field. It is translated only once the button is tapped.
		if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
			String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			srcText.setText(sharedText);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech player started in onCreate and any recognizer left from the last mic
		// tap.
		ttsPlayer.shutdown();
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}

	}

	protected void onPause() {
		super.onPause();
		// Unregisters the receiver added in onResume. Without this pairing, the next onResume
		// would register it a second time.
		unregisterReceiver(this.networkReceiver);
	}

	/**
	 * Only a one-sided layout is restored: source shown with target hidden, or the reverse. Any
	 * other saved combination leaves both cards as they are. The texts were saved as HTML and are
	 * parsed back here.
	 */
	protected void onRestoreInstanceState(Bundle input) {
		super.onRestoreInstanceState(input);
		int srcCardVisibility = input.getInt("SRC_CARD_VISIBILITY");
		int trgCardVisibility = input.getInt("TRG_CARD_VISIBILITY");
		if (srcCardVisibility == View.VISIBLE && trgCardVisibility == View.GONE) {
			trgCard.setVisibility(View.GONE);
		} else if (srcCardVisibility == View.GONE && trgCardVisibility == View.VISIBLE) {
			srcCard.setVisibility(View.GONE);
		}
		srcText.setText(Html.fromHtml(input.getString("SRC_TEXT")));
		trgText.setText(Html.fromHtml(input.getString("TRG_TEXT")));
		updateSourceBar();
		updateTargetBar();
	}

	protected void onResume() {
		super.onResume();
		// Each resume builds and loads a new ad instance, replacing the one from the previous
		// resume.
		loadInterstitialAd();
		// Listens for the connectivity-change broadcast so that both toolbars refresh whenever the
		// network state changes.
		registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		updateSourceBar();
		updateTargetBar();
	}

	/**
	 * The keys written here must match those read in onRestoreInstanceState. Texts are stored as
	 * HTML so their styling spans survive the round trip.
	 */
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("SRC_CARD_VISIBILITY", srcCard.getVisibility());
		state.putInt("TRG_CARD_VISIBILITY", trgCard.getVisibility());
		state.putString("SRC_TEXT", Html.toHtml(srcText.getText()));
		state.putString("TRG_TEXT", Html.toHtml(trgText.getEditableText()));
	}

	/**
	 * The result is written to the activity's translatedText field. On an exception, the field
	 * is set to null, so no earlier translation is shown as the new one.
	 */
	public class TranslateTask extends AsyncTask {
		/**
		 * Runs on the background thread. Any exception from the translator ends in a null result
		 * rather than a crash.
		 */
		protected String translateText(String... arg0) {

			try
			{
				translatedText = Translator.translate(LanguageSettings.sourceLanguageCode ,
						LanguageSettings.targetLanguageCode , sourceText);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				translatedText = null;
			}

			return translatedText;
		}

		protected void showResult(String result) {
			// Reads the translatedText field, which holds the same value doInBackground returned.
			// A failed request clears the result and says so.
			if (translatedText == null) {
				trgText.setText("");
				Toast.makeText(getApplicationContext(), R.string.translation_failed, Toast.LENGTH_SHORT).show();
			} else {
				// The reply is parsed as HTML, so markup is rendered rather than shown literally.
				// For example, "a &amp; b" is displayed as "a & b".
				trgText.setText(Html.fromHtml(translatedText));
			}
			// Showing the scroll view replaces the progress bar, which re-enables the translate
			// button and turns on the speak, copy and share items.
			showTargetView(trgTextScroll);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because execute was given a String[], which arrives here as the
			// varargs array itself.
			return translateText((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread, which is why showResult can update views
			// directly.
			showResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}

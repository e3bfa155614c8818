/*
 * Collects a feedback form and sends it as XML. onClick checks the network, a non-empty title, and
 * a non-empty, valid email, and only then calls buildFeedbackXml. That method fills an XML
 * template from the assets with form values and device data, stores the result in xmlData and
 * starts SubmitFeedbackTask. The email field is prefilled with a Google account name when one
 * exists.
 */
package com.renbevio.duplicatephotofixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renbevio.duplicatephotofixer.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Feedback extends BaseActivity implements View.OnClickListener {
	private String[] feedbackTypes;
	private Spinner typeSpinner;
	private EditText titleEdit, emailEdit, briefEdit;
	private Button submitButton;
	private CheckBox logsCheckBox;
	/**
	 * Serialized feedback built by buildFeedbackXml; it is assigned before SubmitFeedbackTask is
	 * started.
	 */
	String xmlData = "";

	private void sendFeedback() {
		new SubmitFeedbackTask(this).execute();
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.feeedback);
		titleEdit = (EditText) findViewById(R.id.feedbacktitle_edit);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		briefEdit = (EditText) findViewById(R.id.feedbacktbriefedit);
		logsCheckBox = (CheckBox) findViewById(R.id.chkbox_sflogs);
		typeSpinner = (Spinner) findViewById(R.id.feedbacktype_sppiner);
	}

	/**
	 * Returns the name of the last account of type "com.google", or an empty string when there is
	 * none or the lookup throws.
	 */
	private String getGoogleEmail() {

		String text = "";
		try {
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			if(accounts.length > 0) {
				Log.d("My email id that i want", accounts[0].toString());
				for(Account account : accounts) {
					text = account.name;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Copies the structure of assets/feedback.xml element by element into a serializer, writing a
	 * value as each element's text just after its start tag. Only start and end tags are copied,
	 * so any template text or comments are dropped.
	 */
	private void buildFeedbackXml() {
		InputStream inp = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			inp = getBaseContext().getAssets().open("feedback.xml");
			parser.setInput(inp, null);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter texts = new StringWriter();
			serializer.setOutput(texts);
			// The true argument writes standalone="yes" in the XML declaration.
			serializer.startDocument("UTF-8", true);

			int eventType = parser.getEventType();
			String data = "";
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					serializer.startTag("", parser.getName());
					// Known tags take form or device values; the long list of tags below and any
					// unknown tag get an empty string.
					if(parser.getName().equals("appname")) {
						data = getString(R.string.app_name);
					} else if(parser.getName().equals("email")) {
						data = emailEdit.getText().toString();
					} else if(parser.getName().equals("feedback_type")) {
						data = typeSpinner.getSelectedItem().toString();
					} else if(parser.getName().equals("content")) {
						data = briefEdit.getText().toString();
					} else if(parser.getName().equals("feedback_title")) {
						data = titleEdit.getText().toString();
					} else if(parser.getName().equals("logs_Data")) {
						data = "";
					} else if(parser.getName().equals("os_version")) {
						data = Build.VERSION.RELEASE;

					} else if(parser.getName().equals("proc_name") || parser.getName().equals("ram_info") || parser.getName().equals("keyvalue") || parser.getName().equals("machineid") || parser.getName().equals("registered_email_id")
							|| parser.getName().equals("affiliateid") || parser.getName().equals("utm_campaign") || parser.getName().equals("utm_content") || parser.getName().equals("utm_medium")
							|| parser.getName().equals("utm_term") || parser.getName().equals("x-at") || parser.getName().equals("URL_BUYNOW")) {
						data = "";
					} else if(parser.getName().equals("app_ver")) {
						try {
							data = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch(PackageManager.NameNotFoundException e) {
							data = "";
						}
					} else if(!parser.getName().equals("utm_source")) {
						// a utm_source tag keeps the previous value
						data = "";
					}
					// The value is written right after the start tag, so a parent element also
					// gets text before its children.
					serializer.text(data);
					break;
				case XmlPullParser.END_TAG:
					serializer.endTag("", parser.getName());
					break;
				}
				eventType = parser.next();
			}
			serializer.endDocument();
			xmlData = texts.toString();
			// Sending happens only after a full pass; a parse or I/O error is printed and nothing
			// is sent.
			sendFeedback();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed whether the pass succeeded or failed.
			if(inp != null) {
				try {
					inp.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feedback_form_layout;
	}

	@Override
	public void onClick(View v) {
		// The checks run in this order and stop at the first failure, focusing the failing field.
		if(!NetworkUtils.isOnline(this)) {
			Toast.makeText(this, getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
		} else {
			if(TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
				Toast.makeText(this, getString(R.string.enterfeedbacktitle), Toast.LENGTH_LONG).show();
				titleEdit.requestFocus();
			} else {
				if(TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
					Toast.makeText(this, getString(R.string.enteremailfeedback), Toast.LENGTH_LONG).show();
					emailEdit.requestFocus();
				} else {
					if(AdHelper.isValidEmail(emailEdit.getText().toString().trim())) {
						buildFeedbackXml();
					} else {
						Toast.makeText(this, getString(R.string.validemail), Toast.LENGTH_LONG).show();
						emailEdit.requestFocus();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarView(getString(R.string.feedback), true);
		initViews();
		feedbackTypes = getResources().getStringArray(R.array.submit_feedback_array);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, feedbackTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(0);
		// The logs checkbox is hidden, and the logs_Data tag is always written empty.
		logsCheckBox.setVisibility(View.INVISIBLE);

		// getGoogleEmail queries the account list twice here, once for the test and once for the
		// value.
		if(!TextUtils.isEmpty(getGoogleEmail())) {
			emailEdit.setText(getGoogleEmail());
		}
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}

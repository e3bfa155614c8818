package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class About extends BaseActivity implements View.OnClickListener {
	private LinearLayout rateLayout;
	private TextView linkView, versionView;

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void onClick(View v) {
		if(v == rateLayout) {
			AdHelper.openPlayStore(this, getPackageName());
		} else if(v == linkView) {
			// The link view's displayed text is used as the URL, so that text must be a full
			// address a browser can open.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkView.getText().toString()));
			startActivity(browserIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarView(getString(R.string.about_header), true);

		linkView = (TextView) findViewById(R.id.link);
		versionView = (TextView) findViewById(R.id.version);
		rateLayout = (LinearLayout) findViewById(R.id.rate_linear);
		TextView copyrightText = (TextView) findViewById(R.id.copyright_text);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		copyrightText.setText(getResources().getString(R.string.copyright_txt, year));
		rateLayout.setOnClickListener(this);
		linkView.setOnClickListener(this);

		// If the package lookup fails, the exception is only printed and the version view keeps
		// its layout text.
		try {
			versionView.setText(getResources().getString(R.string.version) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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

/*
 * Shows frequently asked questions in an expandable list. Group titles come from the group string
 * array, and childItems holds a single child list, containing the group_one string, for the first
 * group. Both go to FaqAdapter, which receives the layout inflater through init before it is set
 * on the list.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQ extends BaseActivity {
	private ExpandableListView expandableList;
	private FaqAdapter faqAdapter;
	private List groups = new ArrayList();
	private List groupOneChildren = new ArrayList();
	private ArrayList childItems = new ArrayList();

	@Override
	protected int getLayoutId() {
		return R.layout.faq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarView(getString(R.string.faq), true);

		expandableList = (ExpandableListView) findViewById(R.id.expand_list);
		groups = Arrays.asList(getResources().getStringArray(R.array.group));

		groupOneChildren = new ArrayList();
		groupOneChildren.add(getString(R.string.group_one));

		childItems.add(groupOneChildren);

		ArrayList groupItem = new ArrayList();

		// Copied into an ArrayList because Arrays.asList returns a fixed-size view.
		groupItem.addAll(groups);

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		faqAdapter = new FaqAdapter(groupItem, childItems, this);
		faqAdapter.init((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
		expandableList.setAdapter(faqAdapter);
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

		// Home is handled by onBackPressed, and the event still goes on to the base class.
		return super.onOptionsItemSelected(item);
	}
}

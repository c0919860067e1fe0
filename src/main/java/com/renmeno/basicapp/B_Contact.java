/*
 * Shows the contact tab as a single text block. Each time the screen resumes, it uses A_Main.lang
 * to pick the tab title string and the matching title and description lists from Contact_Us. It
 * then joins each title with its description, so a language chosen elsewhere shows on the next
 * return to this tab.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renmeno.Data.Contact_Us;

import java.util.List;

/**
 * Screen listing every contact entry, title and description, in the language chosen in A_Main.
 */
public class B_Contact extends Activity {
	TextView title;
	TextView description;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_contact);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		findViewById(R.id.ll_b_contact).setBackgroundDrawable(A_Main.background);
	}

	@Override
	protected void onResume() {
		// These lists stay null when lang matches none of the three names, and then the title
		// keeps its old text and the description becomes empty.
		List<String> titles = null;
		List<String> descriptions = null;
		if (A_Main.lang.equals("English")) {
			title.setText(getString(R.string.tab_4_en));
			titles = Contact_Us.title_en;
			descriptions = Contact_Us.description_en;
		} else if (A_Main.lang.equals("繁體中文")) {
			title.setText(getString(R.string.tab_4_tc));
			titles = Contact_Us.title_tc;
			descriptions = Contact_Us.description_tc;
		} else if (A_Main.lang.equals("简体中文")) {
			title.setText(getString(R.string.tab_4_sc));
			titles = Contact_Us.title_sc;
			descriptions = Contact_Us.description_sc;
		}
		String text = "";
		// Titles and descriptions are paired by index, so descriptions needs at least as many
		// entries as titles. For two entries the text is "T1\nD1\n\nT2\nD2\n\n", and trim then
		// drops the trailing blank lines.
		for (int i = 0; titles != null && i < titles.size(); i++) {
			text += titles.get(i) + "\n" + descriptions.get(i) + "\n\n";
		}
		description.setText(text.trim());
		super.onResume();
	}
}

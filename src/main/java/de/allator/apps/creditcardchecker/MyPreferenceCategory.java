/*
 * A preference category whose summary text may wrap onto up to three lines instead of staying on
 * one line; the four constructors forward to the matching PreferenceCategory constructors.
 */
package de.allator.apps.creditcardchecker;

import androidx.preference.PreferenceViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

/**
 * Special Preference category, which allows up to 3 lines of text 
 */    
public class MyPreferenceCategory extends PreferenceCategory {
	public MyPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The three-argument form passes 0 as the default style resource.
	 */
	public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
	}

	public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyPreferenceCategory(Context context) {
		super(context, null);
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The cast assumes the bound layout contains a TextView with the id android.R.id.summary.
		TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
		summaryView.setMaxLines(3);
		summaryView.setSingleLine(false);
	}
}

/*
 * Html.fromHtml calls handleTag for each tag it does not handle itself, once when the tag opens
 * and once when it closes; this handler keeps one list state across those calls and edits the
 * output text in place.
 */
package com.Landaro.RFPManagement.Utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Gives Html.fromHtml the list tags it leaves to a TagHandler: every li starts on its own line,
 * prefixed "1. ", "2. "... inside ol and with a bullet otherwise, and a list ends with a line
 * break. Nested lists are not told apart.
 */
public class HTMLTagHandler implements Html.TagHandler {
	/**
	 * A nested list overwrites both values when it opens and does not restore them when it closes,
	 * so the outer list continues with the inner list's kind and count.
	 */
	private boolean Ordered = false;
	private int Index = 0;

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol"))
		{
			if (opening)
			{
				Ordered = tag.equalsIgnoreCase("ol");
				Index = 0;
			}
			newLine(output);
		}
		else if (tag.equalsIgnoreCase("li") && opening)
		{
			newLine(output);
			// Index starts at 0 and is incremented first, so the first item reads "1. ".
			output.append(Ordered ? ++Index + ". " : "\u2022 ");
		}
	}

	private void newLine(Editable output)
	{
		// Adds no break at the very start or after text that already ends a line, so tags never
		// create blank lines.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
		{
			output.append("\n");
		}
	}
}

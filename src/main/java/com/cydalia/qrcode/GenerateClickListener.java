/*
 * Serves two editors: each constructor sets one field, and a click calls generateCode on the
 * editor it was built with.
 */
package com.cydalia.qrcode;

import android.view.View;

/** Makes the code of what the editor holds. */
public class GenerateClickListener implements View.OnClickListener {

	private TypeEditActivity typeEditor;
	private ContactCardActivity cardEditor;

	public GenerateClickListener(TypeEditActivity activity) {
		typeEditor = activity;
	}

	public GenerateClickListener(ContactCardActivity activity) {
		cardEditor = activity;
	}

	/**
	 * Without a type editor, the card editor is used.
	 */
	public void onClick(View v) {
		if (typeEditor != null)
			typeEditor.generateCode();
		else
			cardEditor.generateCode();
	}
}

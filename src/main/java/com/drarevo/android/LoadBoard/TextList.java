/*
 * Activity for the eula_screen layout, whose accept button records acceptance through
 * EulaDialog.saveAcceptance().
 */
package com.drarevo.android.LoadBoard;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class TextList extends ListActivity {

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, because Android rejects the
		// request once content has been added.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
	    setContentView(R.layout.eula_screen);
	    
		// The same local variable is reused for both buttons, and each button gets its own
		// listener before the variable is reassigned.
		Button button = (Button)findViewById(R.id.eula_accept_button);
	    button.setOnClickListener(acceptListener);
	    
	    button = (Button)findViewById(R.id.eula_reject_button);
	    button.setOnClickListener(rejectListener);

	}

	
    private final View.OnClickListener acceptListener = new View.OnClickListener() { 
        public final void onClick(View v) { 
        	EulaDialog.saveAcceptance();
        } 
    }; 
 

    private final View.OnClickListener rejectListener = new View.OnClickListener() { 
        public final void onClick(View v) { 
        } 
    }; 


    
}

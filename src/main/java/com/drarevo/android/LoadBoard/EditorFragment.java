/*
 * Fragment that inflates the editor layout and keeps its EditText in the editor field, which
 * nothing else here reads or changes.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

public class EditorFragment extends SherlockFragment {

  private EditText editor = null;

  public View onCreateView(LayoutInflater inf, ViewGroup par, Bundle state)
  {
    View vw = inf.inflate( R.layout.editor, par, false );
    editor = (EditText)vw.findViewById(R.id.editor);
    return( vw );
  }
}

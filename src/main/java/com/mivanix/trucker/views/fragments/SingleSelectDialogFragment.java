/*
 * Shows a radio-button chooser that is set up through setters before it appears: items, title,
 * preselected value, listener, and optionally disableCancel. onCreateDialog adds one custom radio
 * button per item to a group, checks the one whose value matches, and keeps OK disabled until some
 * value is selected. Checking a radio button stores its item's value, OK hands that value to the
 * listener, and any dismissal also notifies the listener. This state is kept in plain fields
 * rather than in the arguments bundle.
 */
package com.mivanix.trucker.views.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.mivanix.trucker.R;

public class SingleSelectDialogFragment extends DialogFragment
{
   /**
    * Null means nothing has been chosen yet, which keeps OK disabled; it is compared with
    * Item.mValue through equals.
    */
   private String         mSelectedValue;
   private String         mTitle;
   private Item[]         mItems;
   /**
    * Only disableCancel turns this off, and it must be called before onCreateDialog to have any
    * effect.
    */
   private boolean        mIsCancellable = true;
   /**
    * Captured after show so the radio listener can enable it; it is still null while getListView
    * runs, hence the null check there.
    */
   private Button         mPositiveButton;
   private ChooserDialogListener mListener;

   public void setItems(Item[] items)
   {
      mItems = items;
   }

   public void setTitle(String title)
   {
      mTitle = title;
   }

   public void setSelected(String selectedValue)
   {
      mSelectedValue = selectedValue;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      super.onCreateDialog(savedInstanceState);

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(mTitle);
      builder.setView(getListView());
      builder.setPositiveButton(getString(R.string.dialog_single_select_ok), mOkButtonListener);
      builder.setNegativeButton(getString(R.string.dialog_single_select_cancel),mCancelButtonListener);

      AlertDialog diag = builder.create();

      // The dialog is shown here because AlertDialog creates its buttons only on show, and
      // getButton would return null before that.
      diag.show();
      diag.setCanceledOnTouchOutside(false);
      diag.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(),R.color.LightGray));

      mPositiveButton = diag.getButton(DialogInterface.BUTTON_POSITIVE);

      // For example, setSelected("x") with an item whose value is "x" leaves OK enabled; without
      // setSelected, OK stays grey and disabled until a tap.
      if(mSelectedValue == null)
      {
         mPositiveButton.setEnabled(false);
         mPositiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.DarkGray));
      }


      if(!mIsCancellable)
      {
         diag.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
         diag.setOnKeyListener(new DialogInterface.OnKeyListener()
         {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
               // back button closes the activity
               if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
               {
                  getActivity().finish();
               }
               return false;
            }
         });
      }

      return diag;
   }

   private View getListView()
   {
      LayoutInflater infl = getActivity().getLayoutInflater();
      View chooserLayout = infl.inflate(R.layout.dialog_single_select,null);
      final RadioGroup rg = (RadioGroup)chooserLayout.findViewById(R.id.chooser_layout);

      // The listener is set before buttons are added, so checking the preselected item also fires
      // it and writes the same value back; mPositiveButton is still null then, so only the value
      // changes.
      rg.setOnCheckedChangeListener(mRadioGroupOnChangeListener);

      for(Item i : mItems)
      {
         RadioButton rbtn = new SingleOptionButton(i);

         rg.addView(rbtn);

         // equals is called on the item's value, so each Item needs a non-null mValue, while
         // mSelectedValue may be null.
         if(i.mValue.equals(mSelectedValue))
         {
            rbtn.setChecked(true);
         }
      }

      return chooserLayout;
   }

   public void disableCancel()
   {
      mIsCancellable = false;
   }

   private RadioGroup.OnCheckedChangeListener mRadioGroupOnChangeListener = new  RadioGroup.OnCheckedChangeListener()
   {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
         // Finds the checked child by the id the group gave it and reads the Item it carries.
         SingleOptionButton sob = group.findViewById(checkedId);
         mSelectedValue = sob.mItem.mValue;

         if(mPositiveButton != null)
         {
            mPositiveButton.setEnabled(true);
            mPositiveButton.setTextColor(ContextCompat.getColor(getContext(),R.color.DarkHighlighted));
         }
      }
   };

   private class SingleOptionButton extends RadioButton
   {
      public Item                   mItem;

      public SingleOptionButton(Item item)
      {
         // Built with the activity context, so these buttons can only be made while the fragment
         // is attached.
         super(getActivity());

         mItem = item;

         RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

         this.setLayoutParams(radioButtonParams);

         this.setBackground(null);

         // Puts the item icon on the left and the radio indicator drawable on the right; on older
         // platforms getIcon moves the icon into the button-drawable slot instead.
         this.setCompoundDrawablesWithIntrinsicBounds(getIcon(item), null, ContextCompat.getDrawable(getContext(),R.drawable.radio_button),null);
         this.setCompoundDrawablePadding(getDp(10));

         setTextColor(getColorStateList());

         this.setText(item.mText);
         this.setTextSize(16);
      }

      /**
       * This also sets the button drawable as a side effect. Below Lollipop the icon becomes the
       * button drawable and null is returned for the left slot; from Lollipop on the button
       * drawable is cleared and the icon is returned.
       */
      private Drawable getIcon(Item item)
      {
         if(isPreLollipop())
         {
            setButtonDrawable(configureLeftIcon(item));
            return null;
         }

         this.setButtonDrawable(null);
         return (configureLeftIcon(item));
      }

      private boolean isPreLollipop()
      {
         return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
      }

      private int getDp(int size)
      {
         // Converts dp to pixels using the display density; for example, 10 dp at density 2.0
         // gives 20 px, truncated by the int cast.
         float uiSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
         return (int)uiSize;
      }

      private Drawable configureLeftIcon(Item i)
      {
         // A transparent drawable is returned when the item's icon is NO_ICON.
         Drawable leftIcon = new ColorDrawable(Color.TRANSPARENT);


         if(i.mIcon != Item.NO_ICON)
         {
            leftIcon = ContextCompat.getDrawable(getContext(),i.mIcon);
         }

         return leftIcon;
      }

      private ColorStateList getColorStateList()
      {
         // States are matched in order and the first match wins: checked, then pressed, with the
         // empty set as the fallback.
         return new ColorStateList(
                 new int[][]{
                         new int[]{android.R.attr.state_checked},
                         new int[]{android.R.attr.state_pressed},
                         new int[]{}
                 },
                 new int[] {
                         ContextCompat.getColor(getContext(),R.color.DarkHighlighted),
                         ContextCompat.getColor(getContext(),R.color.DarkHighlighted),
                         ContextCompat.getColor(getContext(),R.color.DarkGray)
                 }
         );
      }
   }


   private DialogInterface.OnClickListener mOkButtonListener = new DialogInterface.OnClickListener()
   {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
         // Sends the stored value; the dialog then closes on the button click, which leads to
         // onDismiss.
         mListener.userSelectedValue(mSelectedValue);
      }
   };

   private DialogInterface.OnClickListener mCancelButtonListener = new DialogInterface.OnClickListener()
   {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
         dialog.dismiss();
      }
   };

   public void setListener(ChooserDialogListener listener)
   {
      mListener = listener;
   }

   @Override
   public void onDismiss(DialogInterface dialog)
   {
      super.onDismiss(dialog);

      // Dismissal is not reported when no listener has been set.
      if(mListener != null)
      {
         mListener.dialogDismissed();
      }
   }

   public interface ChooserDialogListener
   {
      void userSelectedValue(String value);
      void dialogDismissed();
   }

   /**
    * Holds string and drawable resource ids for the label and icon, plus the value string that OK
    * reports.
    */
   public static class Item
   {
      public static final int       NO_ICON = -1;

      public int                    mText;
      public int                    mIcon;
      public String                 mValue;

      public Item(int text, int icon, String value)
      {
         mText = text;
         mIcon = icon;
         mValue = value;
      }

      @Override
      public boolean equals(Object obj)
      {
         // Two items are equal when their text id, icon id and value all match.
         return  mText == ((Item)obj).mText && mIcon == ((Item)obj).mIcon && mValue.equals(((Item)obj).mValue);
      }
   }
}

/*
 * Shows the installed handwriting language packs that can be deleted and lets the user check them
 * one by one or all at once. Preloaded packs and header sections are left out of the list. A
 * running counter, mCheckCount, is updated by row clicks and by the check-all listener.
 * updateUIState reads it to enable the Delete button, tick the check-all box and format the
 * counter text. OK asks for confirmation, or shows a notice if nothing is checked; confirming
 * launches one delete intent per selected language, shows a toast, logs an event and finishes.
 * Selected names, the counter and dialog visibility survive recreation, and onResume reopens the
 * dialog that was showing.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.evtatec.atk.rmc.ResourceManagerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguagesToDeleteActivity extends Activity implements View.OnClickListener  , AdapterView.OnItemClickListener{

  private static final String KEY_POPUP_COMPLEX_DIALOG = "POPUP_COMPLEX_DIALOG";
  private static final String KEY_POPUP_SIMPLE_DIALOG = "POPUP_SIMPLE_DIALOG";
  private static final String KEY_MESSAGE_COMPLEX_DIALOG = "MESSAGE_COMPLEX_DIALOG";
  /**
   * Selected language names are saved under this key as a string list, and only when at least one
   * is selected.
   */
  private static final String BUNDLE_LANG_TO_DELETE = "RMLanguageToDeleteActivity::SavedLanguages";  
  private static final String TAG = "RMUpdateAllManager";
  /**
   * Read back from saved state; when true, onResume relaunches the confirmation dialog.
   */
  private boolean isComplexDialogShowing = false; // true if dialog is showing.
  private String mMessageComplexDialog = "";
  private AlertDialog mComplexDialog;
  /**
   * Count of checked languages, changed by plus or minus one on each toggle rather than recounted.
   * updateUIState compares it against the adapter's own counts.
   */
  int mCheckCount;
  private boolean mIsSimpleDialogShowing = false;
  private AlertDialog mSimpleDialog;  
  LanguageItemToDeleteAdapter mAdapter;
  LanguagesManager mLanguagesManager;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // The ResourceManagerConfig authority is set from a string resource before setupViews loads
      // the installed languages.
      ResourceManagerConfig.setAuthority(getString(R.string.rm_authority));
      setContentView(R.layout.rm_activity_update);            
      Button btnDelete = (Button) findViewById(R.id.btn_Delete);
      if(btnDelete != null){
          // Delete starts disabled; updateUIState enables it once mCheckCount is above zero.
          btnDelete.setEnabled(false);
      }               
      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
          actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
          actionBar.setDisplayShowCustomEnabled(true);
          actionBar.setDisplayHomeAsUpEnabled(false);
          actionBar.setDisplayShowTitleEnabled(false);
          actionBar.setDisplayShowHomeEnabled(false);
          actionBar.setDisplayUseLogoEnabled(false);
          actionBar.setCustomView(R.layout.rm_title_layout);
          // The list setup and the saved-state reads only run when an action bar exists. Without
          // one, mAdapter stays null and most handlers below do nothing.
          setupViews();
          if (savedInstanceState != null) {
              isComplexDialogShowing = savedInstanceState.getBoolean(KEY_POPUP_COMPLEX_DIALOG);
              mIsSimpleDialogShowing =  savedInstanceState.getBoolean(KEY_POPUP_SIMPLE_DIALOG);
              // Missing keys read as false and 0. These flags let onResume reopen a dialog;
              // onRestoreInstanceState reads the same keys again.
              mCheckCount = savedInstanceState.getInt("mCheckCount");
          }
      }

  }  
  
  private void setupViews() {
      LinearLayout checkAll = (LinearLayout) findViewById(R.id.check_all_parent);
      if (checkAll != null) {
          checkAll.setOnClickListener(listnerCheckAll);
      }
      CheckBox checkAllCb = (CheckBox) findViewById(R.id.allCb);
      if (checkAllCb != null) {
          checkAllCb.setOnClickListener(listnerCheckAll);
      }
      TextView checkAllTv = (TextView) findViewById(R.id.check_all_tv);
      if (checkAllTv != null) {
          checkAllTv.setText(String.format(getString(R.string.check_all_info), 0));

          // All adapter and list setup sits inside the check_all_tv null check, so a layout
          // without that view leaves mAdapter null.
          mLanguagesManager = LanguagesManager.getInstance(this);
          if  (mLanguagesManager != null){
              PreferencesHelper helper = mLanguagesManager.getPrefs();
              mAdapter = new LanguageItemToDeleteAdapter(this,helper,this);
              LanguagesLoader langLoader = new LanguagesLoader(this);
              List<RMLanguage> langList = langLoader.getInstalledLanguages();
              // Preloaded and header entries are dropped, display names are translated, and the
              // list is sorted by RMLanguage's natural ordering before it reaches the adapter.
              removePreloadedLanguage(langList);
              initLanguageTranslatedName(langList);
              Collections.sort(langList);
              mAdapter.notifyDataSetChanged();
              mAdapter.setItems(langList);
              
              ListView listViewLang = (ListView) findViewById(R.id.listViewLang);
              if (listViewLang != null){
                  listViewLang.setAdapter(mAdapter);
                  // Tapping a row goes through onItemClick into onClick(View), the same path as a
                  // direct click.
                  listViewLang.setOnItemClickListener(this);            
              }
          }  
      }
  }

  /**
   * Remove the pre-load languages and Header OCR section. 
   */    
  private void removePreloadedLanguage(final List<RMLanguage> updateList) {
      // A null list is ignored.
      if (updateList != null) {
          int size = updateList.size();
          int index = 0;

          // One pass per original element: either keep it and move on, or remove it in place
          for (int count = 0; count < size; count++) {
              // After a removal, later elements shift left, so index stays put and the same
              // position is checked next. Example: [preloaded A, B, header C] gives count 0
              // removing A (list [B, C], index 0), count 1 keeping B (index 1), and count 2
              // removing C, leaving [B]. A null element ends the whole pass and leaves later
              // entries unfiltered.
              RMLanguage lang = updateList.get(index);
              if (lang == null) return;
              if (lang.isPreloaded() || lang.isHeaderSection()) {
                  updateList.remove(index);
              } else {
                  index++;
              }
          }
      }
  }  
  private void initLanguageTranslatedName(final List<RMLanguage> languages) {
     if (languages != null) {
         for (final RMLanguage language : languages) {            
             // Each language's translated name is set using this activity as the context.
             language.initTranslatedName(this);
         }
     }
  }

  /**
   * After the elements of adapter change, this method would be called. 
   * You know, the time of update UI state is calling this method. 
   */    
  final void updateUIState() {
      if (mAdapter != null) {
            // Delete is enabled exactly when at least one language is counted as checked.
            if ( mCheckCount > 0 ){
                Button btnDelete = (Button) findViewById(R.id.btn_Delete);
                btnDelete.setEnabled(true);
            }else{
                Button btnDelete = (Button) findViewById(R.id.btn_Delete);
                btnDelete.setEnabled(false);
            }
      
          // The check-all box is ticked only when the counter equals both the adapter's
          // checked-item count and its row count. With 3 of 3 checked it is ticked; with 2 of 3 it
          // is cleared.
          if (mCheckCount == mAdapter.countCheckedItems() && mCheckCount == mAdapter.getCount()) {
              ((CheckBox) findViewById(R.id.allCb)).setChecked(true);
          } else {
              ((CheckBox) findViewById(R.id.allCb)).setChecked(false);
          }
  
          TextView checkAllTv = (TextView) findViewById(R.id.check_all_tv);
          if (checkAllTv != null) {
              // The counter text is reformatted from mCheckCount on every state change.
              checkAllTv.setText(String.format(getString(R.string.check_all_info), mCheckCount));
          }
      }
  }  

  public void onClickCancelBtn(View v) {
      finish();
  }    
  
  public void onClickOKBtn(View v) {       
      if (mAdapter != null) {
          List <RMLanguage> languageList =  mAdapter.getListOfLanguagesToDelete();
          if (languageList !=null){
              int nbLang = languageList.size();
              // One selection and several selections both open the same confirmation dialog. An
              // empty selection stores the notice text in mMessageComplexDialog and shows a simple
              // dialog instead.
              if (nbLang >= 2) {
                  launchComplexDialog();
              } else if (nbLang == 1) {
                  launchComplexDialog();
              } else {
                  mMessageComplexDialog = getString(R.string.failed_you_did_not_select_any_pack);
                  launchSimpleDialog(mMessageComplexDialog);
              }
          }
      }
  }  
  
  private void launchComplexDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
  
      int message;
      // The "all packages" wording is chosen by the same test that ticks the check-all box; any
      // partial selection gets the generic message.
      if (mAdapter != null && mCheckCount == mAdapter.countCheckedItems() && mCheckCount == mAdapter.getCount()) {
          message = R.string.all_packages_of_packages_will_be_deleted;
      } else {
          message = R.string.packages_selected_will_be_deleted;
      }
  
      builder.setMessage(message).setPositiveButton(getString(R.string.update_next),
              new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      if (mAdapter == null) {
                          Log.w(TAG, "mAdapter or mLauncher is null");
                          return;
                      }    
                      // One delete intent is launched per selected language, passing its language
                      // key through the manager's actions helper.
                      List <RMLanguage> listLangsDelete = mAdapter.getListOfLanguagesToDelete();
                      for (RMLanguage language : listLangsDelete) {
                         mLanguagesManager.getActionsHelper().launchDeleteByIntent(language.getLanguageKey());
                      }
                      final Context context = getApplicationContext();
                      String msg = getString(R.string.the_selected_packages_successfully_deleted);
                      if (msg != null) {
                          Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();                     
                       }
                      // Log Here
                      LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_HW_DELETE); 
                      // Finishing here plays the custom exit transition from the overridden
                      // finish().
                      finish();
                  }
              }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  // Cancel only closes the dialog; the selection and counter stay as they were.
                  dialog.cancel();
              }
          });
  
      // The dialog reference is kept so onSaveInstanceState can record whether it is still
      // visible.
      mComplexDialog = builder.create();
      mComplexDialog.show();
  } 
  
  private void launchSimpleDialog(String message) {    
      String button_ok = getString(android.R.string.ok);    
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(message).setPositiveButton(button_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
          }
      });
      mSimpleDialog = builder.create();
      mSimpleDialog.show();
  }

  @Override
  public void onClick(View v) {
      // The adapter is captured once and refreshed after the counter and header are updated.
      final LanguageItemToDeleteAdapter adapter = mAdapter;
      if (v != null) {
          if (v instanceof CheckBox) {
              CheckBox checkBox = (CheckBox) v;
              RMLanguage language = (RMLanguage) checkBox.getTag(R.id.current_item);

              // The checkbox has already toggled itself; mirror its state
              boolean isChecked = checkBox.isChecked();
              checkBox.setChecked(isChecked);
              // A checkbox without a language tag returns before the counter changes.
              if (language == null) return;
              language.setChecked(isChecked);
              if (isChecked) {
                  mCheckCount = mCheckCount + 1;
              } else {
                  mCheckCount = mCheckCount - 1;
              }
          } else {
              // Row branch: the clicked view is the whole row, and the new state is the inverse of
              // the language's own checked flag, not of the checkbox. Example: an unchecked
              // language with a count of 2 becomes checked in both places and the count becomes 3.
              RMLanguage language = (RMLanguage) v.getTag(R.id.current_item);
              CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_checkbox_checkbox);
              if (checkBox == null || language == null) {
                  Log.w(TAG, "checkbox is null");
                  return;
              }
              boolean isEnabled = language.isChecked();
              checkBox.setChecked(!isEnabled);
              language.setChecked(!isEnabled);
              if (language.isChecked() == true) {
                  mCheckCount = mCheckCount + 1;
              } else {
                  mCheckCount = mCheckCount - 1;
              }
          }
          // The header and Delete button are updated first; then the adapter is notified so rows
          // redraw from the updated language flags.
          updateUIState();
  
          if (adapter != null) {
              adapter.notifyDataSetChanged();
          }
      }
  }   
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Names are deduplicated before saving; if none are selected the key is omitted, and restore
      // leaves the adapter selection untouched.
      ArrayList <String> languages =new ArrayList<String>();
      
      if (mAdapter != null){
          List <RMLanguage> languageList =  mAdapter.getListOfLanguagesToDelete();
          for (RMLanguage language : languageList) {
              if (!languages.contains(language.getName())) {
                  languages.add(language.getName());
              }
          }
      }
      
      // Add all languages to delete for orientation change  
      if (!languages.isEmpty()) {
          outState.putStringArrayList(BUNDLE_LANG_TO_DELETE, languages);
      }
      if (mComplexDialog!=null){
          // The saved flag reflects whether the dialog is actually visible at save time, not just
          // whether it was ever created.
          outState.putBoolean(KEY_POPUP_COMPLEX_DIALOG, mComplexDialog.isShowing());
          outState.putString(KEY_MESSAGE_COMPLEX_DIALOG, mMessageComplexDialog);
      }        
  
      if (mSimpleDialog != null) {
          outState.putBoolean(KEY_POPUP_SIMPLE_DIALOG,  mSimpleDialog.isShowing());
      }      
      // The counter is saved separately because the list of selected names does not carry it.
      outState.putInt("mCheckCount", mCheckCount);
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Restore all languages to delete from orientation change
      if (savedInstanceState != null && mAdapter!=null) {
          if (savedInstanceState.containsKey(BUNDLE_LANG_TO_DELETE)) {
              ArrayList <String> languages= savedInstanceState.getStringArrayList(BUNDLE_LANG_TO_DELETE);
              // onCreate has already built mAdapter, so the saved names can be applied to it here.
              mAdapter.setListOfLanguagesToDelete(languages);
              invalidateOptionsMenu();
          }
      }
      if (savedInstanceState != null) {
          if (savedInstanceState.containsKey(KEY_POPUP_SIMPLE_DIALOG)) {
              mIsSimpleDialogShowing = savedInstanceState.getBoolean(KEY_POPUP_SIMPLE_DIALOG);
          } 
      }
      if (savedInstanceState != null) {
          if (savedInstanceState.containsKey(KEY_POPUP_COMPLEX_DIALOG)) {
              isComplexDialogShowing = savedInstanceState.getBoolean(KEY_POPUP_COMPLEX_DIALOG);
              mMessageComplexDialog = savedInstanceState.getString(KEY_MESSAGE_COMPLEX_DIALOG);
          } 
      }
      if (savedInstanceState != null) {
          // Overwrites the counter read in onCreate with the same saved value; it defaults to 0 if
          // absent.
          mCheckCount = savedInstanceState.getInt("mCheckCount");
      }
  }  
  
  @Override
  protected void onResume() {
      super.onResume();

      // The simple dialog wins if both flags are set. Its text is always the "nothing selected"
      // message, the only simple dialog this activity shows. The flags are then cleared, so a
      // later resume does not open a dialog again.
      if (mIsSimpleDialogShowing) {
          launchSimpleDialog(getString(R.string.failed_you_did_not_select_any_pack));
      }else if (isComplexDialogShowing){
          launchComplexDialog();
      }
      mIsSimpleDialogShowing = false;
      isComplexDialogShowing = false;
  }

  @Override
  protected void onDestroy() {
      // The dialogs belong to this window; a recreated activity reopens them from the saved flags.
      if (mComplexDialog != null) {
          mComplexDialog.dismiss();
      }
      if (mSimpleDialog != null) {
          mSimpleDialog.dismiss();
      }
      super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The row view goes through onClick; unless it is itself a CheckBox, it takes the row-toggle
      // branch.
      onClick(view);
  }
  
  @Override
  public void finish() {
      super.finish();
      // The transition is set after super.finish() so every close, including the one after
      // deletion, uses these animations.
      overridePendingTransition(R.anim.anim_entering, R.anim.anim_exiting);
  }
    
  /**
   * Tapping the parent layout toggles the box by hand, while a tap on the box itself has already
   * toggled it. Every item is then set to the box's state, and the counter is reset to the row
   * count or to zero instead of being adjusted one by one.
   */
  View.OnClickListener listnerCheckAll = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          if (mAdapter != null) {
              CheckBox allCb = (CheckBox) findViewById(R.id.allCb);
              if (!v.equals(findViewById(R.id.allCb))) {
                  allCb.setChecked(!allCb.isChecked());
              }

              for (final RMLanguage item : mAdapter.getItems()) {
                  if (allCb.isChecked()) {
                      item.setChecked(true);
                  } else {
                      item.setChecked(false);
                  }
              }
              if (allCb.isChecked() == true){
                  mCheckCount = mAdapter.getCount();
              }else{                  
                  mCheckCount = 0; 
              }
              updateUIState();
              mAdapter.notifyDataSetChanged();
          }
      }
  };

}

/*
 * Shows a paged, searchable list of stock variants read from the local stockDB, and can pull all
 * variants for the current company from the remote server into that local store. onCreateView sets
 * the activity title and dialog helper, opens both databases and wires the header, empty-state and
 * main controls. The last of these triggers RefreshMethod(1). RefreshMethod queries on an io
 * thread, then renders the adapter and the pager buttons on the main thread. The fields last_page
 * and query_keyword carry the current page and search text between the search box, swipe refresh,
 * pager buttons and the import's completion. Both databases are closed in onPause and onDestroy.
 */
package za.co.melsania.standalonetill.views.stk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKVARIANTAdapter;

/**
 * Hosted by a MyAppActivity, whose dlg field is used for every status view, success dialog and
 * error dialog this fragment shows.
 */
public class VariantsFragment extends Fragment {
  private MyAppActivity curActivity;
  /**
   * Registered in the constructor, which meets the rule that an activity-result launcher must be
   * registered before the fragment is created.
   */
  protected final ActivityResultLauncher<Intent> launchActivity;
  stockDB myDB;
  hubDB mDB;
  private View EmptyView;
  private TextView MessageEmpty;
  /**
   * Updated by every RefreshMethod call, so a swipe refresh reloads whichever page is currently
   * shown rather than page 1.
   */
  int last_page = 1;
  /**
   * Rows per page, passed to searchSTKVARIANT together with the page number.
   */
  final int page_max = 10;
  /**
   * The search text shared by the key handler, the on-screen keyboard callback and RefreshMethod;
   * it is kept on the fragment instance, so it survives the view being rebuilt.
   */
  String query_keyword = "";
  private TextInputEditText edtWords;
  private RecyclerView listDoc;
  RecyclerSTKVARIANTAdapter objAdapter;
  TextView txtFooter;
  private LinearLayout vwPager;
  private SwipeRefreshLayout swipeRefreshLayout;

  public VariantsFragment() {
    launchActivity =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
              @Override
              public void onActivityResult(ActivityResult result) {
                // Results that are cancelled or lack data are ignored; any extra that is missing
                // keeps its empty-string default.
                if (result.getResultCode() == Activity.RESULT_OK) {
                  Intent data = result.getData();
                  if (data != null) {
                    Bundle bundle = data.getExtras();
                    String Status = "", Text = "", Message = "";
                    if (bundle != null) {
                      if (bundle.containsKey("Text")) Text = bundle.getString("Text");
                      if (bundle.containsKey("Status")) Status = bundle.getString("Status");
                      if (bundle.containsKey("Message")) Message = bundle.getString("Message");
                      // "MSG" takes precedence over "Message"
                      if (bundle.containsKey("MSG")) Message = bundle.getString("MSG");
                    }
                    // Status is trimmed so padded codes still match; "0" shows a success dialog
                    // and "1" an error dialog, each only when a message is present; any other code
                    // does nothing.
                    switch (Objects.requireNonNull(Status).trim()) {
                      case "0":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                          curActivity.dlg.SuccessDialog(Message);
                        }
                        break;
                      case "1":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                          curActivity.dlg.ErrorDialog(Message);
                        }
                        break;
                      // "XX" is passed straight up: the host activity returns RESULT_OK with
                      // Status "XX" to its own caller and finishes, so a whole chain of screens
                      // can close at once.
                      case "XX":
                        {
                          Intent data_back = new Intent();
                          data_back.putExtra("Status", "XX");
                          data_back.putExtra("Message", "");
                          curActivity.setResult(Activity.RESULT_OK, data_back);
                          curActivity.finish();
                          break;
                        }
                    }
                  }
                }
              }
            });
  }

  /**
   * Returns to whatever fragment sits below this one on the parent's back stack.
   */
  void Out() {
    getParentFragmentManager().popBackStack();
  }

  void loadHeader_Controls(View root) {
    ImageView btnPower = root.findViewById(R.id.btnPower);
    TextView txtHeader = root.findViewById(R.id.txtHeader);
    // onCreateView sets the title to "Stock Variants" before calling this method, so that text is
    // what the header shows.
    txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
    btnPower.setOnClickListener(v -> Out());
  }

  void loadEmpty_Controls(View root) {
    // EmptyView and MessageEmpty must be found before the first RefreshMethod result arrives,
    // because ShowRecords uses them; onCreateView therefore calls this method before
    // loadMain_Controls.
    EmptyView = root.findViewById(R.id.EmptyForm);
    MessageEmpty = root.findViewById(R.id.txtEmpty);
  }

  void loadMain_Controls(View root) {
    try {
      ImageButton btnMenu = root.findViewById(R.id.btnMenu);
      btnMenu.setOnClickListener(v -> PageOptions());
      edtWords = root.findViewById(R.id.edtWords);
      listDoc = root.findViewById(R.id.lstEvents);
      swipeRefreshLayout = root.findViewById(R.id.swiperefresh);
      vwPager = root.findViewById(R.id.pagePager);
      txtFooter = root.findViewById(R.id.txtFooter);
      listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
      listDoc.setItemAnimator(new DefaultItemAnimator());
      // The swipe spinner is cleared at once because RefreshMethod shows its own status view; the
      // reload keeps the current page and keyword.
      swipeRefreshLayout.setOnRefreshListener(
          () -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
          });

      edtWords.setOnKeyListener(
          (v, keyCode, event) -> {
            // Only key-down is handled, so one press of Enter or Search runs one search, not two.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              switch (keyCode) {
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_SEARCH:
                  // A new keyword always restarts at page 1, because the old page number may not
                  // exist in the new result set.
                  query_keyword = Objects.requireNonNull(edtWords.getText()).toString().trim();
                  RefreshMethod(1);
                  // Consuming the key stops the edit text from also acting on Enter.
                  return true;
                default:
                  break;
              }
            }
            return false;
          });
      // Puts back the keyword from before the view was recreated, so the box matches the results
      // that RefreshMethod(1) loads below.
      edtWords.setText(query_keyword);
      edtWords.setOnClickListener(
          v -> {
            try {
              // Opens the full on-screen keyboard; its result holds the status at index 0, the
              // message at 1 and the typed value at 2.
              Utils.OpenFullKeyboard(
                  curActivity,
                  edtWords,
                  true,
                  new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                      String Status = Utils.Number_Map_String(result, 0);
                      String Message = Utils.Number_Map_String(result, 1);
                      String Value = Utils.Number_Map_String(result, 2);
                      // On status "0", the typed value becomes both the box text and the search
                      // keyword, and the list reloads from page 1; any other status shows the
                      // returned message as an error.
                      if (Status.equalsIgnoreCase("0")) {
                        edtWords.setText(Value);
                        query_keyword = Value;
                        RefreshMethod(1);
                        edtWords.requestFocus();
                      } else {
                        curActivity.dlg.ErrorDialog(Message);
                      }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                      curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                  });
            } catch (Exception e) {
              curActivity.dlg.ErrorDialog(e.getMessage());
            }
          });
      // First load of the list once every control is wired.
      RefreshMethod(1);
      edtWords.requestFocus();
    } catch (Exception e) {
      // Any failure while wiring the controls is reported only as a toast, and the view is still
      // returned to the caller.
      e.fillInStackTrace();
      Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Reuses the four-button task dialog layout, showing only the second button, which runs the
   * import.
   */
  protected void PageOptions() {
    try {
      GenesisDialog dlg;

      dlg = new GenesisDialog(curActivity, Gravity.CENTER);
      dlg.setContentView(R.layout.dlg_profile_tasks);
      TextView title = dlg.findViewById(R.id.title);
      ImageButton btnClose = dlg.findViewById(R.id.btnClose);
      btnClose.setOnClickListener(v -> dlg.dismiss());

      Button btn1 = dlg.findViewById(R.id.btn1);
      Button btn2 = dlg.findViewById(R.id.btn2);
      Button btn3 = dlg.findViewById(R.id.btn3);
      Button btn4 = dlg.findViewById(R.id.btn4);

      btn1.setVisibility(View.GONE);
      btn2.setVisibility(View.VISIBLE);
      btn3.setVisibility(View.GONE);
      btn4.setVisibility(View.GONE);

      btn2.setText(Utils.fromHtml("Import Variants"));
      btn2.setCompoundDrawablesWithIntrinsicBounds(
          null,
          Utils.getDrawable(curActivity, R.drawable.open_link_50),
          null,
          null);
      btn2.setOnClickListener(
          v -> {
            dlg.dismiss();
            actImportRecord();
          });

      title.setText(Utils.fromHtml("<b>Menu</b>"));
      dlg.show();
    } catch (Exception e) {
      curActivity.dlg.ErrorDialog(e.getMessage());
    }
  }

  /**
   * Shows a wait status, then runs the whole import on an io thread and delivers a status/message
   * pair to the main thread. Status "0" is success; "X" means at least one page query reported a
   * failure; "E-0006" covers no profile, no network, or an exception.
   */
  void actImportRecord() {
    try {
      curActivity.dlg.StatusView(true, "Please wait...");

      Observable.fromCallable(
              () -> {
                SparseArray<String> data = new SparseArray<>();
                try {
                  String CO, Where = "";
                  StringBuilder Imported = new StringBuilder();
                  StringBuilder Failed = new StringBuilder();
                  int pages, TOT = 0;
                  // Rows fetched per server round trip; for example, TOT = 2500 gives ceil(2500 /
                  // 1000) = 3 pages.
                  int RECORD_LIMIT = 1000;
                  if (GENESIS.CurrentProfile != null) {
                    CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    // The global API_LICENSE_SKIP flag is saved and forced to "Y" while the server
                    // queries run, then set back to the saved value once the page loop and
                    // duplicate cleanup finish.
                    String Custom_RestSkip = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    if (Utils.isNetworkConnected(curActivity)) {
                      // When the profile has an empty company code, no WHERE clause is added, so
                      // both the count and the page queries span every company.
                      if (!CO.isEmpty()) Where = " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                      JsonObject JSON =
                          GENESIS.connection.GetSQLResultJson(
                              "SELECT COUNT([RecID]) AS 'TOT'   FROM [STKVARIANT] WITH(NOLOCK)"
                                  + Where,
                              "T");
                      if (JSON != null) {
                        if ((Utils.JSON_String(JSON, "CODE")).equalsIgnoreCase("0")) {
                          if (JSON.get("RESULT") instanceof JsonArray) {
                            JsonArray Result_JSONArray = JSON.getAsJsonArray("RESULT");
                            // The count query yields one row; if several came back, the last row's
                            // TOT would win.
                            for (int i = 0; i < Result_JSONArray.size(); i++) {
                              JsonObject jsonObject = Result_JSONArray.get(i).getAsJsonObject();
                              if (jsonObject != null) {
                                TOT = Utils.JSON_Int(jsonObject, "TOT");
                              }
                            }
                          }
                        }
                      }
                      // When the count fails or is 0, pages is 0, the loop is skipped, and the
                      // result becomes "Done, nothing Found To Imported".
                      pages = (int) Math.ceil((double) TOT / RECORD_LIMIT);
                      for (int i = 1; i <= pages; i++) {
                        // Progress text reads, for example, "Stock Variants[2/3]*1000" while the
                        // second of three pages loads.
                        curActivity.dlg.StatusView(
                            true,
                            "Importing <strong>Stock Variants["
                                + i
                                + "/"
                                + pages
                                + "]*"
                                + RECORD_LIMIT
                                + "</strong>...");
                        // The server computes the offset as (i-1)*1000, so page 3 skips 2000 rows
                        // and fetches the next 1000; ordering by RECID keeps page boundaries
                        // stable between queries.
                        JSON =
                            GENESIS.connection.GetSQLResultJson(
                                "SELECT  [CO], [VARIANTCODE], [DESCRIPTION]   FROM [STKVARIANT] WITH(NOLOCK)"
                                    + Where
                                    + " ORDER BY [RECID]  OFFSET ("
                                    + i
                                    + "-1)*"
                                    + RECORD_LIMIT
                                    + " ROWS FETCH NEXT "
                                    + RECORD_LIMIT
                                    + " ROWS ONLY;",
                                "T");
                        if (JSON != null) {
                          if ((Utils.JSON_String(JSON, "CODE")).equalsIgnoreCase("0")) {
                            if (JSON.get("RESULT") instanceof JsonArray) {
                              JsonArray Result_JSONArray = JSON.getAsJsonArray("RESULT");
                              for (int m = 0; m < Result_JSONArray.size(); m++) {
                                JsonObject jsonObject = Result_JSONArray.get(m).getAsJsonObject();
                                if (jsonObject != null) {
                                  STKVARIANT Obj = JSONObjectConvert.JSON2STKVARIANT(jsonObject);
                                  // Rows with an empty VARIANTCODE are skipped, and a row with no
                                  // company code is stamped with the profile's code before it is
                                  // written.
                                  if (!Obj.VARIANTCODE.isEmpty()) {
                                    if (Obj.CO.isEmpty()) Obj.CO = CO;
                                    myDB.updateSTKVARIANT(Obj);
                                  }
                                }
                              }
                              // The count reported per page is the number of rows returned,
                              // including any that were skipped for lacking a VARIANTCODE.
                              Imported
                                  .append("Stock Variants <strong>")
                                  .append(Result_JSONArray.size())
                                  .append("</strong> Imported!")
                                  .append("<br/>");
                            }
                          } else {
                            // A non-zero CODE records the server message and the loop moves on to
                            // the next page; a null response adds nothing to either Imported or
                            // Failed.
                            Failed.append(Utils.JSON_String(JSON, "MESSAGE"));
                          }
                        }
                      }
                      // Removing Duplicates...
                      myDB.deleteSTKVARIANT_Duplicates(CO);
                      // Once the duplicate rows for this company have been removed, the flag is
                      // set back to the value saved before the import.
                      GENESIS.API_LICENSE_SKIP = Custom_RestSkip;
                      // The import counts as success only when no page reported a failure, even if
                      // other pages did import rows.
                      if (Failed.toString().isEmpty()) {
                        data.put(0, "0");
                        if (Imported.toString().isEmpty())
                          data.put(1, "Done, nothing Found To Imported");
                        else data.put(1, Imported.toString());
                      } else {
                        data.put(0, "X");
                        data.put(1, Failed.toString());
                      }
                    } else {
                      data.put(0, "E-0006");
                      data.put(1, "Sorry, No Network Connection Found!");
                    }
                  } else {
                    data.put(0, "E-0006");
                    data.put(1, "Sorry, App is Not Registered!");
                  }
                } catch (Exception e) {
                  // Any exception is turned into an E-0006 result inside the callable, so it
                  // reaches onNext as a message and not onError.
                  e.fillInStackTrace();
                  data.put(0, "E-0006");
                  data.put(1, e.getMessage());
                  data.put(2, "");
                }
                return data;
              })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {}

                @Override
                public void onNext(SparseArray<String> result) {
                  try {
                    curActivity.dlg.StatusView(false, "");
                    String Status = Utils.Number_Map_String(result, 0);
                    String Message = Utils.Number_Map_String(result, 1);
                    // An empty status is shown as an error, the same as any non-"0" code.
                    if (Status.isEmpty()) {
                      curActivity.dlg.ErrorDialog(Message);
                    } else {
                      if (Status.equalsIgnoreCase("0")) {
                        // The list reloads from page 1 only after the success dialog is closed or
                        // fails, so the newly imported rows appear behind it.
                        curActivity.dlg.SuccessDialog(
                            Message,
                            new DialogUtils.DialogListenerCallback() {
                              @Override
                              public void onClose() {
                                RefreshMethod(1);
                              }

                              @Override
                              public void onError(Throwable e) {
                                RefreshMethod(1);
                              }
                            });
                      } else {
                        curActivity.dlg.ErrorDialog(Message);
                      }
                    }
                  } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                  }
                }

                @Override
                public void onError(Throwable e) {
                  curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {}
              });
    } catch (Exception e) {
      curActivity.dlg.ErrorDialog(e.getMessage());
    }
  }

  /**
   * Toggles between the list and the "No Record Found!!" panel; RefreshMethod passes true whenever
   * the loaded page has rows.
   */
  private void ShowRecords(boolean value) {
    MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
    if (value) {
      listDoc.setVisibility(View.VISIBLE);
      EmptyView.setVisibility(View.GONE);
    } else {
      listDoc.setVisibility(View.GONE);
      EmptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds the footer and pager from myDB.PAGE_NUM and myDB.TOTAL_PAGES, read after the search.
   * Layout is "<<", the previous page, the highlighted current page, the next page, then ">>". For
   * example, page 3 of 5 gives << 2 [3] 4 >>; page 1 gives [1] 2 >>; page 5 gives << 4 [5].
   */
  private void ShowPagination(int page, List<STKVARIANT> result) {
    int start_page = page;
    int end_page;
    int current_page = 0;
    boolean call_left = false;
    // With no page total, the footer shows the row count of the loaded list and the pager is
    // emptied.
    if (myDB.TOTAL_PAGES > 0) {
      txtFooter.setText(
          Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
      vwPager.removeAllViews();
      LinearLayout.LayoutParams layout =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layout.setMargins(5, 5, 5, 5);
      // A single page still shows "1/1" in the footer but adds no buttons, because the pager was
      // emptied just above.
      if (myDB.TOTAL_PAGES > 0 && !(myDB.TOTAL_PAGES == 1)) {
        // A requested page beyond the total leaves the pager empty.
        if (start_page <= myDB.TOTAL_PAGES) {
          // end_page is exclusive, so at most one page number follows the current page.
          end_page = start_page + 2;
          if (start_page > 1) {
            Button Button = new Button(curActivity);
            Button.setLayoutParams(layout);
            // The tag holds the target page number, which the click handler casts back to int;
            // page 1 here is the first page.
            Button.setTag(1);
            Button.setText("<<");
            Button.setHint("First Page");
            Button.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    int val = (int) view.getTag();
                    RefreshMethod(val);
                  }
                });
            vwPager.addView(Button);
            // Runs once, for start_page - 1; the i > 0 check keeps page 0 from ever appearing.
            for (int i = start_page - 1; i < start_page; i++) {
              if (i > 0) {
                Button RowButton = new Button(curActivity);
                RowButton.setLayoutParams(layout);
                RowButton.setTag(i);
                RowButton.setText(String.valueOf(i));
                RowButton.setHint("Page " + i);
                RowButton.setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                        int val = (int) view.getTag();
                        RefreshMethod(val);
                      }
                    });
                vwPager.addView(RowButton);
              }
            }
          } else {
            // No "<<" or previous-page button on page 1; the flag only picks the branch below, and
            // every branch builds the same button.
            call_left = true;
          }
          // Current page, highlighted and not clickable
          for (int i = start_page; i < start_page + 1; i++) {
            if (call_left) {
              Button RowButton =
                  new Button(
                      new ContextThemeWrapper(
                          curActivity, za.co.melsania.standalonetill.R.style.buttonAccent),
                      null,
                      za.co.melsania.standalonetill.R.style.buttonAccent);
              RowButton.setLayoutParams(layout);
              RowButton.setTag(i);
              RowButton.setText(String.valueOf(i));
              RowButton.setHint("Page " + i);
              vwPager.addView(RowButton);
              current_page = i;
            } else {
              if (i == myDB.TOTAL_PAGES) {
                current_page = i;
                Button RowButton =
                    new Button(
                        new ContextThemeWrapper(
                            curActivity, za.co.melsania.standalonetill.R.style.buttonAccent),
                        null,
                        za.co.melsania.standalonetill.R.style.buttonAccent);
                RowButton.setLayoutParams(layout);
                RowButton.setTag(i);
                RowButton.setText(String.valueOf(i));
                RowButton.setHint("Page " + i);
                vwPager.addView(RowButton);
              } else {
                current_page = i;
                Button RowButton =
                    new Button(
                        new ContextThemeWrapper(
                            curActivity, za.co.melsania.standalonetill.R.style.buttonAccent),
                        null,
                        za.co.melsania.standalonetill.R.style.buttonAccent);
                RowButton.setLayoutParams(layout);
                RowButton.setTag(i);
                RowButton.setText(String.valueOf(i));
                RowButton.setHint("Page " + i);
                vwPager.addView(RowButton);
              }
            }
          }
          // Adds the single next page when it exists; on the last page i starts past TOTAL_PAGES
          // and nothing is added.
          for (int i = current_page + 1; i < end_page; i++) {
            if (i <= myDB.TOTAL_PAGES) {
              Button RowButton = new Button(curActivity);
              RowButton.setLayoutParams(layout);
              RowButton.setTag(i);
              RowButton.setText(String.valueOf(i));
              RowButton.setHint("Page " + i);
              RowButton.setOnClickListener(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      int val = (int) view.getTag();
                      RefreshMethod(val);
                    }
                  });
              vwPager.addView(RowButton);
            }
          }
          // ">>" jumps to TOTAL_PAGES and is left off when the current page is already the last.
          if (start_page < myDB.TOTAL_PAGES) {
            Button Button = new Button(curActivity);
            Button.setLayoutParams(layout);
            Button.setTag(myDB.TOTAL_PAGES);
            Button.setText(">>");
            Button.setHint("Last Page");
            Button.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    int val = (int) view.getTag();
                    RefreshMethod(val);
                  }
                });
            vwPager.addView(Button);
          }
        }
      }
    } else {
      txtFooter.setText(
          Utils.fromHtml("Records <b>" + result.size() + "</b>"));
      vwPager.removeAllViews();
    }
  }

  /**
   * Each database closes in its own try block, so a failure closing myDB still lets mDB close.
   */
  void CloseAllDB() {
    try {
      if (myDB != null) myDB.close();
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    try {
      if (mDB != null) mDB.close();
    } catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  private void RefreshMethod(int page_no) {
    // Recorded before the query runs, so a swipe refresh during loading reloads the requested
    // page.
    last_page = page_no;
    curActivity.dlg.StatusView(true, "Loading Variants...");
    int page = page_no;
    Observable.fromCallable(
            () -> {
              List<STKVARIANT> list = new ArrayList<>();
              try {
                if (query_keyword == null) query_keyword = "";
                // The search filters by the current profile's company, the keyword, the page and
                // page_max. A null CurrentProfile throws here; the exception is rethrown below, so
                // it reaches onError and is shown as an error dialog.
                list = myDB.searchSTKVARIANT(GENESIS.CurrentProfile.CO, query_keyword, page, page_max);
              } catch (Exception e) {
                e.fillInStackTrace();
                throw e;
              }
              return list;
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<List<STKVARIANT>>() {
              @Override
              public void onSubscribe(@NonNull Disposable d) {}

              @Override
              public void onNext(List<STKVARIANT> result) {
                // The wait status is cleared before rendering, so it also goes away when rendering
                // throws.
                curActivity.dlg.StatusView(false, "");
                try {
                  // The pager is drawn from the page that was requested, not from last_page, which
                  // a later call may already have changed.
                  ShowPagination(page, result);
                  // Each load builds a new adapter for that page's rows instead of updating the
                  // existing one.
                  objAdapter = new RecyclerSTKVARIANTAdapter(result);
                  listDoc.setAdapter(objAdapter);
                  objAdapter.setOnClickListener(
                      new RecyclerSTKVARIANTAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {}

                        @Override
                        public void onEditClick(View view, int position) {
                          // Uses the list from this load, so positions match the adapter that was
                          // built from it.
                          STKVARIANT obj = result.get(position);
                          if (obj != null) {
                            try {
                              EditItem(obj);
                            } catch (Exception e) {
                              curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                          }
                        }

                        @Override
                        public void onPrintClick(View view, int position) {}

                        @Override
                        public void onUpdateClick(View view, int position, DOCHeader value) {}

                        @Override
                        public void onDeleteClick(View view, int position) {}
                      });
                  ShowRecords(!result.isEmpty());
                  // Checked after rendering, so a database error message is shown on top of
                  // whatever rows, possibly none, were returned.
                  if (!myDB.DBERROR.isEmpty()) curActivity.dlg.ErrorDialog(myDB.DBERROR);
                } catch (Exception e) {
                  // When rendering fails, the empty panel is shown instead of a partly built list.
                  ShowRecords(false);
                  curActivity.dlg.ErrorDialog(e.getMessage());
                }
              }

              @Override
              public void onError(Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
              }

              @Override
              public void onComplete() {}
            });
  }

  void EditItem(STKVARIANT obj) {}


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(
            za.co.melsania.standalonetill.R.layout.fragment_variants, container, false);
    // The host must be a MyAppActivity, or the cast throws; when no activity is attached, only a
    // toast appears and the bare layout is returned unwired.
    curActivity = (MyAppActivity) getActivity();
    if (curActivity != null) {
      curActivity.setTitle("Stock Variants");
      // Gives the activity a new DialogUtils bound to it, which every dialog call in this fragment
      // goes through.
      curActivity.dlg = new DialogUtils(curActivity);
      // Both databases are opened per view creation, and the pause and destroy handlers below
      // close them.
      myDB = new stockDB(curActivity);
      mDB = new hubDB(curActivity);
      loadHeader_Controls(rootView);
      loadEmpty_Controls(rootView);
      loadMain_Controls(rootView);
    } else {
      Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the databases after the fragment itself has been destroyed.
    CloseAllDB();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Databases are closed whenever the fragment pauses, not only when it is destroyed.
    CloseAllDB();
  }
}

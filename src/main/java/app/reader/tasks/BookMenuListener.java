/*
 * Handles one item of a book's popup menu, picked by the mode given at construction. Mode 0 shows
 * a details dialog, mode 1 shares the book's first file in the background, and any other value
 * drops the book from list 1 of the books view model. Each branch first dismisses the popup. The
 * listener keeps the activity, popup and book it was built with, and it reads shared state from
 * the activity: the dialog host, the share task and the view model.
 */
package app.reader.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import alert.AlertParams;
import app.download.DialogClickListener;
import app.download.DialogHost;
import app.tasks.ShareFileTask;
import dialog.DialogBuilder;
import executors.ExecutorHolder;
import fileutil.FileHelpers;
import core.ActivityTaskData;
import components.AppComponents;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;

public final class BookMenuListener implements View.OnClickListener {

    /**
     * Picks the onClick branch. Every value other than 0 and 1 takes the removal branch.
     */
    public final int mode;
    public final MainActivity activity;
    public final PopupWindow window;
    public final BookFile book;

    /**
     * Stores its arguments unchanged and checks none of them, so a null popup or book fails only
     * when clicked.
     */
    public BookMenuListener(MainActivity mainActivity, PopupWindow popupWindow, BookFile bookFile, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.window = popupWindow;
        this.book = bookFile;
    }

    @Override
    public final void onClick(View view) {
        BookFile bookFile = this.book;
        PopupWindow popupWindow = this.window;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                popupWindow.dismiss();
                DialogHost dialogHost = mainActivity.dialogHost;
                // The host's current dialog is dismissed before the new one is built, so the
                // earlier dialog is closed before this one shows.
                dialogHost.dismiss();
                Context activity = dialogHost.activity;
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied at this point.
                View inflate = LayoutInflater.from(activity).inflate(R.layout.book_dialog, null, false);
                // missingId is moved on before each lookup, so the exception at the end names the
                // first view that was not found. For example, a null author label leaves missingId
                // at R.id.book_author_label.
                int missingId = R.id.book_authors_container;
                LinearLayout linearLayout = (LinearLayout) AppHelpers.findChildViewById(inflate, R.id.book_authors_container);
                if (linearLayout != null) {
                    missingId = R.id.book_author_label;
                    TextView textView = (TextView) AppHelpers.findChildViewById(inflate, R.id.book_author_label);
                    if (textView != null) {
                        missingId = R.id.book_author_value;
                        TextView textView2 = (TextView) AppHelpers.findChildViewById(inflate, R.id.book_author_value);
                        if (textView2 != null) {
                            missingId = R.id.book_file_name;
                            TextView textView3 = (TextView) AppHelpers.findChildViewById(inflate, R.id.book_file_name);
                            if (textView3 != null) {
                                missingId = R.id.book_modified;
                                TextView textView4 = (TextView) AppHelpers.findChildViewById(inflate, R.id.book_modified);
                                if (textView4 != null) {
                                    missingId = R.id.book_size;
                                    TextView textView5 = (TextView) AppHelpers.findChildViewById(inflate, R.id.book_size);
                                    if (textView5 != null) {
                                        missingId = R.id.dialog_ok;
                                        TextView textView6 = (TextView) AppHelpers.findChildViewById(inflate, R.id.dialog_ok);
                                        if (textView6 != null) {
                                            // Reached only when all seven views were found. The
                                            // inflated root becomes the dialog's custom view.
                                            DialogBuilder dialogBuilder = new DialogBuilder(activity);
                                            ((AlertParams) dialogBuilder.params).view = (LinearLayout) inflate;
                                            textView6.setOnClickListener(new DialogClickListener(dialogHost, 2));
                                            textView3.setText(bookFile.getFilename());
                                            textView5.setText(FileHelpers.formatSize(bookFile.getSize()));
                                            textView4.setText(bookFile.getModifiedDateString(0));
                                            String author = bookFile.getAuthor(0);
                                            // TextUtils.isEmpty is true for both null and "", so a
                                            // book with no author hides the label and the value
                                            // together. Both views are set in either case, so they
                                            // always match.
                                            if (TextUtils.isEmpty(author)) {
                                                textView.setVisibility(View.GONE);
                                                textView2.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                                textView2.setVisibility(View.VISIBLE);
                                                textView2.setText(author);
                                            }
                                            // One numbered, selectable line per path of the book
                                            List<String> allPaths = bookFile.getAllPaths();
                                            for (int index = 0; index < allPaths.size(); index++) {
                                                String bookPath = allPaths.get(index);
                                                TextView textView7 = new TextView(activity);
                                                textView7.setTextColor(activity.getColor(R.color.book_subtitle));
                                                textView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                                textView7.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                                                textView7.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                                                // Selectable so the path text can be copied from the
                                                // dialog.
                                                textView7.setTextIsSelectable(true);
                                                // Numbering starts at 1, so the second path reads
                                                // "№2: <path>", with the number formatted in the
                                                // default locale. An empty path list adds no lines.
                                                textView7.setText(String.format(Locale.getDefault(), "№%d: %s", Integer.valueOf(index + 1), bookPath));
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                // The 4 dp top margin is converted to pixels for the
                                                // current density.
                                                layoutParams.topMargin = AppHelpers.dpToPx(4);
                                                textView7.setLayoutParams(layoutParams);
                                                // Lines are added after the container's existing
                                                // children, in list order.
                                                linearLayout.addView(textView7);
                                            }
                                            dialogHost.show(dialogBuilder);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown only when a lookup above returned null. The resource name of missingId
                // identifies the missing view.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            case 1:
                popupWindow.dismiss();
                // Only the first of the book's paths is shared.
                String firstPath = bookFile.getFirstPath();
                ActivityTaskData activityTaskData = mainActivity.shareTask;
                // An earlier share task loses its callback and is cleared before the new one is
                // made, so a task still running has no callback left to call.
                if (activityTaskData != null) {
                    activityTaskData.callback = null;
                    mainActivity.shareTask = null;
                }
                AppComponents appComponents = App.container;
                ActivityTaskData activityTaskData2 = new ActivityTaskData(3, appComponents, new ViewResetCallback(mainActivity, 2));
                mainActivity.shareTask = activityTaskData2;
                // The path is set before the task is submitted, so ShareFileTask can read it when
                // it runs.
                activityTaskData2.path = firstPath;
                ShareFileTask shareFileTask = new ShareFileTask(activityTaskData2, 0);
                ((ExecutorService) ((ExecutorHolder) appComponents.executors).executor).execute(shareFileTask);
                return;
            default:
                popupWindow.dismiss();
                BooksViewModel booksViewModel = mainActivity.booksViewModel;
                // getList may return null. In that case nothing is removed, but the toast below
                // still appears.
                List<BookFile> list = booksViewModel.getList(1);
                if (list != null) {
                    ((java.util.ArrayList) list).remove(bookFile);
                    booksViewModel.postList(1, list);
                }
                StringHelpers.showToast(mainActivity, R.string.book_removed, Toast.LENGTH_SHORT);
                return;
        }
    }
}
